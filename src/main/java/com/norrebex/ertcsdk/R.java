package com.norrebex.ertcsdk;

/* Resource identifiers for the application's resources. */
public final class R {
    private R() {}

    public static final class bool {
        private bool() {}

        public static final int SUSPEND_GET_NOTIFICATION_WHEN_BACKGROUND = 2131034112;
        public static final int abc_action_bar_embed_tabs = 2131034113;
    }

    public static final class color {
        private color() {}

        public static final int notification_action_color_filter = 2131099800;
        public static final int notification_icon_bg_color = 2131099801;
        public static final int notification_material_background_media_default_color = 2131099802;
        public static final int primary_text_default_material_dark = 2131099817;
        public static final int ripple_material_light = 2131099827;
        public static final int secondary_text_default_material_dark = 2131099832;
        public static final int secondary_text_default_material_light = 2131099833;
    }

    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 2131165269;
        public static final int compat_button_inset_vertical_material = 2131165270;
        public static final int compat_button_padding_horizontal_material = 2131165271;
        public static final int compat_button_padding_vertical_material = 2131165272;
        public static final int compat_control_corner_material = 2131165273;
        public static final int fastscroll_default_thickness = 2131165358;
        public static final int fastscroll_margin = 2131165359;
        public static final int fastscroll_minimum_range = 2131165360;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165368;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165369;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165370;
        public static final int notification_action_icon_size = 2131165378;
        public static final int notification_action_text_size = 2131165379;
        public static final int notification_big_circle_margin = 2131165380;
        public static final int notification_content_margin_start = 2131165381;
        public static final int notification_large_icon_height = 2131165382;
        public static final int notification_large_icon_width = 2131165383;
        public static final int notification_main_column_padding_top = 2131165384;
        public static final int notification_media_narrow_margin = 2131165385;
        public static final int notification_right_icon_size = 2131165386;
        public static final int notification_right_side_padding_top = 2131165387;
        public static final int notification_small_icon_background_padding = 2131165388;
        public static final int notification_small_icon_size_as_large = 2131165389;
        public static final int notification_subtext_size = 2131165390;
        public static final int notification_top_pad = 2131165391;
        public static final int notification_top_pad_large_text = 2131165392;
    }

    public static final class drawable {
        private drawable() {}

        public static final int _backgroud = 2131230727;
        public static final int dialog = 2131230935;
        public static final int mic1 = 2131231365;
        public static final int mic2 = 2131231366;
        public static final int mic3 = 2131231367;
        public static final int mic4 = 2131231368;
        public static final int notice_bg11 = 2131231394;
        public static final int notice_btn_selector = 2131231395;
        public static final int notice_slect_bg = 2131231396;
        public static final int notice_slect_bg_flas = 2131231397;
        public static final int notice_time_limit = 2131231398;
        public static final int noticets = 2131231399;
        public static final int notification_action_background = 2131231400;
        public static final int notification_bg = 2131231401;
        public static final int notification_bg_low = 2131231402;
        public static final int notification_bg_low_normal = 2131231403;
        public static final int notification_bg_low_pressed = 2131231404;
        public static final int notification_bg_normal = 2131231405;
        public static final int notification_bg_normal_pressed = 2131231406;
        public static final int notification_icon_background = 2131231407;
        public static final int notification_template_icon_bg = 2131231408;
        public static final int notification_template_icon_low_bg = 2131231409;
        public static final int notification_tile_bg = 2131231410;
        public static final int notify_panel_notification_icon_bg = 2131231411;
        public static final int progress_1 = 2131231478;
        public static final int progress_2 = 2131231479;
        public static final int progress_3 = 2131231480;
        public static final int progress_4 = 2131231481;
        public static final int progress_5 = 2131231482;
        public static final int progress_6 = 2131231483;
        public static final int progress_7 = 2131231484;
        public static final int progress_8 = 2131231485;
        public static final int progress_round = 2131231486;
        public static final int progressbar_color = 2131231488;
    }

    public static final class id {
        private id() {}

        public static final int action0 = 2131296395;
        public static final int action_container = 2131296403;
        public static final int action_divider = 2131296405;
        public static final int action_image = 2131296406;
        public static final int action_text = 2131296412;
        public static final int actions = 2131296414;
        public static final int always = 2131296435;
        public static final int async = 2131296441;
        public static final int blocking = 2131296450;
        public static final int bottom = 2131296454;
        public static final int cancel_action = 2131296544;
        public static final int chronometer = 2131296565;
        public static final int content_container = 2131296627;
        public static final int end = 2131296708;
        public static final int end_padder = 2131296709;
        public static final int forever = 2131296737;
        public static final int group = 2131296755;
        public static final int icon = 2131296781;
        public static final int icon_group = 2131296782;
        public static final int id_tv_loadingmsg = 2131296783;
        public static final int image = 2131296788;
        public static final int img_View = 2131296812;
        public static final int info = 2131296877;
        public static final int italic = 2131296881;
        public static final int item_touch_helper_previous_elevation = 2131296890;
        public static final int label = 2131297081;
        public static final int left = 2131297095;
        public static final int line1 = 2131297115;
        public static final int line3 = 2131297117;
        public static final int list_item = 2131297131;
        public static final int loadingImageView = 2131297163;
        public static final int media_actions = 2131297204;
        public static final int message = 2131297222;
        public static final int normal = 2131297281;
        public static final int notice_btn_left = 2131297283;
        public static final int notice_btn_mid = 2131297284;
        public static final int notice_btn_right = 2131297285;
        public static final int notice_txt_content = 2131297286;
        public static final int notice_txt_limit = 2131297287;
        public static final int notice_txt_title = 2131297288;
        public static final int notification_background = 2131297289;
        public static final int notification_main_column = 2131297291;
        public static final int notification_main_column_container = 2131297292;
        public static final int progress_bar = 2131297355;
        public static final int right = 2131297435;
        public static final int right_icon = 2131297436;
        public static final int right_side = 2131297437;
        public static final int rootLayout = 2131297448;
        public static final int spacer = 2131297542;
        public static final int start = 2131297554;
        public static final int status_bar_latest_event_content = 2131297557;
        public static final int surfaceView = 2131297565;
        public static final int text = 2131297585;
        public static final int text2 = 2131297587;
        public static final int text_View = 2131297604;
        public static final int time = 2131297634;
        public static final int tip1 = 2131297638;
        public static final int tip2 = 2131297640;
        public static final int tip3 = 2131297641;
        public static final int tip4 = 2131297642;
        public static final int tip5 = 2131297643;
        public static final int title = 2131297645;
        public static final int top = 2131297657;
        public static final int wrap_content = 2131297863;
    }

    public static final class integer {
        private integer() {}

        public static final int cancel_button_image_alpha = 2131361797;
        public static final int status_bar_notification_info_maxnum = 2131361803;
    }

    public static final class layout {
        private layout() {}

        public static final int customprogressdialog = 2131427518;
        public static final int dialog = 2131427533;
        public static final int group = 2131427589;
        public static final int notice_dialog = 2131427708;
        public static final int notification_action = 2131427709;
        public static final int notification_action_tombstone = 2131427710;
        public static final int notification_media_action = 2131427711;
        public static final int notification_media_cancel_action = 2131427712;
        public static final int notification_template_big_media = 2131427713;
        public static final int notification_template_big_media_custom = 2131427714;
        public static final int notification_template_big_media_narrow = 2131427715;
        public static final int notification_template_big_media_narrow_custom = 2131427716;
        public static final int notification_template_custom_big = 2131427717;
        public static final int notification_template_icon_group = 2131427718;
        public static final int notification_template_lines_media = 2131427719;
        public static final int notification_template_media = 2131427720;
        public static final int notification_template_media_custom = 2131427721;
        public static final int notification_template_part_chronometer = 2131427722;
        public static final int notification_template_part_time = 2131427723;
        public static final int player = 2131427732;
        public static final int tip_toast_xml = 2131427828;
        public static final int toast_xml = 2131427835;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int ic_launcher = 2131558431;
        public static final int notice_bg = 2131558558;
        public static final int notice_bg1 = 2131558559;
        public static final int notice_slect_bg = 2131558560;
        public static final int notice_slect_bg_flas = 2131558561;
        public static final int player = 2131558565;
    }

    public static final class raw {
        private raw() {}

        public static final int androidpn = 2131623936;
    }

    public static final class string {
        private string() {}

        public static final int AEC_NS_CONFIG_DOWN_PATH = 2131689472;
        public static final int CPNS_BASE_ADDRESS = 2131689473;
        public static final int CSM_BASE_ADDRESS = 2131689474;
        public static final int UMS_BASE_ADDRESS = 2131689490;
        public static final int XMPP_SYSTEM_DAEMON_SERVICE_PACKAGE_NAME = 2131689491;
        public static final int app_name = 2131689555;
        public static final int status_bar_notification_info_overflow = 2131689667;
    }

    public static final class style {
        private style() {}

        public static final int AppTheme = 2131755027;
        public static final int CustomDialog = 2131755195;
        public static final int CustomProgressDialog = 2131755196;
        public static final int TextAppearance_Compat_Notification = 2131755316;
        public static final int TextAppearance_Compat_Notification_Info = 2131755317;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755318;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755319;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755320;
        public static final int TextAppearance_Compat_Notification_Media = 2131755321;
        public static final int TextAppearance_Compat_Notification_Time = 2131755322;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755323;
        public static final int TextAppearance_Compat_Notification_Title = 2131755324;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755325;
        public static final int Widget_Compat_NotificationActionContainer = 2131755447;
        public static final int Widget_Compat_NotificationActionText = 2131755448;
        public static final int my_dialog_theme = 2131755478;
        public static final int my_pic_dialog_theme = 2131755479;
        public static final int my_text_dialog_theme = 2131755480;
    }

    public static final class styleable {
        private styleable() {}

        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
        public static final int[] FontFamily = {
          2130968795, 2130968796, 2130968797, 2130968798, 2130968799, 2130968800
        };
        public static final int[] FontFamilyFont = {2130968793, 2130968801, 2130968802};
        public static final int[] RecyclerView = {
          16842948,
          16842993,
          2130968785,
          2130968786,
          2130968787,
          2130968788,
          2130968789,
          2130968853,
          2130969009,
          2130969033,
          2130969039
        };
    }

    public static final class attr {
        private attr() {}

        public static final int fastScrollEnabled = 2130968785;
        public static final int fastScrollHorizontalThumbDrawable = 2130968786;
        public static final int fastScrollHorizontalTrackDrawable = 2130968787;
        public static final int fastScrollVerticalThumbDrawable = 2130968788;
        public static final int fastScrollVerticalTrackDrawable = 2130968789;
        public static final int font = 2130968793;
        public static final int fontProviderAuthority = 2130968795;
        public static final int fontProviderCerts = 2130968796;
        public static final int fontProviderFetchStrategy = 2130968797;
        public static final int fontProviderFetchTimeout = 2130968798;
        public static final int fontProviderPackage = 2130968799;
        public static final int fontProviderQuery = 2130968800;
        public static final int fontStyle = 2130968801;
        public static final int fontWeight = 2130968802;
        public static final int layoutManager = 2130968853;
        public static final int reverseLayout = 2130969009;
        public static final int spanCount = 2130969033;
        public static final int stackFromEnd = 2130969039;
    }
}
