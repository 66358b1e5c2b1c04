package com.bytedance.ttgame.wrapper_applog;

public final class R {
    public static final class dimen {
        public static final int mohist_utility_large_pad_min_height = 0x7f070132;
        public static final int mohist_utility_large_pad_min_width = 0x7f070133;
    }

    public static final class string {
        public static final int app_name = 2131820596;
        public static final int key_external_derectory_device_parameter = 2131820952;
        public static final int just_now = 2131820950;
        public static final int minutes_ago = 2131820971;
        public static final int hours_ago = 2131820940;
    }
}
