package com.obsafen.banderadventure;

public final class R {
    private R() {}
    public static final class dimen {
        private dimen() {}

        public static int compat_control_corner_material = 2131099735;
    }
    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131492864;
    }
    public static final class string {
        private string() {}

        public static int admob_id = 2131558427;
        public static int admob_interstitial = 2131558428;
        public static int admob_reward = 2131558429;
        public static int app_name = 2131558431;
        public static int chartboost_appid = 2131558439;
        public static int chartboost_appsign = 2131558440;
        public static int s1 = 2131558477;
        public static int s2 = 2131558478;
        public static int s3 = 2131558479;
        public static int s4 = 2131558480;
        public static int s5 = 2131558481;
        public static int s6 = 2131558482;
        public static int s7 = 2131558483;
    }
    public static final class style {
        private style() {}

        public static int GdxTheme = 2131624097;
    }
}
