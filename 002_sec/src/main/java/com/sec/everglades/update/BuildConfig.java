package com.sec.everglades.update;

public final class BuildConfig {

    public static final boolean DEBUG = false;

}
