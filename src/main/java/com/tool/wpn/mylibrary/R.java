package com.tool.wpn.mylibrary;

public final class R {
    private R() {}

    public static final class attr {
        public static final int freezesAnimation = 2130968918;
        public static final int gifSource = 2130968920;
        public static final int isOpaque = 2130968955;

        private attr() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165259;
        public static final int zni_margin_top;

        static {
            zni_margin_top = 2131165843;
        }

        private dimen() {}
    }

    public static final class drawable {
        public static final int hand_putting = 2131230881;
        public static final int zni_capture = 2131230993;
        public static final int zni_capture01 = 2131230994;
        public static final int zni_capture011 = 2131230995;
        public static final int zni_capture0111 = 2131230996;
        public static final int zni_capture02 = 2131230997;
        public static final int zni_capture022 = 2131230998;
        public static final int zni_capture0222 = 2131230999;
        public static final int zni_capture03 = 2131231000;
        public static final int zni_capture033 = 2131231001;
        public static final int zni_capture0333 = 2131231002;
        public static final int zni_capture04 = 2131231003;
        public static final int zni_capture044 = 2131231004;
        public static final int zni_capture0444 = 2131231005;
        public static final int zni_capture05 = 2131231006;
        public static final int zni_capture055 = 2131231007;
        public static final int zni_capture0555 = 2131231008;
        public static final int zni_capture06 = 2131231009;
        public static final int zni_capture066 = 2131231010;
        public static final int zni_capture0666 = 2131231011;
        public static final int zni_capture077 = 2131231012;
        public static final int zni_capture088 = 2131231013;
        public static final int zni_capture099 = 2131231014;
        public static final int zni_capture1 = 2131231015;
        public static final int zni_capture10 = 2131231016;
        public static final int zni_capture100 = 2131231017;
        public static final int zni_capture11 = 2131231018;
        public static final int zni_capture110 = 2131231019;
        public static final int zni_capture12 = 2131231020;
        public static final int zni_capture120 = 2131231021;
        public static final int zni_capture13 = 2131231022;
        public static final int zni_capture130 = 2131231023;
        public static final int zni_capture140 = 2131231024;
        public static final int zni_capture150 = 2131231025;
        public static final int zni_capture160 = 2131231026;
        public static final int zni_capture2 = 2131231027;
        public static final int zni_capture3 = 2131231028;
        public static final int zni_capture4 = 2131231029;
        public static final int zni_capture5 = 2131231030;
        public static final int zni_capture6 = 2131231031;
        public static final int zni_capture7 = 2131231032;
        public static final int zni_capture8 = 2131231033;
        public static final int zni_capture9 = 2131231034;

        private drawable() {}
    }

    public static final class id {
        public static final int capturing_1 = 2131296356;
        public static final int capturing_2 = 2131296357;
        public static final int capturing_3 = 2131296358;
        public static final int capturing_4 = 2131296359;
        public static final int capturing_5 = 2131296360;
        public static final int capturing_6 = 2131296361;
        public static final int capturing_flipper = 2131296362;
        public static final int firstlayout = 2131296461;
        public static final int textView1 = 2131296767;
        public static final int tv = 2131296795;
        public static final int zni_captureBtn;
        public static final int zni_captureCancelBtn;
        public static final int zni_capturingCancelBtn;
        public static final int zni_in_again_finger_rest;
        public static final int zni_in_capturing;
        public static final int zni_in_finger_rest;
        public static final int zni_recaptureBtn = 2131296909;
        public static final int zni_recaptureCancelBtn = 2131296910;
        public static final int zni_tv_main;

        static {
            zni_captureBtn = 2131296903;
            zni_captureCancelBtn = 2131296904;
            zni_capturingCancelBtn = 2131296905;
            zni_in_again_finger_rest = 2131296906;
            zni_in_capturing = 2131296907;
            zni_in_finger_rest = 2131296908;
            zni_tv_main = 2131296911;
        }

        private id() {}
    }

    public static final class layout {
        public static final int zni_activity_enroll;
        public static final int zni_again_finger_rest = 2131493028;
        public static final int zni_capturing = 2131493029;
        public static final int zni_capturing_layout_eight = 2131493030;
        public static final int zni_capturing_layout_eleven = 2131493031;
        public static final int zni_capturing_layout_fifteen = 2131493032;
        public static final int zni_capturing_layout_five = 2131493033;
        public static final int zni_capturing_layout_four = 2131493034;
        public static final int zni_capturing_layout_fourteen = 2131493035;
        public static final int zni_capturing_layout_nine = 2131493036;
        public static final int zni_capturing_layout_one = 2131493037;
        public static final int zni_capturing_layout_seven = 2131493038;
        public static final int zni_capturing_layout_six = 2131493039;
        public static final int zni_capturing_layout_sixteen = 2131493040;
        public static final int zni_capturing_layout_ten = 2131493041;
        public static final int zni_capturing_layout_thirteen = 2131493042;
        public static final int zni_capturing_layout_three = 2131493043;
        public static final int zni_capturing_layout_twelve = 2131493044;
        public static final int zni_capturing_layout_two = 2131493045;
        public static final int zni_finger_rest = 2131493046;

        static {
            zni_activity_enroll = 2131493027;
        }

        private layout() {}
    }

    public static final class string {
        public static final int app_name = 2131755090;
        public static final int dismissing = 2131755127;
        public static final int zni_again_finger_rest_view = 2131755226;
        public static final int zni_capturing_description = 2131755227;
        public static final int zni_finger_rest_view = 2131755228;

        private string() {}
    }

    public static final class styleable {
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int GifView_freezesAnimation = 0;
        public static final int[] GifTextureView = {2130968920, 2130968955};
        public static final int[] GifView = {2130968918};

        private styleable() {}
    }
}
