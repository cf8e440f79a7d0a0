package com.pridatra.unity.notification;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }
        public static final int big_icon = 2131165339;
        public static final int ic_close = 2131165387;
        public static final int ic_push_text = 2131165388;
        public static final int icon = 2131165389;
        public static final int bg = 2131165337;
        public static final int bg_holder = 2131165338;
        public static final int btn_push__1_ = 2131165346;
        public static final int notif_ic = 2131165554;
        public static final int notify_bg  = 2131165566;
        public static final int popup_btn_bg3  = 2131165570;
        public static final int push_12_cta = 2131165571;
        public static final int push_bubbles = 2131165572;
        public static final int push_cta  = 2131165573;
        public static final int push_hand = 2131165574;
    }

    public static final class layout {
        private layout() {
        }
        public static final int layout_bs_big_notification = 2131427370;
        public static final int layout_bs_notification = 2131427371;
        public static final int layout_bs_notification_sign_in = 2131427372;
        public static final int native_banner_ad_unit = 2131427440;
        public static final int sdk_default_notification_layout = 2131427457;
        public static final int activity_notification = 2131427358;
    }

    public static final class xml {
        private xml() {
        }
        public static final int network_security_config  = 2131886085;
    }

    public static final class id {
        private id() {
        }
        public static final int fl_content = 2131230929;
        public static final int iv_close = 2131230966;
        public static final int iv_icon = 2131230967;
        public static final int iv_play = 2131230968;
        public static final int tp_ad_choices_container = 2131231311;
        public static final int tp_ll_nativebanner = 2131231313;
        public static final int tp_native_ad_choice = 2131231315;
        public static final int tp_native_cta_btn = 2131231316;
        public static final int tp_native_icon_image = 2131231317;
        public static final int tp_native_star = 2131231319;
        public static final int tp_native_text = 2131231320;
        public static final int tp_native_title = 2131231321;
        public static final int tp_star_container = 2131231322;
        public static final int tp_star_score = 2131231323;
        public static final int tv_sdk_default_notification_content = 2131231331;
        public static final int tv_sdk_default_notification_title = 2131231332;
    }

    public static final class string {
        private string() {
        }
        public static final int play_kay = 2131689640;
    }

    public static final class style {
        private style() {
        }
        public static final int app_translucent = 2131755378;
    }
}
