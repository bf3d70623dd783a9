package hu.sydator.commons.widgets.modular;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int choiceMode = 2130968777;
        public static final int extra_padding_end = 2130968980;
        public static final int extra_padding_start = 2130968981;
        public static final int extra_rendered_area = 2130968982;
        public static final int fastScrollEnabled = 2130968993;
        public static final int fastScrollHorizontalThumbDrawable = 2130968994;
        public static final int fastScrollHorizontalTrackDrawable = 2130968995;
        public static final int fastScrollVerticalThumbDrawable = 2130968996;
        public static final int fastScrollVerticalTrackDrawable = 2130968997;
        public static final int focusLock = 2130969021;
        public static final int font = 2130969022;
        public static final int fontProviderAuthority = 2130969024;
        public static final int fontProviderCerts = 2130969025;
        public static final int fontProviderFetchStrategy = 2130969026;
        public static final int fontProviderFetchTimeout = 2130969027;
        public static final int fontProviderPackage = 2130969028;
        public static final int fontProviderQuery = 2130969029;
        public static final int fontStyle = 2130969030;
        public static final int fontWeight = 2130969032;
        public static final int layoutManager = 2130969113;
        public static final int orientation = 2130969266;
        public static final int reverseLayout = 2130969327;
        public static final int spanCount = 2130969393;
        public static final int stackFromEnd = 2130969400;
        public static final int view_cache_size = 2130969542;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
        public static final int isTablet = 2131034117;

        private bool() {
        }
    }

    public static final class color {
        public static final int amber_100 = 2131099679;
        public static final int amber_200 = 2131099680;
        public static final int amber_300 = 2131099681;
        public static final int amber_400 = 2131099682;
        public static final int amber_50 = 2131099683;
        public static final int amber_500 = 2131099684;
        public static final int amber_600 = 2131099685;
        public static final int amber_700 = 2131099686;
        public static final int amber_800 = 2131099687;
        public static final int amber_900 = 2131099688;
        public static final int amber_A100 = 2131099689;
        public static final int amber_A200 = 2131099690;
        public static final int amber_A400 = 2131099691;
        public static final int amber_A700 = 2131099692;
        public static final int black = 2131099706;
        public static final int black_12 = 2131099707;
        public static final int black_26 = 2131099708;
        public static final int black_54 = 2131099709;
        public static final int black_87 = 2131099710;
        public static final int blue_100 = 2131099712;
        public static final int blue_200 = 2131099713;
        public static final int blue_300 = 2131099714;
        public static final int blue_400 = 2131099715;
        public static final int blue_50 = 2131099716;
        public static final int blue_500 = 2131099717;
        public static final int blue_600 = 2131099718;
        public static final int blue_700 = 2131099719;
        public static final int blue_800 = 2131099720;
        public static final int blue_900 = 2131099721;
        public static final int blue_A100 = 2131099722;
        public static final int blue_A200 = 2131099723;
        public static final int blue_A400 = 2131099724;
        public static final int blue_A700 = 2131099725;
        public static final int blue_grey_100 = 2131099726;
        public static final int blue_grey_200 = 2131099727;
        public static final int blue_grey_300 = 2131099728;
        public static final int blue_grey_400 = 2131099729;
        public static final int blue_grey_50 = 2131099730;
        public static final int blue_grey_500 = 2131099731;
        public static final int blue_grey_600 = 2131099732;
        public static final int blue_grey_700 = 2131099733;
        public static final int blue_grey_800 = 2131099734;
        public static final int blue_grey_900 = 2131099735;
        public static final int brown_100 = 2131099759;
        public static final int brown_200 = 2131099760;
        public static final int brown_300 = 2131099761;
        public static final int brown_400 = 2131099762;
        public static final int brown_50 = 2131099763;
        public static final int brown_500 = 2131099764;
        public static final int brown_600 = 2131099765;
        public static final int brown_700 = 2131099766;
        public static final int brown_800 = 2131099767;
        public static final int brown_900 = 2131099768;
        public static final int cyan_100 = 2131099811;
        public static final int cyan_200 = 2131099812;
        public static final int cyan_300 = 2131099813;
        public static final int cyan_400 = 2131099814;
        public static final int cyan_50 = 2131099815;
        public static final int cyan_500 = 2131099816;
        public static final int cyan_600 = 2131099817;
        public static final int cyan_700 = 2131099818;
        public static final int cyan_800 = 2131099819;
        public static final int cyan_900 = 2131099820;
        public static final int cyan_A100 = 2131099821;
        public static final int cyan_A200 = 2131099822;
        public static final int cyan_A400 = 2131099823;
        public static final int cyan_A700 = 2131099824;
        public static final int deep_orange_100 = 2131099825;
        public static final int deep_orange_200 = 2131099826;
        public static final int deep_orange_300 = 2131099827;
        public static final int deep_orange_400 = 2131099828;
        public static final int deep_orange_50 = 2131099829;
        public static final int deep_orange_500 = 2131099830;
        public static final int deep_orange_600 = 2131099831;
        public static final int deep_orange_700 = 2131099832;
        public static final int deep_orange_800 = 2131099833;
        public static final int deep_orange_900 = 2131099834;
        public static final int deep_orange_A100 = 2131099835;
        public static final int deep_orange_A200 = 2131099836;
        public static final int deep_orange_A400 = 2131099837;
        public static final int deep_orange_A700 = 2131099838;
        public static final int deep_purple_100 = 2131099839;
        public static final int deep_purple_200 = 2131099840;
        public static final int deep_purple_300 = 2131099841;
        public static final int deep_purple_400 = 2131099842;
        public static final int deep_purple_50 = 2131099843;
        public static final int deep_purple_500 = 2131099844;
        public static final int deep_purple_600 = 2131099845;
        public static final int deep_purple_700 = 2131099846;
        public static final int deep_purple_800 = 2131099847;
        public static final int deep_purple_900 = 2131099848;
        public static final int deep_purple_A100 = 2131099849;
        public static final int deep_purple_A200 = 2131099850;
        public static final int deep_purple_A400 = 2131099851;
        public static final int deep_purple_A700 = 2131099852;
        public static final int green_100 = 2131099914;
        public static final int green_200 = 2131099915;
        public static final int green_300 = 2131099916;
        public static final int green_400 = 2131099917;
        public static final int green_50 = 2131099918;
        public static final int green_500 = 2131099919;
        public static final int green_600 = 2131099920;
        public static final int green_700 = 2131099921;
        public static final int green_800 = 2131099922;
        public static final int green_900 = 2131099923;
        public static final int green_A100 = 2131099924;
        public static final int green_A200 = 2131099925;
        public static final int green_A400 = 2131099926;
        public static final int green_A700 = 2131099927;
        public static final int grey_100 = 2131099929;
        public static final int grey_200 = 2131099930;
        public static final int grey_300 = 2131099931;
        public static final int grey_400 = 2131099932;
        public static final int grey_50 = 2131099933;
        public static final int grey_500 = 2131099934;
        public static final int grey_600 = 2131099935;
        public static final int grey_700 = 2131099936;
        public static final int grey_800 = 2131099937;
        public static final int grey_900 = 2131099938;
        public static final int indigo_100 = 2131099942;
        public static final int indigo_200 = 2131099943;
        public static final int indigo_300 = 2131099944;
        public static final int indigo_400 = 2131099945;
        public static final int indigo_50 = 2131099946;
        public static final int indigo_500 = 2131099947;
        public static final int indigo_600 = 2131099948;
        public static final int indigo_700 = 2131099949;
        public static final int indigo_800 = 2131099950;
        public static final int indigo_900 = 2131099951;
        public static final int indigo_A100 = 2131099952;
        public static final int indigo_A200 = 2131099953;
        public static final int indigo_A400 = 2131099954;
        public static final int indigo_A700 = 2131099955;
        public static final int light_blue_100 = 2131099956;
        public static final int light_blue_200 = 2131099957;
        public static final int light_blue_300 = 2131099958;
        public static final int light_blue_400 = 2131099959;
        public static final int light_blue_50 = 2131099960;
        public static final int light_blue_500 = 2131099961;
        public static final int light_blue_600 = 2131099962;
        public static final int light_blue_700 = 2131099963;
        public static final int light_blue_800 = 2131099964;
        public static final int light_blue_900 = 2131099965;
        public static final int light_blue_A100 = 2131099966;
        public static final int light_blue_A200 = 2131099967;
        public static final int light_blue_A400 = 2131099968;
        public static final int light_blue_A700 = 2131099969;
        public static final int light_green_100 = 2131099970;
        public static final int light_green_200 = 2131099971;
        public static final int light_green_300 = 2131099972;
        public static final int light_green_400 = 2131099973;
        public static final int light_green_50 = 2131099974;
        public static final int light_green_500 = 2131099975;
        public static final int light_green_600 = 2131099976;
        public static final int light_green_700 = 2131099977;
        public static final int light_green_800 = 2131099978;
        public static final int light_green_900 = 2131099979;
        public static final int light_green_A100 = 2131099980;
        public static final int light_green_A200 = 2131099981;
        public static final int light_green_A400 = 2131099982;
        public static final int light_green_A700 = 2131099983;
        public static final int lime_100 = 2131099985;
        public static final int lime_200 = 2131099986;
        public static final int lime_300 = 2131099987;
        public static final int lime_400 = 2131099988;
        public static final int lime_50 = 2131099989;
        public static final int lime_500 = 2131099990;
        public static final int lime_600 = 2131099991;
        public static final int lime_700 = 2131099992;
        public static final int lime_800 = 2131099993;
        public static final int lime_900 = 2131099994;
        public static final int lime_A100 = 2131099995;
        public static final int lime_A200 = 2131099996;
        public static final int lime_A400 = 2131099997;
        public static final int lime_A700 = 2131099998;
        public static final int notification_action_color_filter = 2131100076;
        public static final int notification_icon_bg_color = 2131100077;
        public static final int orange_100 = 2131100079;
        public static final int orange_200 = 2131100080;
        public static final int orange_300 = 2131100081;
        public static final int orange_400 = 2131100082;
        public static final int orange_50 = 2131100083;
        public static final int orange_500 = 2131100084;
        public static final int orange_600 = 2131100085;
        public static final int orange_700 = 2131100086;
        public static final int orange_800 = 2131100087;
        public static final int orange_900 = 2131100088;
        public static final int orange_A100 = 2131100089;
        public static final int orange_A200 = 2131100090;
        public static final int orange_A400 = 2131100091;
        public static final int orange_A700 = 2131100092;
        public static final int pink_100 = 2131100093;
        public static final int pink_200 = 2131100094;
        public static final int pink_300 = 2131100095;
        public static final int pink_400 = 2131100096;
        public static final int pink_50 = 2131100097;
        public static final int pink_500 = 2131100098;
        public static final int pink_600 = 2131100099;
        public static final int pink_700 = 2131100100;
        public static final int pink_800 = 2131100101;
        public static final int pink_900 = 2131100102;
        public static final int pink_A100 = 2131100103;
        public static final int pink_A200 = 2131100104;
        public static final int pink_A400 = 2131100105;
        public static final int pink_A700 = 2131100106;
        public static final int purple_100 = 2131100125;
        public static final int purple_200 = 2131100126;
        public static final int purple_300 = 2131100127;
        public static final int purple_400 = 2131100128;
        public static final int purple_50 = 2131100129;
        public static final int purple_500 = 2131100130;
        public static final int purple_600 = 2131100131;
        public static final int purple_700 = 2131100132;
        public static final int purple_800 = 2131100133;
        public static final int purple_900 = 2131100134;
        public static final int purple_A100 = 2131100135;
        public static final int purple_A200 = 2131100136;
        public static final int purple_A400 = 2131100137;
        public static final int purple_A700 = 2131100138;
        public static final int red_100 = 2131100139;
        public static final int red_200 = 2131100140;
        public static final int red_300 = 2131100141;
        public static final int red_400 = 2131100142;
        public static final int red_50 = 2131100143;
        public static final int red_500 = 2131100144;
        public static final int red_600 = 2131100145;
        public static final int red_700 = 2131100146;
        public static final int red_800 = 2131100147;
        public static final int red_900 = 2131100148;
        public static final int red_A100 = 2131100149;
        public static final int red_A200 = 2131100150;
        public static final int red_A400 = 2131100151;
        public static final int red_A700 = 2131100152;
        public static final int ripple_material_light = 2131100154;
        public static final int secondary_text_default_material_light = 2131100156;
        public static final int teal_100 = 2131100168;
        public static final int teal_200 = 2131100169;
        public static final int teal_300 = 2131100170;
        public static final int teal_400 = 2131100171;
        public static final int teal_50 = 2131100172;
        public static final int teal_500 = 2131100173;
        public static final int teal_600 = 2131100174;
        public static final int teal_700 = 2131100175;
        public static final int teal_800 = 2131100176;
        public static final int teal_900 = 2131100177;
        public static final int teal_A100 = 2131100178;
        public static final int teal_A200 = 2131100179;
        public static final int teal_A400 = 2131100180;
        public static final int teal_A700 = 2131100181;
        public static final int white = 2131100187;
        public static final int white_100 = 2131100188;
        public static final int white_12 = 2131100189;
        public static final int white_30 = 2131100190;
        public static final int white_70 = 2131100191;
        public static final int yellow_100 = 2131100195;
        public static final int yellow_200 = 2131100196;
        public static final int yellow_300 = 2131100197;
        public static final int yellow_400 = 2131100198;
        public static final int yellow_50 = 2131100199;
        public static final int yellow_500 = 2131100200;
        public static final int yellow_600 = 2131100201;
        public static final int yellow_700 = 2131100202;
        public static final int yellow_800 = 2131100203;
        public static final int yellow_900 = 2131100204;
        public static final int yellow_A100 = 2131100205;
        public static final int yellow_A200 = 2131100206;
        public static final int yellow_A400 = 2131100207;
        public static final int yellow_A700 = 2131100208;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165300;
        public static final int compat_button_inset_vertical_material = 2131165301;
        public static final int compat_button_padding_horizontal_material = 2131165302;
        public static final int compat_button_padding_vertical_material = 2131165303;
        public static final int compat_control_corner_material = 2131165304;
        public static final int fastscroll_default_thickness = 2131165371;
        public static final int fastscroll_margin = 2131165372;
        public static final int fastscroll_minimum_range = 2131165373;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165381;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165382;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165383;
        public static final int notification_action_icon_size = 2131165548;
        public static final int notification_action_text_size = 2131165549;
        public static final int notification_big_circle_margin = 2131165550;
        public static final int notification_content_margin_start = 2131165551;
        public static final int notification_large_icon_height = 2131165552;
        public static final int notification_large_icon_width = 2131165553;
        public static final int notification_main_column_padding_top = 2131165554;
        public static final int notification_media_narrow_margin = 2131165555;
        public static final int notification_right_icon_size = 2131165556;
        public static final int notification_right_side_padding_top = 2131165557;
        public static final int notification_small_icon_background_padding = 2131165558;
        public static final int notification_small_icon_size_as_large = 2131165559;
        public static final int notification_subtext_size = 2131165560;
        public static final int notification_top_pad = 2131165561;
        public static final int notification_top_pad_large_text = 2131165562;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131230983;
        public static final int notification_bg = 2131230984;
        public static final int notification_bg_low = 2131230985;
        public static final int notification_bg_low_normal = 2131230986;
        public static final int notification_bg_low_pressed = 2131230987;
        public static final int notification_bg_normal = 2131230988;
        public static final int notification_bg_normal_pressed = 2131230989;
        public static final int notification_icon_background = 2131230990;
        public static final int notification_template_icon_bg = 2131230991;
        public static final int notification_template_icon_low_bg = 2131230992;
        public static final int notification_tile_bg = 2131230993;
        public static final int notify_panel_notification_icon_bg = 2131230994;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131296321;
        public static final int action_divider = 2131296323;
        public static final int action_image = 2131296324;
        public static final int action_text = 2131296331;
        public static final int actions = 2131296333;
        public static final int async = 2131296348;
        public static final int blocking = 2131296361;
        public static final int bound = 2131296364;
        public static final int chronometer = 2131296415;
        public static final int forever = 2131296555;
        public static final int horizontal = 2131296579;
        public static final int icon = 2131296581;
        public static final int icon_group = 2131296582;
        public static final int info = 2131296601;
        public static final int italic = 2131296605;
        public static final int item_touch_helper_previous_elevation = 2131296606;
        public static final int line1 = 2131296617;
        public static final int line3 = 2131296618;
        public static final int module = 2131296646;
        public static final int modulelayout = 2131296655;
        public static final int multiChoice = 2131296683;
        public static final int none = 2131296693;
        public static final int normal = 2131296694;
        public static final int notification_background = 2131296695;
        public static final int notification_main_column = 2131296696;
        public static final int notification_main_column_container = 2131296697;
        public static final int position = 2131296735;
        public static final int right_icon = 2131296762;
        public static final int right_side = 2131296763;
        public static final int singleChoice = 2131296826;
        public static final int text = 2131296875;
        public static final int text2 = 2131296876;
        public static final int time = 2131296912;
        public static final int title = 2131296914;
        public static final int valueanimator = 2131296945;
        public static final int vertical = 2131296947;
        public static final int viewholder = 2131296956;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361822;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131493047;
        public static final int notification_action_tombstone = 2131493048;
        public static final int notification_template_custom_big = 2131493055;
        public static final int notification_template_icon_group = 2131493056;
        public static final int notification_template_part_chronometer = 2131493060;
        public static final int notification_template_part_time = 2131493061;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131820984;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131886483;
        public static final int TextAppearance_Compat_Notification_Info = 2131886484;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886486;
        public static final int TextAppearance_Compat_Notification_Time = 2131886489;
        public static final int TextAppearance_Compat_Notification_Title = 2131886491;
        public static final int Widget_Compat_NotificationActionContainer = 2131886723;
        public static final int Widget_Compat_NotificationActionText = 2131886724;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029};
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
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969022, 2130969030, 2130969031, 2130969032, 2130969533};
        public static final int[] ModuleView = {2130968777, 2130968980, 2130968981, 2130968982, 2130969021, 2130969266, 2130969542};
        public static final int ModuleView_choiceMode = 0;
        public static final int ModuleView_extra_padding_end = 1;
        public static final int ModuleView_extra_padding_start = 2;
        public static final int ModuleView_extra_rendered_area = 3;
        public static final int ModuleView_focusLock = 4;
        public static final int ModuleView_orientation = 5;
        public static final int ModuleView_view_cache_size = 6;
        public static final int[] RecyclerView = {16842948, 16842987, 16842993, 2130968993, 2130968994, 2130968995, 2130968996, 2130968997, 2130969113, 2130969327, 2130969393, 2130969400};
        public static final int RecyclerView_android_clipToPadding = 1;
        public static final int RecyclerView_android_descendantFocusability = 2;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 3;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static final int RecyclerView_layoutManager = 8;
        public static final int RecyclerView_reverseLayout = 9;
        public static final int RecyclerView_spanCount = 10;
        public static final int RecyclerView_stackFromEnd = 11;
        public static final int[] StaticModuleView = {2130969266};
        public static final int StaticModuleView_orientation = 0;

        private styleable() {
        }
    }
}
