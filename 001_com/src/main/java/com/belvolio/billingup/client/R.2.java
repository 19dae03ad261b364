/*
 * Maps resource names to the integer IDs that Android resource lookups use, grouped by type into
 * drawables, strings, layouts, styles, view IDs, dimensions, animations and raw files. Every
 * constant is static final int, so the Java compiler inlines the value into each class that reads
 * it. A changed value only takes effect after those classes are recompiled. Each value must match
 * the ID in the packaged resource table, or a lookup finds another resource or none.
 */
package com.belvolio.billingup.client;

public final class R {
    /**
     * Image resources, passed where a drawable ID is expected, such as an image view or a
     * background.
     */
    public static final class drawable {
        public static final int ic_action_search=0x7f0200d3;
        public static final int ic_launcher=0x7f0200d4;
        public static final int loading=0x7f020121;
        public static final int shape=0x7f0201a3;
        public static final int tw_widget_progressbar=0x7f0201d3;
    }
    /**
     * Text resources, resolved through getString or a text-taking view method. Declaration order
     * does not follow ID order.
     */
    public static final class string {
        public static final int billing_app_name=0x7f080000;
        public static final int hello_world=0x7f080001;
        public static final int menu_settings=0x7f080002;
        public static final int title_activity_billing=0x7f080003;
        public static final int app_message=0x7f080007;
        public static final int button_title=0x7f080006;
        public static final int hello=0x7f080004;
        public static final int string_head=0x7f080005;
        public static final int ids_ph_button_continue_abb=0x7f08000e;
        public static final int ids_ph_button_stop=0x7f08000d;
        public static final int ids_ph_header_attention=0x7f080010;
        public static final int ids_ph_pop_unable_to_connect_to_network_try_later=0x7f08000c;
        public static final int ids_ph_pop_unauthorised_access_has_been_detected_we_recommend_that_you_cancel_this_purchase=0x7f08000f;
        public static final int ids_ph_pop_unauthorised_access_to_your_account_has_been_detected_this_payment_will_be_stopped_to_protect_your_information=0x7f080011;
        public static final int title_activity_credit_card=0x7f080008;
        public static final int title_activity_gift_card=0x7f080009;
        public static final int title_activity_unified_payment_pg=0x7f08000a;
        public static final int ids_rh_body_loading_ing=0x7f08000b;
    }
    /**
     * Layout IDs, passed to setContentView or an inflater to build a screen.
     */
    public static final class layout {
        public static final int common_layout_progressbar_popup=0x7f030001;
        public static final int up_billing_layout=0x7f030070;
        public static final int up_pg_activity=0x7f030071;
    }
    public static final class style {
        public static final int AppTheme=0x7f090000;
        public static final int TransparentDialog=0x7f090001;
    }
    /**
     * View IDs, for findViewById on an inflated layout. They must match the IDs inside those
     * layouts.
     */
    public static final class id {
        public static final int progress_large=0x01010000;        
        public static final int progress=0x7f0d000a;
        public static final int webview=0x7f0d01c1;
        public static final int pg_webview=0x7f0d01c2;
    }
    public static final class dimen {
        public static final int padding_large=0x7f070002;
        public static final int padding_medium=0x7f070001;
        public static final int padding_small=0x7f070000;
    }
    public static final class anim {
        public static final int slide_in_top=0x7f040009;
        public static final int slide_out_bottom=0x7f04000a;        
    }
    /**
     * Raw resource IDs, opened as streams through openRawResource.
     */
    public static final class raw {
        //for read raw data
        public static final int unified_payment_data_rule=0x7f060000;
        public static final int user_info_rule=0x7f060001;        
    }
}
