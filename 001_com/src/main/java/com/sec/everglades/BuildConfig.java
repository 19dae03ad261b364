package com.sec.everglades;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
