package com.sec.everglades.supportlibrary;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 0x7f02001e;
    }
    public static final class string {
        public static final int app_name_supportlibrary = 0x7f050000;
    }
    public static final class style {
        public static final int AppTheme = 0x7f060000;
    }
}
