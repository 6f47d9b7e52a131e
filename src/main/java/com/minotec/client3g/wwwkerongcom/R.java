package com.minotec.client3g.wwwkerongcom;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
        public static final int back=0x7f020001;
        public static final int btn_style_blue=0x7f020002;
        public static final int btn_style_five_focused=0x7f020003;
        public static final int btn_style_five_normal=0x7f020004;
        public static final int btn_style_five_pressed=0x7f020005;
        public static final int btn_style_four_focused=0x7f020006;
        public static final int btn_style_four_normal=0x7f020007;
        public static final int btn_style_four_pressed=0x7f020008;
        public static final int btn_style_green=0x7f020009;
        public static final int btn_style_one_disabled=0x7f02000a;
        public static final int btn_style_one_focused=0x7f02000b;
        public static final int btn_style_one_normal=0x7f02000c;
        public static final int btn_style_one_pressed=0x7f02000d;
        public static final int btn_style_two_focused=0x7f02000e;
        public static final int btn_style_two_normal=0x7f02000f;
        public static final int btn_style_two_pressed=0x7f020010;
        public static final int btn_style_white=0x7f020011;
        public static final int checkbox=0x7f020012;
        public static final int checkbox_false=0x7f020013;
        public static final int checkbox_true=0x7f020014;
        public static final int confirm_dialog_bg=0x7f020015;
        public static final int confirm_dialog_bg2=0x7f020016;
        public static final int ic_launcher=0x7f020017;
        public static final int ic_preference_single_normal=0x7f020018;
        public static final int ic_preference_single_pressed=0x7f020019;
        public static final int icon=0x7f02001a;
        public static final int memberlogin_checkbox=0x7f02001b;
        public static final int membermain_button=0x7f02001c;
        public static final int membermain_button2=0x7f02001d;
        public static final int membermain_button2_normal=0x7f02001e;
        public static final int membermain_button2_pressed=0x7f02001f;
        public static final int membermain_button3=0x7f020020;
        public static final int membermain_button3_normal=0x7f020021;
        public static final int membermain_button3_pressed=0x7f020022;
        public static final int membermain_button_normal=0x7f020023;
        public static final int membermain_button_pressed=0x7f020024;
        public static final int mm_submenu=0x7f020025;
        public static final int mm_submenu_normal=0x7f020026;
        public static final int mm_submenu_pressed=0x7f020027;
        public static final int notification=0x7f020028;
        public static final int preference_single_item=0x7f020029;
        public static final int push_icon=0x7f02002a;
        public static final int shape_bottom_corner_no_top_line=0x7f02002b;
        public static final int shape_no_corner_without_bottom=0x7f02002c;
        public static final int shape_top_corner_no_bottom_line=0x7f02002d;
        public static final int styles=0x7f02002e;
        public static final int welcome=0x7f02002f;
    }
    public static final class id {
        public static final int dialog_button_cancel=0x7f080019;
        public static final int dialog_button_ok=0x7f080018;
        public static final int exit_layout=0x7f080016;
        public static final int memberlogin_account=0x7f080002;
        public static final int memberlogin_back=0x7f080001;
        public static final int memberlogin_login=0x7f080005;
        public static final int memberlogin_password=0x7f080003;
        public static final int memberlogin_register=0x7f080006;
        public static final int memberlogin_remember_account=0x7f080004;
        public static final int memberlogin_top=0x7f080000;
        public static final int membermain_account=0x7f080009;
        public static final int membermain_back=0x7f080008;
        public static final int membermain_logout=0x7f08000d;
        public static final int membermain_mobile=0x7f08000b;
        public static final int membermain_note=0x7f08000c;
        public static final int membermain_registertime=0x7f08000a;
        public static final int membermain_top=0x7f080007;
        public static final int memberregister_account=0x7f080010;
        public static final int memberregister_back=0x7f08000f;
        public static final int memberregister_mobile=0x7f080013;
        public static final int memberregister_note=0x7f080014;
        public static final int memberregister_password=0x7f080011;
        public static final int memberregister_password_confirm=0x7f080012;
        public static final int memberregister_register=0x7f080015;
        public static final int memberregister_top=0x7f08000e;
        public static final int notification_message=0x7f080017;
        public static final int setting_back=0x7f08001b;
        public static final int setting_update=0x7f08001e;
        public static final int setting_update_textView_1=0x7f08001f;
        public static final int setting_update_textView_2=0x7f080020;
        public static final int settings_pushinfo_checkBox=0x7f08001d;
        public static final int settings_pushinfo_relativeLayout=0x7f08001c;
        public static final int settintg_top=0x7f08001a;
        public static final int update_progress=0x7f080021;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int memberlogin=0x7f030001;
        public static final int membermain=0x7f030002;
        public static final int memberregister=0x7f030003;
        public static final int notification_dialog=0x7f030004;
        public static final int settings=0x7f030005;
        public static final int update_progress=0x7f030006;
        public static final int welcome=0x7f030007;
    }
    public static final class raw {
        public static final int elderen=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int domain=0x7f060003;
        public static final int hello=0x7f060001;
        public static final int langid=0x7f060004;
        public static final int push_info_systemCode=0x7f060006;
        public static final int pushinfo_enable=0x7f06000d;
        public static final int pushinfo_label=0x7f060007;
        public static final int pushinfo_symbol=0x7f060005;
        public static final int settings=0x7f060002;
        public static final int version_update=0x7f060008;
        public static final int version_update_cancel=0x7f06000c;
        public static final int version_update_info=0x7f060009;
        public static final int version_update_later=0x7f06000b;
        public static final int version_update_now=0x7f06000a;
    }
    public static final class style {
        public static final int memberloginCheckbox=0x7f070001;
        public static final int myCheckBox=0x7f070000;
    }
    public static final class xml {
        public static final int config=0x7f040000;
    }
}
