package com.bralelio.projectf;

/** 应用程序资源表自动生成的包。
包含资源的所有定义*/
public final class R {
    public static final class xml {
        public static final int file_paths=0x7f030000;
    }
    public static final class style {
        public static final int UnityThemeSelector=0x7f050000;
        public static final int UnityThemeSelector_Translucent=0x7f050001;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
    public static final class drawable {
        public static final int app_banner=0x7f020000;
        public static final int app_icon=0x7f020001;
        public static final int unity_static_splash=0x7f020002;
    }
    public static final class attr {
    }
}
