package com.belvolio.billingup.client;

public final class R {

    public static final class anim {
        public static final int slide_in_top = 2130968585;
        public static final int slide_out_bottom = 2130968586;
    }

    public static final class drawable {
        public static final int ic_action_search = 2130837679;
        public static final int ic_launcher = 2130837680;
        public static final int loading = 2130837755;
        public static final int shape = 2130837874;
        public static final int tw_widget_progressbar = 2130837912;
    }

    public static final class id {
        public static final int progress = 2131558410;
        public static final int webview = 2131558779;
        public static final int pg_webview = 2131558780;
        public static final int progress_large = 16842752;
    }

    public static final class layout {
        public static final int common_layout_progressbar_popup = 2130903041;
        public static final int up_billing_layout = 2130903140;
        public static final int up_pg_activity = 2130903141;
    }

    public static final class raw {
        public static final int unified_payment_data_rule = 2131099648;
        public static final int user_info_rule = 2131099649;
    }

    public static final class string {
        public static final int app_name = 2131230720;
        public static final int hello_world = 2131230721;
        public static final int ids_ph_button_stop = 2131230733;
        public static final int ids_ph_button_continue_abb = 2131230734;
        public static final int ids_rh_body_loading_ing = 2131230731;
        public static final int ids_ph_pop_unable_to_connect_to_network_try_later = 2131230732;
        public static final int ids_ph_header_attention = 2131230736;
        public static final int ids_ph_pop_unauthorised_access_to_your_account_has_been_detected_this_payment_will_be_stopped_to_protect_your_information = 2131230737;
        public static final int ids_ph_pop_unauthorised_access_has_been_detected_we_recommend_that_you_cancel_this_purchase = 2131230735;
        public static final int menu_settings = 2131230722;
        public static final int string_head = 2131230725;
        public static final int app_message = 2131230727;
        public static final int button_title = 2131230726;
        public static final int title_activity_billing = 2131230723;
        public static final int title_activity_credit_card = 2131230728;
        public static final int title_activity_gift_card = 2131230729;
        public static final int title_activity_unified_payment_pg = 2131230730;
        public static final int hello = 2131230724;
    }

    public static final class dimen {
        public static final int padding_large = 2131165186;
        public static final int padding_medium = 2131165185;
        public static final int padding_small = 2131165184;
    }

    public static final class style {
        public static final int AppTheme = 2131296256;
        public static final int TransparentDialog = 2131296257;
    }
}
