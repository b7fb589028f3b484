package com.cyvero.jycpa;

public final class R {
    public static final class id {
        public static final int btn_agree = 0x7f030000;
        public static final int btn_back = 0x7f030001;
        public static final int btn_clear = 0x7f030002;
        public static final int btn_clear_history = 0x7f030003;
        public static final int btn_disagree = 0x7f030004;
        public static final int btn_fav = 0x7f030005;
        public static final int btn_preset_10 = 0x7f030006;
        public static final int btn_preset_15 = 0x7f030007;
        public static final int btn_preset_3 = 0x7f030008;
        public static final int btn_preset_5 = 0x7f030009;
        public static final int btn_reset = 0x7f03000a;
        public static final int btn_start_pause = 0x7f03000b;
        public static final int container = 0x7f03000c;
        public static final int et_min = 0x7f03000d;
        public static final int et_query = 0x7f03000e;
        public static final int et_sec = 0x7f03000f;
        public static final int grid_categories = 0x7f030010;
        public static final int history_container = 0x7f030011;
        public static final int history_section = 0x7f030012;
        public static final int ico_home = 0x7f030013;
        public static final int ico_me = 0x7f030014;
        public static final int ico_notes = 0x7f030015;
        public static final int ico_timer = 0x7f030016;
        public static final int ing_container = 0x7f030017;
        public static final int label_home = 0x7f030018;
        public static final int label_me = 0x7f030019;
        public static final int label_notes = 0x7f03001a;
        public static final int label_timer = 0x7f03001b;
        public static final int list = 0x7f03001c;
        public static final int meal_container = 0x7f03001d;
        public static final int nav = 0x7f03001e;
        public static final int note_cancel = 0x7f03001f;
        public static final int note_clear = 0x7f030020;
        public static final int note_edit = 0x7f030021;
        public static final int note_edit_box = 0x7f030022;
        public static final int note_save = 0x7f030023;
        public static final int note_view = 0x7f030024;
        public static final int note_view_box = 0x7f030025;
        public static final int progress_ring = 0x7f030026;
        public static final int rel_container = 0x7f030027;
        public static final int rel_title = 0x7f030028;
        public static final int row_about = 0x7f030029;
        public static final int row_agreement = 0x7f03002a;
        public static final int row_fav = 0x7f03002b;
        public static final int row_privacy = 0x7f03002c;
        public static final int row_viewed = 0x7f03002d;
        public static final int search_bar = 0x7f03002e;
        public static final int stat_fav = 0x7f03002f;
        public static final int stat_note = 0x7f030030;
        public static final int stat_viewed = 0x7f030031;
        public static final int step_container = 0x7f030032;
        public static final int tab_home = 0x7f030033;
        public static final int tab_me = 0x7f030034;
        public static final int tab_notes = 0x7f030035;
        public static final int tab_timer = 0x7f030036;
        public static final int tv_agreement_link = 0x7f030037;
        public static final int tv_amount = 0x7f030038;
        public static final int tv_app_name = 0x7f030039;
        public static final int tv_count = 0x7f03003a;
        public static final int tv_desc = 0x7f03003b;
        public static final int tv_emoji = 0x7f03003c;
        public static final int tv_empty = 0x7f03003d;
        public static final int tv_fav_count = 0x7f03003e;
        public static final int tv_icp = 0x7f03003f;
        public static final int tv_meal_subtitle = 0x7f030040;
        public static final int tv_meal_title = 0x7f030041;
        public static final int tv_meta = 0x7f030042;
        public static final int tv_name = 0x7f030043;
        public static final int tv_note = 0x7f030044;
        public static final int tv_num = 0x7f030045;
        public static final int tv_privacy_content = 0x7f030046;
        public static final int tv_privacy_link = 0x7f030047;
        public static final int tv_privacy_subtitle = 0x7f030048;
        public static final int tv_privacy_summary = 0x7f030049;
        public static final int tv_stat_fav = 0x7f03004a;
        public static final int tv_stat_note = 0x7f03004b;
        public static final int tv_stat_viewed = 0x7f03004c;
        public static final int tv_state = 0x7f03004d;
        public static final int tv_subtitle = 0x7f03004e;
        public static final int tv_text = 0x7f03004f;
        public static final int tv_time = 0x7f030050;
        public static final int tv_tips = 0x7f030051;
        public static final int tv_title = 0x7f030052;
        public static final int tv_total = 0x7f030053;
        public static final int tv_version = 0x7f030054;
        public static final int tv_viewed_count = 0x7f030055;
        public static final int tv_weekly_subtitle = 0x7f030056;
        public static final int tv_weekly_title = 0x7f030057;
        public static final int webview = 0x7f030058;
        public static final int weekly_container = 0x7f030059;
    }

    public static final class layout {
        public static final int activity_category = 0x7f040000;
        public static final int activity_detail = 0x7f040001;
        public static final int activity_fav_list = 0x7f040002;
        public static final int activity_main = 0x7f040003;
        public static final int activity_privacy = 0x7f040004;
        public static final int activity_search = 0x7f040005;
        public static final int activity_viewed = 0x7f040006;
        public static final int activity_webview = 0x7f040007;
        public static final int dialog_privacy = 0x7f040008;
        public static final int fragment_home = 0x7f040009;
        public static final int fragment_me = 0x7f04000a;
        public static final int fragment_notes = 0x7f04000b;
        public static final int fragment_timer = 0x7f04000c;
        public static final int header_home = 0x7f04000d;
        public static final int item_category = 0x7f04000e;
        public static final int item_ingredient = 0x7f04000f;
        public static final int item_note = 0x7f040010;
        public static final int item_recipe_card = 0x7f040011;
        public static final int item_recipe_card_wide = 0x7f040012;
        public static final int item_recipe_row = 0x7f040013;
        public static final int item_step = 0x7f040014;
        public static final int view_bottom_nav = 0x7f040015;
    }

    public static final class drawable {
        public static final int banner_afternoon = 0x7f020000;
        public static final int banner_breakfast = 0x7f020001;
        public static final int banner_dinner = 0x7f020002;
        public static final int banner_lunch = 0x7f020003;
        public static final int banner_midnight = 0x7f020004;
        public static final int banner_splash = 0x7f020005;
        public static final int bg_btn_ghost = 0x7f020006;
        public static final int bg_btn_primary = 0x7f020007;
        public static final int bg_card_me_header = 0x7f020008;
        public static final int bg_card_white = 0x7f020009;
        public static final int bg_dialog_privacy = 0x7f02000a;
        public static final int bg_input_num = 0x7f02000b;
        public static final int bg_press_state = 0x7f02000c;
        public static final int bg_privacy_linkbox = 0x7f02000d;
        public static final int bg_privacy_top_band = 0x7f02000e;
        public static final int bg_progress_ring = 0x7f02000f;
        public static final int bg_progress_ring_fg = 0x7f020010;
        public static final int bg_search_bar = 0x7f020011;
        public static final int bg_search_chip = 0x7f020012;
        public static final int bg_step_num = 0x7f020013;
        public static final int bg_timer_ring = 0x7f020014;
        public static final int divider = 0x7f020015;
        public static final int ic_about = 0x7f020016;
        public static final int ic_arrow_right = 0x7f020017;
        public static final int ic_doc = 0x7f020018;
        public static final int ic_fav = 0x7f020019;
        public static final int ic_fav_filled = 0x7f02001a;
        public static final int ic_fav_outline = 0x7f02001b;
        public static final int ic_fav_solid = 0x7f02001c;
        public static final int ic_history = 0x7f02001d;
        public static final int ic_launcher_foreground = 0x7f02001e;
        public static final int ic_launcher_pic = 0x7f02001f;
        public static final int ic_nav_fav = 0x7f020020;
        public static final int ic_nav_home = 0x7f020021;
        public static final int ic_nav_me = 0x7f020022;
        public static final int ic_nav_notes = 0x7f020023;
        public static final int ic_nav_timer = 0x7f020024;
        public static final int ic_notes = 0x7f020025;
        public static final int ic_privacy = 0x7f020026;
        public static final int ic_search = 0x7f020027;
        public static final int ic_timer = 0x7f020028;
        public static final int progress_ring = 0x7f020029;
    }

    public static final class style {
        public static final int AppTheme = 0x7f080000;
        public static final int AppTheme_Main = 0x7f080001;
        public static final int AppTitleBar = 0x7f080002;
    }

    public static final class color {
        public static final int bg = 0x7f010000;
        public static final int bg_card = 0x7f010001;
        public static final int border = 0x7f010002;
        public static final int header_bg = 0x7f010003;
        public static final int launcher_background = 0x7f010004;
        public static final int primary = 0x7f010005;
        public static final int primary_dark = 0x7f010006;
        public static final int primary_light = 0x7f010007;
        public static final int text = 0x7f010008;
        public static final int text_sub = 0x7f010009;
        public static final int title_text_color = 0x7f01000a;
        public static final int transparent = 0x7f01000b;
        public static final int white = 0x7f01000c;
    }

    public static final class string {
        public static final int about_text = 0x7f070000;
        public static final int agreement_title = 0x7f070001;
        public static final int agreement_url = 0x7f070002;
        public static final int app_name = 0x7f070003;
        public static final int dialog_subtitle_res = 0x7f070004;
        public static final int icp_beian = 0x7f070005;
        public static final int privacy_full_html = 0x7f070006;
        public static final int privacy_summary = 0x7f070007;
        public static final int privacy_title = 0x7f070008;
        public static final int privacy_url = 0x7f070009;
        public static final int version_label = 0x7f07000a;
    }

    public static final class raw {
        public static final int beep = 0x7f060000;
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f050000;
        public static final int ic_launcher_round = 0x7f050001;
    }
}
