package hu.sydator.commons.widgets.exowrapper;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class attr {
        public static final int ad_marker_color = 0x7f040026;
        public static final int ad_marker_width = 0x7f040027;
        public static final int auto_show = 0x7f040045;
        public static final int bar_height = 0x7f040056;
        public static final int buffered_color = 0x7f040095;
        public static final int controller_layout_id = 0x7f040112;
        public static final int default_artwork = 0x7f040138;
        public static final int epv_surface_type = 0x7f04017d;
        public static final int fastforward_increment = 0x7f0401a6;
        public static final int font = 0x7f0401be;
        public static final int fontProviderAuthority = 0x7f0401c0;
        public static final int fontProviderCerts = 0x7f0401c1;
        public static final int fontProviderFetchStrategy = 0x7f0401c2;
        public static final int fontProviderFetchTimeout = 0x7f0401c3;
        public static final int fontProviderPackage = 0x7f0401c4;
        public static final int fontProviderQuery = 0x7f0401c5;
        public static final int fontStyle = 0x7f0401c6;
        public static final int fontWeight = 0x7f0401c8;
        public static final int hide_during_ads = 0x7f0401de;
        public static final int hide_on_touch = 0x7f0401df;
        public static final int played_ad_marker_color = 0x7f0402ce;
        public static final int played_color = 0x7f0402cf;
        public static final int player_layout_id = 0x7f0402d0;
        public static final int repeat_toggle_modes = 0x7f0402eb;
        public static final int resize_mode = 0x7f0402ec;
        public static final int rewind_increment = 0x7f0402f0;
        public static final int scrubber_color = 0x7f040308;
        public static final int scrubber_disabled_size = 0x7f040309;
        public static final int scrubber_dragged_size = 0x7f04030a;
        public static final int scrubber_drawable = 0x7f04030b;
        public static final int scrubber_enabled_size = 0x7f04030c;
        public static final int show_buffering = 0x7f04031e;
        public static final int show_shuffle_button = 0x7f04031f;
        public static final int show_timeout = 0x7f040320;
        public static final int shutter_background_color = 0x7f040322;
        public static final int surface_type = 0x7f040352;
        public static final int touch_target_height = 0x7f0403b2;
        public static final int unplayed_color = 0x7f0403be;
        public static final int use_artwork = 0x7f0403c1;
        public static final int use_controller = 0x7f0403c2;

        private attr() {}
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f050000;

        private bool() {}
    }

    public static final class color {
        public static final int exo_controller_background = 0x7f0600fc;
        public static final int exo_controller_button = 0x7f0600fd;
        public static final int exo_controller_button_focused = 0x7f0600fe;
        public static final int exo_controller_button_pressed = 0x7f0600ff;
        public static final int exo_edit_mode_background_color = 0x7f060100;
        public static final int exo_error_message_background_color = 0x7f060101;
        public static final int notification_action_color_filter = 0x7f0601ac;
        public static final int notification_icon_bg_color = 0x7f0601ad;
        public static final int notification_material_background_media_default_color = 0x7f0601ae;
        public static final int primary_text_default_material_dark = 0x7f0601d8;
        public static final int ripple_material_light = 0x7f0601fa;
        public static final int secondary_text_default_material_dark = 0x7f0601fb;
        public static final int secondary_text_default_material_light = 0x7f0601fc;

        private color() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f070074;
        public static final int compat_button_inset_vertical_material = 0x7f070075;
        public static final int compat_button_padding_horizontal_material = 0x7f070076;
        public static final int compat_button_padding_vertical_material = 0x7f070077;
        public static final int compat_control_corner_material = 0x7f070078;
        public static final int exo_media_button_height = 0x7f0700b8;
        public static final int exo_media_button_width = 0x7f0700b9;
        public static final int notification_action_icon_size = 0x7f07016c;
        public static final int notification_action_text_size = 0x7f07016d;
        public static final int notification_big_circle_margin = 0x7f07016e;
        public static final int notification_content_margin_start = 0x7f07016f;
        public static final int notification_large_icon_height = 0x7f070170;
        public static final int notification_large_icon_width = 0x7f070171;
        public static final int notification_main_column_padding_top = 0x7f070172;
        public static final int notification_media_narrow_margin = 0x7f070173;
        public static final int notification_right_icon_size = 0x7f070174;
        public static final int notification_right_side_padding_top = 0x7f070175;
        public static final int notification_small_icon_background_padding = 0x7f070176;
        public static final int notification_small_icon_size_as_large = 0x7f070177;
        public static final int notification_subtext_size = 0x7f070178;
        public static final int notification_top_pad = 0x7f070179;
        public static final int notification_top_pad_large_text = 0x7f07017a;

        private dimen() {}
    }

    public static final class drawable {
        public static final int exo_controls_fastforward = 0x7f0800a2;
        public static final int exo_controls_fullscreen_enter = 0x7f0800a3;
        public static final int exo_controls_fullscreen_exit = 0x7f0800a4;
        public static final int exo_controls_next = 0x7f0800a5;
        public static final int exo_controls_pause = 0x7f0800a6;
        public static final int exo_controls_play = 0x7f0800a7;
        public static final int exo_controls_previous = 0x7f0800a8;
        public static final int exo_controls_repeat_all = 0x7f0800a9;
        public static final int exo_controls_repeat_off = 0x7f0800aa;
        public static final int exo_controls_repeat_one = 0x7f0800ab;
        public static final int exo_controls_rewind = 0x7f0800ac;
        public static final int exo_edit_mode_logo = 0x7f0800af;
        public static final int exo_icon_fastforward = 0x7f0800b0;
        public static final int exo_icon_next = 0x7f0800b1;
        public static final int exo_icon_pause = 0x7f0800b2;
        public static final int exo_icon_play = 0x7f0800b3;
        public static final int exo_icon_previous = 0x7f0800b4;
        public static final int exo_icon_rewind = 0x7f0800b5;
        public static final int exo_icon_stop = 0x7f0800b6;
        public static final int exo_notification_fastforward = 0x7f0800b8;
        public static final int exo_notification_next = 0x7f0800b9;
        public static final int exo_notification_pause = 0x7f0800ba;
        public static final int exo_notification_play = 0x7f0800bb;
        public static final int exo_notification_previous = 0x7f0800bc;
        public static final int exo_notification_rewind = 0x7f0800bd;
        public static final int exo_notification_small_icon = 0x7f0800be;
        public static final int exo_notification_stop = 0x7f0800bf;
        public static final int ic_exo_audio = 0x7f0800ce;
        public static final int ic_exo_forward_10 = 0x7f0800cf;
        public static final int ic_exo_next = 0x7f0800d0;
        public static final int ic_exo_pause = 0x7f0800d1;
        public static final int ic_exo_play = 0x7f0800d2;
        public static final int ic_exo_prev = 0x7f0800d3;
        public static final int ic_exo_replay_5 = 0x7f0800d4;
        public static final int ic_exo_scaletype = 0x7f0800d5;
        public static final int ic_exo_subtitles = 0x7f0800d6;
        public static final int notification_action_background = 0x7f080107;
        public static final int notification_bg = 0x7f080108;
        public static final int notification_bg_low = 0x7f080109;
        public static final int notification_bg_low_normal = 0x7f08010a;
        public static final int notification_bg_low_pressed = 0x7f08010b;
        public static final int notification_bg_normal = 0x7f08010c;
        public static final int notification_bg_normal_pressed = 0x7f08010d;
        public static final int notification_icon_background = 0x7f08010e;
        public static final int notification_template_icon_bg = 0x7f08010f;
        public static final int notification_template_icon_low_bg = 0x7f080110;
        public static final int notification_tile_bg = 0x7f080111;
        public static final int notify_panel_notification_icon_bg = 0x7f080112;
        public static final int selector_exo_button = 0x7f08012b;

        private drawable() {}
    }

    public static final class id {
        public static final int action0 = 0x7f090039;
        public static final int action_container = 0x7f090041;
        public static final int action_divider = 0x7f090043;
        public static final int action_image = 0x7f090044;
        public static final int action_text = 0x7f09004b;
        public static final int actions = 0x7f09004d;
        public static final int async = 0x7f09005c;
        public static final int blocking = 0x7f090069;
        public static final int cancel_action = 0x7f09007d;
        public static final int chronometer = 0x7f09009f;
        public static final int end_padder = 0x7f0900f1;
        public static final int exo_artwork = 0x7f0900fa;
        public static final int exo_buffering = 0x7f0900fb;
        public static final int exo_content_frame = 0x7f0900fc;
        public static final int exo_controller = 0x7f0900fd;
        public static final int exo_controller_placeholder = 0x7f0900fe;
        public static final int exo_duration = 0x7f0900ff;
        public static final int exo_error_message = 0x7f090100;
        public static final int exo_ffwd = 0x7f090101;
        public static final int exo_next = 0x7f090102;
        public static final int exo_overlay = 0x7f090103;
        public static final int exo_pause = 0x7f090104;
        public static final int exo_play = 0x7f090105;
        public static final int exo_position = 0x7f090106;
        public static final int exo_prev = 0x7f090107;
        public static final int exo_progress = 0x7f090108;
        public static final int exo_repeat_toggle = 0x7f09010a;
        public static final int exo_rew = 0x7f09010b;
        public static final int exo_shuffle = 0x7f09010c;
        public static final int exo_shutter = 0x7f09010d;
        public static final int exo_subtitles = 0x7f09010e;
        public static final int exo_track_selection_view = 0x7f09010f;
        public static final int fill = 0x7f09011b;
        public static final int fit = 0x7f090120;
        public static final int fixed_height = 0x7f090127;
        public static final int fixed_width = 0x7f090128;
        public static final int forever = 0x7f09012b;
        public static final int icon = 0x7f090145;
        public static final int icon_group = 0x7f090146;
        public static final int imageViewAudio = 0x7f09014f;
        public static final int imageViewFfw = 0x7f090150;
        public static final int imageViewNext = 0x7f090152;
        public static final int imageViewPause = 0x7f090153;
        public static final int imageViewPrev = 0x7f090155;
        public static final int imageViewRew = 0x7f090156;
        public static final int imageViewScaleType = 0x7f090157;
        public static final int imageViewSubtitle = 0x7f090158;
        public static final int info = 0x7f090159;
        public static final int italic = 0x7f09015d;
        public static final int line1 = 0x7f090169;
        public static final int line3 = 0x7f09016a;
        public static final int linearLayoutControls = 0x7f09016d;
        public static final int linearLayoutControlsBottom = 0x7f09016e;
        public static final int linearLayoutControlsLeft = 0x7f09016f;
        public static final int linearLayoutControlsRight = 0x7f090170;
        public static final int media_actions = 0x7f090180;
        public static final int none = 0x7f0901b5;
        public static final int normal = 0x7f0901b6;
        public static final int notification_background = 0x7f0901b7;
        public static final int notification_main_column = 0x7f0901b8;
        public static final int notification_main_column_container = 0x7f0901b9;
        public static final int progressBar = 0x7f0901e4;
        public static final int right_icon = 0x7f0901fa;
        public static final int right_side = 0x7f0901fb;
        public static final int seekBarProgress = 0x7f090220;
        public static final int status_bar_latest_event_content = 0x7f090256;
        public static final int surface_view = 0x7f09025d;
        public static final int tag_transition_group = 0x7f090266;
        public static final int text = 0x7f09026b;
        public static final int text2 = 0x7f09026c;
        public static final int textViewCurrentTime = 0x7f090274;
        public static final int textViewEndTime = 0x7f090277;
        public static final int textViewError = 0x7f090278;
        public static final int texture_view = 0x7f09028e;
        public static final int time = 0x7f090290;
        public static final int title = 0x7f090292;
        public static final int zoom = 0x7f0902cb;

        private id() {}
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 0x7f0a0004;
        public static final int status_bar_notification_info_maxnum = 0x7f0a001e;

        private integer() {}
    }

    public static final class layout {
        public static final int exo_list_divider = 0x7f0c005a;
        public static final int exo_playback_control_view = 0x7f0c005b;
        public static final int exo_player_control_view = 0x7f0c005c;
        public static final int exo_player_view = 0x7f0c005d;
        public static final int exo_simple_player_view = 0x7f0c005e;
        public static final int exo_track_selection_dialog = 0x7f0c005f;
        public static final int media_controller = 0x7f0c007d;
        public static final int notification_action = 0x7f0c00b7;
        public static final int notification_action_tombstone = 0x7f0c00b8;
        public static final int notification_media_action = 0x7f0c00b9;
        public static final int notification_media_cancel_action = 0x7f0c00ba;
        public static final int notification_template_big_media = 0x7f0c00bb;
        public static final int notification_template_big_media_custom = 0x7f0c00bc;
        public static final int notification_template_big_media_narrow = 0x7f0c00bd;
        public static final int notification_template_big_media_narrow_custom = 0x7f0c00be;
        public static final int notification_template_custom_big = 0x7f0c00bf;
        public static final int notification_template_icon_group = 0x7f0c00c0;
        public static final int notification_template_lines_media = 0x7f0c00c1;
        public static final int notification_template_media = 0x7f0c00c2;
        public static final int notification_template_media_custom = 0x7f0c00c3;
        public static final int notification_template_part_chronometer = 0x7f0c00c4;
        public static final int notification_template_part_time = 0x7f0c00c5;

        private layout() {}
    }

    public static final class string {
        public static final int exo_controls_fastforward_description = 0x7f1100eb;
        public static final int exo_controls_fullscreen_description = 0x7f1100ec;
        public static final int exo_controls_next_description = 0x7f1100ed;
        public static final int exo_controls_pause_description = 0x7f1100ee;
        public static final int exo_controls_play_description = 0x7f1100ef;
        public static final int exo_controls_previous_description = 0x7f1100f0;
        public static final int exo_controls_repeat_all_description = 0x7f1100f1;
        public static final int exo_controls_repeat_off_description = 0x7f1100f2;
        public static final int exo_controls_repeat_one_description = 0x7f1100f3;
        public static final int exo_controls_rewind_description = 0x7f1100f4;
        public static final int exo_controls_stop_description = 0x7f1100f7;
        public static final int exo_download_completed = 0x7f1100f9;
        public static final int exo_download_description = 0x7f1100fa;
        public static final int exo_download_downloading = 0x7f1100fb;
        public static final int exo_download_failed = 0x7f1100fc;
        public static final int exo_download_notification_channel_name = 0x7f1100fd;
        public static final int exo_download_removing = 0x7f1100fe;
        public static final int exo_item_list = 0x7f1100ff;
        public static final int exo_track_bitrate = 0x7f110100;
        public static final int exo_track_mono = 0x7f110101;
        public static final int exo_track_resolution = 0x7f110102;
        public static final int exo_track_selection_auto = 0x7f110107;
        public static final int exo_track_selection_none = 0x7f110108;
        public static final int exo_track_selection_title_audio = 0x7f110109;
        public static final int exo_track_selection_title_text = 0x7f11010a;
        public static final int exo_track_selection_title_video = 0x7f11010b;
        public static final int exo_track_stereo = 0x7f11010c;
        public static final int exo_track_surround = 0x7f11010d;
        public static final int exo_track_surround_5_point_1 = 0x7f11010e;
        public static final int exo_track_surround_7_point_1 = 0x7f11010f;
        public static final int exo_track_unknown = 0x7f110110;
        public static final int status_bar_notification_info_overflow = 0x7f1101b8;

        private string() {}
    }

    public static final class style {
        public static final int ExoMediaButton = 0x7f1200fe;
        public static final int ExoMediaButton_FastForward = 0x7f1200ff;
        public static final int ExoMediaButton_Next = 0x7f120100;
        public static final int ExoMediaButton_Pause = 0x7f120101;
        public static final int ExoMediaButton_Play = 0x7f120102;
        public static final int ExoMediaButton_Previous = 0x7f120103;
        public static final int ExoMediaButton_Rewind = 0x7f120104;
        public static final int ExoPlayerButton = 0x7f120106;
        public static final int TextAppearance_Compat_Notification = 0x7f120193;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f120194;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f120195;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f120196;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f120197;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f120198;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f120199;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f12019a;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f12019b;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f12019c;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f120283;
        public static final int Widget_Compat_NotificationActionText = 0x7f120284;

        private style() {}
    }

    public static final class styleable {
        public static final int AspectRatioFrameLayout_resize_mode = 0;
        public static final int DefaultTimeBar_ad_marker_color = 0;
        public static final int DefaultTimeBar_ad_marker_width = 1;
        public static final int DefaultTimeBar_bar_height = 2;
        public static final int DefaultTimeBar_buffered_color = 3;
        public static final int DefaultTimeBar_played_ad_marker_color = 4;
        public static final int DefaultTimeBar_played_color = 5;
        public static final int DefaultTimeBar_scrubber_color = 6;
        public static final int DefaultTimeBar_scrubber_disabled_size = 7;
        public static final int DefaultTimeBar_scrubber_dragged_size = 8;
        public static final int DefaultTimeBar_scrubber_drawable = 9;
        public static final int DefaultTimeBar_scrubber_enabled_size = 10;
        public static final int DefaultTimeBar_touch_target_height = 11;
        public static final int DefaultTimeBar_unplayed_color = 12;
        public static final int ExoPlayerView_epv_surface_type = 0;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int PlayerControlView_ad_marker_color = 0;
        public static final int PlayerControlView_ad_marker_width = 1;
        public static final int PlayerControlView_bar_height = 2;
        public static final int PlayerControlView_buffered_color = 3;
        public static final int PlayerControlView_controller_layout_id = 4;
        public static final int PlayerControlView_fastforward_increment = 5;
        public static final int PlayerControlView_played_ad_marker_color = 6;
        public static final int PlayerControlView_played_color = 7;
        public static final int PlayerControlView_repeat_toggle_modes = 8;
        public static final int PlayerControlView_rewind_increment = 9;
        public static final int PlayerControlView_scrubber_color = 10;
        public static final int PlayerControlView_scrubber_disabled_size = 11;
        public static final int PlayerControlView_scrubber_dragged_size = 12;
        public static final int PlayerControlView_scrubber_drawable = 13;
        public static final int PlayerControlView_scrubber_enabled_size = 14;
        public static final int PlayerControlView_show_shuffle_button = 15;
        public static final int PlayerControlView_show_timeout = 16;
        public static final int PlayerControlView_time_bar_min_update_interval = 17;
        public static final int PlayerControlView_touch_target_height = 18;
        public static final int PlayerControlView_unplayed_color = 19;
        public static final int PlayerView_ad_marker_color = 0;
        public static final int PlayerView_ad_marker_width = 1;
        public static final int PlayerView_auto_show = 2;
        public static final int PlayerView_bar_height = 3;
        public static final int PlayerView_buffered_color = 4;
        public static final int PlayerView_controller_layout_id = 5;
        public static final int PlayerView_default_artwork = 6;
        public static final int PlayerView_fastforward_increment = 7;
        public static final int PlayerView_hide_during_ads = 8;
        public static final int PlayerView_hide_on_touch = 9;
        public static final int PlayerView_keep_content_on_player_reset = 10;
        public static final int PlayerView_played_ad_marker_color = 11;
        public static final int PlayerView_played_color = 12;
        public static final int PlayerView_player_layout_id = 13;
        public static final int PlayerView_repeat_toggle_modes = 14;
        public static final int PlayerView_resize_mode = 15;
        public static final int PlayerView_rewind_increment = 16;
        public static final int PlayerView_scrubber_color = 17;
        public static final int PlayerView_scrubber_disabled_size = 18;
        public static final int PlayerView_scrubber_dragged_size = 19;
        public static final int PlayerView_scrubber_drawable = 20;
        public static final int PlayerView_scrubber_enabled_size = 21;
        public static final int PlayerView_show_buffering = 22;
        public static final int PlayerView_show_shuffle_button = 23;
        public static final int PlayerView_show_timeout = 24;
        public static final int PlayerView_shutter_background_color = 25;
        public static final int PlayerView_surface_type = 26;
        public static final int PlayerView_time_bar_min_update_interval = 27;
        public static final int PlayerView_touch_target_height = 28;
        public static final int PlayerView_unplayed_color = 29;
        public static final int PlayerView_use_artwork = 30;
        public static final int PlayerView_use_controller = 31;
        public static final int[] AspectRatioFrameLayout = new int[] {
            0x7f0402ec
        };
        public static final int[] DefaultTimeBar = new int[] {
            0x7f040026,
            0x7f040027,
            0x7f040056,
            0x7f040095,
            0x7f0402ce,
            0x7f0402cf,
            0x7f040308,
            0x7f040309,
            0x7f04030a,
            0x7f04030b,
            0x7f04030c,
            0x7f0403b2,
            0x7f0403be
        };
        public static final int[] ExoPlayerView = new int[] {
            0x7f04017d
        };
        public static final int[] FontFamily = new int[] {
            0x7f0401c0,
            0x7f0401c1,
            0x7f0401c2,
            0x7f0401c3,
            0x7f0401c4,
            0x7f0401c5
        };
        public static final int[] FontFamilyFont = new int[] {
            0x01010532,
            0x01010533,
            0x0101053f,
            0x0101056f,
            0x01010570,
            0x7f0401be,
            0x7f0401c6,
            0x7f0401c7,
            0x7f0401c8,
            0x7f0403bd
        };
        public static final int[] PlayerControlView = new int[] {
            0x7f040026,
            0x7f040027,
            0x7f040056,
            0x7f040095,
            0x7f040112,
            0x7f0401a6,
            0x7f0402ce,
            0x7f0402cf,
            0x7f0402eb,
            0x7f0402f0,
            0x7f040308,
            0x7f040309,
            0x7f04030a,
            0x7f04030b,
            0x7f04030c,
            0x7f04031f,
            0x7f040320,
            0x7f04039b,
            0x7f0403b2,
            0x7f0403be
        };
        public static final int[] PlayerView = new int[] {
            0x7f040026,
            0x7f040027,
            0x7f040045,
            0x7f040056,
            0x7f040095,
            0x7f040112,
            0x7f040138,
            0x7f0401a6,
            0x7f0401de,
            0x7f0401df,
            0x7f040211,
            0x7f0402ce,
            0x7f0402cf,
            0x7f0402d0,
            0x7f0402eb,
            0x7f0402ec,
            0x7f0402f0,
            0x7f040308,
            0x7f040309,
            0x7f04030a,
            0x7f04030b,
            0x7f04030c,
            0x7f04031e,
            0x7f04031f,
            0x7f040320,
            0x7f040322,
            0x7f040352,
            0x7f04039b,
            0x7f0403b2,
            0x7f0403be,
            0x7f0403c1,
            0x7f0403c2
        };

        private styleable() {}
    }
}
