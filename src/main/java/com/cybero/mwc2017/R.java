package com.cybero.mwc2017;

public final class R {
    public static final class anim {
        public static final int slide_in=0x7f040000;
    }
    public static final class attr {
        public static final int cameraBearing=0x7f010001;
        public static final int cameraTargetLat=0x7f010002;
        public static final int cameraTargetLng=0x7f010003;
        public static final int cameraTilt=0x7f010004;
        public static final int cameraZoom=0x7f010005;
        public static final int mapType=0x7f010000;
        public static final int uiCompass=0x7f010006;
        public static final int uiRotateGestures=0x7f010007;
        public static final int uiScrollGestures=0x7f010008;
        public static final int uiTiltGestures=0x7f010009;
        public static final int uiZoomControls=0x7f01000a;
        public static final int uiZoomGestures=0x7f01000b;
        public static final int useViewLifecycle=0x7f01000c;
        public static final int zOrderOnTop=0x7f01000d;
    }
    public static final class color {
        public static final int common_action_bar_splitter=0x7f070000;
        public static final int common_signin_btn_dark_text_default=0x7f070001;
        public static final int common_signin_btn_dark_text_disabled=0x7f070002;
        public static final int common_signin_btn_dark_text_focused=0x7f070003;
        public static final int common_signin_btn_dark_text_pressed=0x7f070004;
        public static final int common_signin_btn_default_background=0x7f070005;
        public static final int common_signin_btn_light_text_default=0x7f070006;
        public static final int common_signin_btn_light_text_disabled=0x7f070007;
        public static final int common_signin_btn_light_text_focused=0x7f070008;
        public static final int common_signin_btn_light_text_pressed=0x7f070009;
        public static final int highlight_bottom=0x7f07000a;
        public static final int highlight_top=0x7f07000b;
        public static final int tb_button_disabled=0x7f07000c;
        public static final int toolbar_bottom=0x7f07000d;
        public static final int toolbar_fg=0x7f07000e;
        public static final int toolbar_top=0x7f07000f;
        public static final int common_signin_btn_text_dark=0x7f070010;
        public static final int common_signin_btn_text_light=0x7f070011;
    }
    public static final class drawable {
        public static final int anmelden=0x7f020000;
        public static final int cybero_splash=0x7f020001;
        public static final int banner=0x7f020002;
        public static final int common_signin_btn_icon_dark=0x7f020003;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020004;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020005;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020006;
        public static final int common_signin_btn_icon_disabled_light=0x7f020007;
        public static final int common_signin_btn_icon_focus_dark=0x7f020008;
        public static final int common_signin_btn_icon_focus_light=0x7f020009;
        public static final int common_signin_btn_icon_light=0x7f02000a;
        public static final int common_signin_btn_icon_normal_dark=0x7f02000b;
        public static final int common_signin_btn_icon_normal_light=0x7f02000c;
        public static final int common_signin_btn_icon_pressed_dark=0x7f02000d;
        public static final int common_signin_btn_icon_pressed_light=0x7f02000e;
        public static final int common_signin_btn_text_dark=0x7f02000f;
        public static final int common_signin_btn_text_disabled_dark=0x7f020010;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020011;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020012;
        public static final int common_signin_btn_text_disabled_light=0x7f020013;
        public static final int common_signin_btn_text_focus_dark=0x7f020014;
        public static final int common_signin_btn_text_focus_light=0x7f020015;
        public static final int common_signin_btn_text_light=0x7f020016;
        public static final int common_signin_btn_text_normal_dark=0x7f020017;
        public static final int common_signin_btn_text_normal_light=0x7f020018;
        public static final int common_signin_btn_text_pressed_dark=0x7f020019;
        public static final int common_signin_btn_text_pressed_light=0x7f02001a;
        public static final int dotmini=0x7f02001b;
        public static final int ic_action_previous_item=0x7f02001c;
        public static final int ic_launcher=0x7f02001d;
        public static final int ic_menu_home=0x7f02001e;
        public static final int ic_menu_info=0x7f02001f;
        public static final int ic_menu_share=0x7f020020;
        public static final int ic_navigation_next_item=0x7f020021;
        public static final int icon=0x7f020022;
        public static final int page_indicator_dot_active=0x7f020023;
        public static final int page_indicator_dot_inactive=0x7f020024;
        public static final int registrieren=0x7f020025;
        public static final int splash=0x7f020026;
        public static final int storydrive_splash=0x7f020027;
        public static final int tb_home=0x7f020028;
        public static final int tb_left=0x7f020029;
        public static final int tb_right=0x7f02002a;
        public static final int toolbar_background=0x7f02002b;
    }
    public static final class id {
        public static final int TextViewRow01=0x7f09000b;
        public static final int TextViewRow02=0x7f09000a;
        public static final int bodyFieldLabel=0x7f090049;
        public static final int bodyTextView=0x7f09004a;
        public static final int bottomModule=0x7f09002a;
        public static final int btn=0x7f090043;
        public static final int btn1=0x7f09002f;
        public static final int btn2=0x7f090030;
        public static final int btn3=0x7f090031;
        public static final int btn4=0x7f090032;
        public static final int btn_login=0x7f090014;
        public static final int btn_signup=0x7f09000f;
        public static final int buttonDismissInfo=0x7f090006;
        public static final int buttonLayout=0x7f09002e;
        public static final int centerModule=0x7f090027;
        public static final int dateLabelTextView=0x7f09004f;
        public static final int datePicker=0x7f090050;
        public static final int descriptionLabel=0x7f090044;
        public static final int email=0x7f09003f;
        public static final int emailFieldLabel=0x7f090045;
        public static final int emailTextField=0x7f090046;
        public static final int email_login_form=0x7f09000d;
        public static final int email_sign_in_button=0x7f090040;
        public static final int fb_sign_in_button=0x7f090041;
        public static final int hybrid=0x7f090000;
        public static final int imageAndButtonLayout=0x7f090034;
        public static final int imageButton=0x7f09001f;
        public static final int imageButton2=0x7f090021;
        public static final int imageButton3=0x7f090022;
        public static final int imageButton4=0x7f090023;
        public static final int imageView=0x7f09002c;
        public static final int imageView1=0x7f090036;
        public static final int imageView2=0x7f090037;
        public static final int imageView3=0x7f090038;
        public static final int imageView4=0x7f090039;
        public static final int imageView5=0x7f09003a;
        public static final int imageView6=0x7f09003b;
        public static final int imageView7=0x7f09003c;
        public static final int imageView8=0x7f09003d;
        public static final int imageViewSplash=0x7f09001d;
        public static final int indicatorImageView=0x7f09001b;
        public static final int indicatorLinearLayout=0x7f09001a;
        public static final int infoBottomArea=0x7f090005;
        public static final int innerLayout=0x7f09002b;
        public static final int input_email=0x7f090010;
        public static final int input_password=0x7f090012;
        public static final int linearLayout=0x7f09004c;
        public static final int login=0x7f090013;
        public static final int login_form=0x7f09003e;
        public static final int login_progress=0x7f09000e;
        public static final int lowerModule=0x7f090028;
        public static final int lowestModule=0x7f090029;
        public static final int lvLinearLayout=0x7f090008;
        public static final int lvThumbnail=0x7f090009;
        public static final int main_layout=0x7f090051;
        public static final int menuGroup_Main=0x7f090052;
        public static final int menu_exit=0x7f090054;
        public static final int menu_settings=0x7f090053;
        public static final int nameFieldLabel=0x7f090047;
        public static final int nameTextField=0x7f090048;
        public static final int navModule=0x7f090024;
        public static final int none=0x7f090001;
        public static final int normal=0x7f090002;
        public static final int password=0x7f090011;
        public static final int progressBar=0x7f09001e;
        public static final int rightArrowButton=0x7f09000c;
        public static final int satellite=0x7f090003;
        public static final int scrollView=0x7f090025;
        public static final int scrollView2=0x7f09004b;
        public static final int spinner=0x7f09004e;
        public static final int splashLayout=0x7f09001c;
        public static final int tb_home=0x7f090016;
        public static final int tb_left=0x7f090018;
        public static final int tb_right=0x7f090017;
        public static final int terrain=0x7f090004;
        public static final int textView=0x7f090020;
        public static final int textsLinearLayout=0x7f09004d;
        public static final int titleLabel=0x7f090042;
        public static final int titleTextView=0x7f09002d;
        public static final int topModule=0x7f090026;
        public static final int top_control_bar=0x7f090015;
        public static final int videoView=0x7f090035;
        public static final int webView=0x7f090033;
        public static final int webViewInfo=0x7f090007;
        public static final int webViewPage=0x7f090019;
    }
    public static final class layout {
        public static final int info=0x7f030000;
        public static final int list_imagerow=0x7f030001;
        public static final int list_row=0x7f030002;
        public static final int login_layout=0x7f030003;
        public static final int main=0x7f030004;
        public static final int page=0x7f030005;
        public static final int page_indicator=0x7f030006;
        public static final int splash=0x7f030007;
        public static final int tab_bar=0x7f030008;
        public static final int tcl2bars4contents=0x7f030009;
        public static final int tcmarticle=0x7f03000a;
        public static final int tcmarticle_smallimage=0x7f03000b;
        public static final int tcmarticle_smallvideo=0x7f03000c;
        public static final int tcmarticlefull=0x7f03000d;
        public static final int tcmimage_gallery=0x7f03000e;
        public static final int tcmlogin=0x7f03000f;
        public static final int tcmmailfeedback=0x7f030010;
        public static final int tcmorderform=0x7f030011;
        public static final int tcmvideoarticlefull=0x7f030012;
        public static final int toc=0x7f030013;
    }
    public static final class menu {
        public static final int menu=0x7f080000;
    }
    public static final class string {
        public static final int FormDataSubmitted=0x7f050015;
        public static final int MessageInvalidEmail=0x7f050016;
        public static final int action_sign_in=0x7f050017;
        public static final int action_sign_in_fb=0x7f050018;
        public static final int action_sign_in_short=0x7f050019;
        public static final int app_name=0x7f05001a;
        public static final int auth_client_needs_enabling_title=0x7f050000;
        public static final int auth_client_needs_installation_title=0x7f050001;
        public static final int auth_client_needs_update_title=0x7f050002;
        public static final int auth_client_play_services_err_notification_msg=0x7f050003;
        public static final int auth_client_requested_by_msg=0x7f050004;
        public static final int auth_client_using_bad_version_title=0x7f050005;
        public static final int builddate=0x7f05001b;
        public static final int common_google_play_services_enable_button=0x7f050006;
        public static final int common_google_play_services_enable_text=0x7f050007;
        public static final int common_google_play_services_enable_title=0x7f050008;
        public static final int common_google_play_services_install_button=0x7f050009;
        public static final int common_google_play_services_install_text_phone=0x7f05000a;
        public static final int common_google_play_services_install_text_tablet=0x7f05000b;
        public static final int common_google_play_services_install_title=0x7f05000c;
        public static final int common_google_play_services_unknown_issue=0x7f05000d;
        public static final int common_google_play_services_unsupported_text=0x7f05000e;
        public static final int common_google_play_services_unsupported_title=0x7f05000f;
        public static final int common_google_play_services_update_button=0x7f050010;
        public static final int common_google_play_services_update_text=0x7f050011;
        public static final int common_google_play_services_update_title=0x7f050012;
        public static final int common_signin_button_text=0x7f050013;
        public static final int common_signin_button_text_long=0x7f050014;
        public static final int error_field_required=0x7f05001c;
        public static final int error_incorrect_password=0x7f05001d;
        public static final int error_invalid_email=0x7f05001e;
        public static final int error_invalid_password=0x7f05001f;
        public static final int hello=0x7f050020;
        public static final int loginBtnLabel=0x7f050021;
        public static final int lsThumbnailDescription=0x7f050022;
        public static final int noNetworkMessage=0x7f050023;
        public static final int noNetworkTitle=0x7f050024;
        public static final int prompt_email=0x7f050025;
        public static final int prompt_password=0x7f050026;
        public static final int rightArrowButtonDescription=0x7f050027;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
        public static final int FullScreenDialog=0x7f060002;
        public static final int Toolbar=0x7f060003;
        public static final int ToolbarButton=0x7f060004;
        public static final int ToolbarButtonRight=0x7f060005;
    }
    public static final class styleable {
        public static final int[] MapAttrs={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d
        };
        public static final int MapAttrs_cameraBearing=1;
        public static final int MapAttrs_cameraTargetLat=2;
        public static final int MapAttrs_cameraTargetLng=3;
        public static final int MapAttrs_cameraTilt=4;
        public static final int MapAttrs_cameraZoom=5;
        public static final int MapAttrs_mapType=0;
        public static final int MapAttrs_uiCompass=6;
        public static final int MapAttrs_uiRotateGestures=7;
        public static final int MapAttrs_uiScrollGestures=8;
        public static final int MapAttrs_uiTiltGestures=9;
        public static final int MapAttrs_uiZoomControls=10;
        public static final int MapAttrs_uiZoomGestures=11;
        public static final int MapAttrs_useViewLifecycle=12;
        public static final int MapAttrs_zOrderOnTop=13;
    }
}
