package com.norrenia.push.aliyunpush;

public final class R {
    public static final class color {
        public static final int colorAccent = 2131624009;
        public static final int colorPrimary = 2131624010;
        public static final int colorPrimaryDark = 2131624011;
    }
    public static final class mipmap {
        public static final int ic_launcher = 2130903043;
        public static final int ic_launcher_round = 2130903044;
    }
    public static final class string {
        public static final int alibaba_appkey = 2131296360;
        public static final int alibaba_appsecret = 2131296361;
        public static final int app_name = 2131296362;
        public static final int xiaomi_appid = 2131296591;
        public static final int xiaomi_appkey = 2131296592;
        public static final int xiaomi_appsecret = 2131296593;
    }
}
