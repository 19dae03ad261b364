package com.sec.everglades.supportlibrary;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class style {
        public static final int AppTheme=0x7f090000;
    }
    public static final class string {
        public static final int app_name_supportlibrary=0x7f080012;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0200d4;
    }
}
