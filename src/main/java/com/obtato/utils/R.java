package com.obtato.utils;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int font = 2130837643;
        public static final int fontProviderAuthority = 2130837645;
        public static final int fontProviderCerts = 2130837646;
        public static final int fontProviderFetchStrategy = 2130837647;
        public static final int fontProviderFetchTimeout = 2130837648;
        public static final int fontProviderPackage = 2130837649;
        public static final int fontProviderQuery = 2130837650;
        public static final int fontStyle = 2130837651;
        public static final int fontWeight = 2130837652;
    }

    public static final class bool {
        private bool() {}

        public static final int abc_action_bar_embed_tabs = 2130903040;
    }

    public static final class color {
        private color() {}

        public static final int notification_action_color_filter = 2130968671;
        public static final int notification_icon_bg_color = 2130968672;
        public static final int notification_material_background_media_default_color = 2130968673;
        public static final int primary_text_default_material_dark = 2130968678;
        public static final int ripple_material_light = 2130968689;
        public static final int secondary_text_default_material_dark = 2130968690;
        public static final int secondary_text_default_material_light = 2130968691;
    }

    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 2131034207;
        public static final int compat_button_inset_vertical_material = 2131034208;
        public static final int compat_button_padding_horizontal_material = 2131034209;
        public static final int compat_button_padding_vertical_material = 2131034210;
        public static final int compat_control_corner_material = 2131034211;
        public static final int notification_action_icon_size = 2131034222;
        public static final int notification_action_text_size = 2131034223;
        public static final int notification_big_circle_margin = 2131034224;
        public static final int notification_content_margin_start = 2131034225;
        public static final int notification_large_icon_height = 2131034226;
        public static final int notification_large_icon_width = 2131034227;
        public static final int notification_main_column_padding_top = 2131034228;
        public static final int notification_media_narrow_margin = 2131034229;
        public static final int notification_right_icon_size = 2131034230;
        public static final int notification_right_side_padding_top = 2131034231;
        public static final int notification_small_icon_background_padding = 2131034232;
        public static final int notification_small_icon_size_as_large = 2131034233;
        public static final int notification_subtext_size = 2131034234;
        public static final int notification_top_pad = 2131034235;
        public static final int notification_top_pad_large_text = 2131034236;
    }

    public static final class drawable {
        private drawable() {}

        public static final int blz_load01 = 2131099731;
        public static final int blz_load02 = 2131099732;
        public static final int blz_load03 = 2131099733;
        public static final int blz_load04 = 2131099734;
        public static final int blz_load05 = 2131099735;
        public static final int blz_load06 = 2131099736;
        public static final int blz_load07 = 2131099737;
        public static final int blz_load08 = 2131099738;
        public static final int blz_loadbg = 2131099739;
        public static final int blz_loading = 2131099740;
        public static final int blz_unity_bg = 2131099741;
        public static final int blz_update = 2131099742;
        public static final int notification_action_background = 2131099806;
        public static final int notification_bg = 2131099807;
        public static final int notification_bg_low = 2131099808;
        public static final int notification_bg_low_normal = 2131099809;
        public static final int notification_bg_low_pressed = 2131099810;
        public static final int notification_bg_normal = 2131099811;
        public static final int notification_bg_normal_pressed = 2131099812;
        public static final int notification_icon_background = 2131099813;
        public static final int notification_template_icon_bg = 2131099814;
        public static final int notification_template_icon_low_bg = 2131099815;
        public static final int notification_tile_bg = 2131099816;
        public static final int notify_panel_notification_icon_bg = 2131099817;
    }

    public static final class id {
        private id() {}

        public static final int action0 = 2131165192;
        public static final int action_container = 2131165200;
        public static final int action_divider = 2131165202;
        public static final int action_image = 2131165203;
        public static final int action_text = 2131165209;
        public static final int actions = 2131165210;
        public static final int async = 2131165222;
        public static final int blocking = 2131165226;
        public static final int blz_img_loading = 2131165227;
        public static final int cancel_action = 2131165237;
        public static final int chronometer = 2131165246;
        public static final int end_padder = 2131165271;
        public static final int forever = 2131165277;
        public static final int icon = 2131165283;
        public static final int icon_group = 2131165284;
        public static final int imageView = 2131165288;
        public static final int info = 2131165289;
        public static final int italic = 2131165292;
        public static final int line1 = 2131165300;
        public static final int line3 = 2131165301;
        public static final int media_actions = 2131165310;
        public static final int message_txt = 2131165312;
        public static final int normal = 2131165321;
        public static final int notification_background = 2131165322;
        public static final int notification_main_column = 2131165323;
        public static final int notification_main_column_container = 2131165324;
        public static final int right_icon = 2131165367;
        public static final int right_side = 2131165368;
        public static final int status_bar_latest_event_content = 2131165395;
        public static final int task_progress = 2131165401;
        public static final int text = 2131165403;
        public static final int text2 = 2131165404;
        public static final int textView = 2131165407;
        public static final int time = 2131165408;
        public static final int title = 2131165409;
    }

    public static final class integer {
        private integer() {}

        public static final int cancel_button_image_alpha = 2131230722;
        public static final int status_bar_notification_info_maxnum = 2131230725;
    }

    public static final class layout {
        private layout() {}

        public static final int blz_view_launch_game = 2131296282;
        public static final int blz_view_loading = 2131296283;
        public static final int blz_view_update = 2131296284;
        public static final int notification_action = 2131296297;
        public static final int notification_action_tombstone = 2131296298;
        public static final int notification_media_action = 2131296299;
        public static final int notification_media_cancel_action = 2131296300;
        public static final int notification_template_big_media = 2131296301;
        public static final int notification_template_big_media_custom = 2131296302;
        public static final int notification_template_big_media_narrow = 2131296303;
        public static final int notification_template_big_media_narrow_custom = 2131296304;
        public static final int notification_template_custom_big = 2131296305;
        public static final int notification_template_icon_group = 2131296306;
        public static final int notification_template_lines_media = 2131296307;
        public static final int notification_template_media = 2131296308;
        public static final int notification_template_media_custom = 2131296309;
        public static final int notification_template_part_chronometer = 2131296310;
        public static final int notification_template_part_time = 2131296311;
    }

    public static final class string {
        private string() {}

        public static final int app_key = 2131492894;
        public static final int blz_init_failed_msg = 2131492896;
        public static final int blz_loading_game = 2131492897;
        public static final int blz_terminate_game_message = 2131492898;
        public static final int downing = 2131492942;
        public static final int endpoint = 2131492943;
        public static final int game_view_content_description = 2131492946;
        public static final int msg_btn_cancel = 2131492949;
        public static final int msg_btn_no = 2131492950;
        public static final int msg_btn_ok = 2131492951;
        public static final int msg_btn_retry = 2131492952;
        public static final int msg_btn_yes = 2131492953;
        public static final int msg_exit = 2131492954;
        public static final int msg_exit_title = 2131492955;
        public static final int msg_sdk_init = 2131492956;
        public static final int msg_title_error = 2131492957;
        public static final int msg_title_hint = 2131492958;
        public static final int status_bar_notification_info_overflow = 2131493024;
    }

    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification = 2131558663;
        public static final int TextAppearance_Compat_Notification_Info = 2131558664;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131558665;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131558666;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131558667;
        public static final int TextAppearance_Compat_Notification_Media = 2131558668;
        public static final int TextAppearance_Compat_Notification_Time = 2131558669;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131558670;
        public static final int TextAppearance_Compat_Notification_Title = 2131558671;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131558672;
        public static final int Widget_Compat_NotificationActionContainer = 2131558776;
        public static final int Widget_Compat_NotificationActionText = 2131558777;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] FontFamily = new int[]{2130837645, 2130837646, 2130837647, 2130837648, 2130837649, 2130837650};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 2130837643, 2130837651, 2130837652};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
    }

}
