package cn.braletor.ott.app.user;

public final class R {

    public static final class anim {
        public static final int img = 0x6c040000;
    }
    public static final class array {
        public static final int my_empty_tip = 0x6c090000;
    }
    public static final class color {
        public static final int app_download_text_color = 0x6c080000;
        public static final int black_66 = 0x6c080001;
        public static final int carouse_item_bg_focus = 0x6c080002;
        public static final int carouse_item_bg_unfocus = 0x6c080003;
        public static final int carouse_item_focus = 0x6c080004;
        public static final int carouse_item_unfocus = 0x6c080005;
        public static final int colorAccent = 0x6c080006;
        public static final int colorPrimary = 0x6c080007;
        public static final int colorPrimaryDark = 0x6c080008;
        public static final int general_background_focus = 0x6c080009;
        public static final int general_background_unfocus = 0x6c08000a;
        public static final int general_key_unfocus = 0x6c08000b;
        public static final int home_tab_unfocus_color = 0x6c08000c;
        public static final int home_top_button_focus_color = 0x6c08000d;
        public static final int home_top_button_unfocus_color = 0x6c08000e;
        public static final int live_red = 0x6c08000f;
        public static final int my_live_blue = 0x6c080010;
        public static final int topic_button_60 = 0x6c080011;
        public static final int topic_tab_line = 0x6c080012;
        public static final int transparent = 0x6c080013;
        public static final int user_ffffff_20 = 0x6c080014;
        public static final int user_ffffff_40 = 0x6c080015;
        public static final int user_renew = 0x6c080016;
        public static final int version_text_color = 0x6c080017;
        public static final int white = 0x6c080018;
        public static final int white_10 = 0x6c080019;
        public static final int white_5 = 0x6c08001a;
        public static final int user_carouse_item_selector = 0x6c08001b;
        public static final int user_renew_text_selector = 0x6c08001c;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x6c060000;
        public static final int activity_vertical_margin = 0x6c060001;
    }
    public static final class drawable {
        public static final int abount_us = 0x6c020000;
        public static final int abount_us_qrcode = 0x6c020001;
        public static final int button_bg_focus = 0x6c020002;
        public static final int button_bg_normal = 0x6c020003;
        public static final int button_bg_selector = 0x6c020004;
        public static final int carousel_item_bg_selector = 0x6c020005;
        public static final int chan_user_message_focus = 0x6c020006;
        public static final int clear_focus = 0x6c020007;
        public static final int clear_normal = 0x6c020008;
        public static final int clear_selector = 0x6c020009;
        public static final int coupon_bg = 0x6c02000a;
        public static final int delete_video = 0x6c02000b;
        public static final int feedback_icon = 0x6c02000c;
        public static final int feedback_qrcode = 0x6c02000d;
        public static final int feendback_setting_shuxian = 0x6c02000e;
        public static final int general_left_img = 0x6c02000f;
        public static final int general_right_img = 0x6c020010;
        public static final int ic_launcher = 0x6c020011;
        public static final int imagefocus = 0x6c020012;
        public static final int imagefocus_chan = 0x6c020013;
        public static final int keyboard_type_btn_normal = 0x6c020014;
        public static final int keyboard_type_btn_selector = 0x6c020015;
        public static final int label_message_unsubscribe = 0x6c020016;
        public static final int load_cache = 0x6c020017;
        public static final int loading_data = 0x6c020018;
        public static final int loading_data_style = 0x6c020019;
        public static final int loading_progressbar = 0x6c02001a;
        public static final int loading_style = 0x6c02001b;
        public static final int message_item_bg_selector = 0x6c02001c;
        public static final int msg_unread_icon = 0x6c02001d;
        public static final int my_live_clock = 0x6c02001e;
        public static final int my_live_detile = 0x6c02001f;
        public static final int my_live_detile_se = 0x6c020020;
        public static final int my_live_jt3 = 0x6c020021;
        public static final int my_live_menu_line_wl = 0x6c020022;
        public static final int my_live_menu_line_yq = 0x6c020023;
        public static final int my_live_menu_se = 0x6c020024;
        public static final int my_live_menu_slect = 0x6c020025;
        public static final int my_live_menu_wl = 0x6c020026;
        public static final int my_live_menu_yq = 0x6c020027;
        public static final int my_live_no_img = 0x6c020028;
        public static final int my_record_empty = 0x6c020029;
        public static final int my_user_avatar_border_100 = 0x6c02002a;
        public static final int my_user_avatar_border_68 = 0x6c02002b;
        public static final int no_message_image = 0x6c02002c;
        public static final int package_pic = 0x6c02002d;
        public static final int player_setting_arrow_b = 0x6c02002e;
        public static final int setting_abount_qrcode = 0x6c02002f;
        public static final int setting_corners = 0x6c020030;
        public static final int setting_default = 0x6c020031;
        public static final int settings_arrowleft_a = 0x6c020032;
        public static final int settings_arrowleft_a_chan = 0x6c020033;
        public static final int settings_arrowleft_b = 0x6c020034;
        public static final int settings_arrowright_a = 0x6c020035;
        public static final int settings_arrowright_a_chan = 0x6c020036;
        public static final int settings_arrowright_b = 0x6c020037;
        public static final int settings_goright_a = 0x6c020038;
        public static final int settings_goright_b = 0x6c020039;
        public static final int settings_wp_selecter = 0x6c02003a;
        public static final int shape_progressbar_mini = 0x6c02003b;
        public static final int specila_collection_item_image = 0x6c02003c;
        public static final int title_memu_bg = 0x6c02003d;
        public static final int toast_bg2 = 0x6c02003e;
        public static final int toast_exitapp_bg = 0x6c02003f;
        public static final int toast_version_u8 = 0x6c020040;
        public static final int topic_tab_selector_se = 0x6c020041;
        public static final int update = 0x6c020042;
        public static final int user_btn_logout_focused = 0x6c020043;
        public static final int user_btn_logout_normal = 0x6c020044;
        public static final int user_btn_logout_selector = 0x6c020045;
        public static final int user_coupon_empty = 0x6c020046;
        public static final int user_logout_focused = 0x6c020047;
        public static final int user_logout_normal = 0x6c020048;
        public static final int user_message_bg = 0x6c020049;
        public static final int user_message_empty = 0x6c02004a;
        public static final int user_message_focus = 0x6c02004b;
        public static final int user_message_focus_chan = 0x6c02004c;
        public static final int user_messssage_focus = 0x6c02004d;
        public static final int user_no_vip_package = 0x6c02004e;
        public static final int user_package_bg_1 = 0x6c02004f;
        public static final int user_package_bg_2 = 0x6c020050;
        public static final int user_package_renew_bg_focus = 0x6c020051;
        public static final int user_package_renew_bg_normal = 0x6c020052;
        public static final int user_purchase_empty = 0x6c020053;
        public static final int user_renew_bg_selector = 0x6c020054;
        public static final int user_renew_focused = 0x6c020055;
        public static final int user_renew_normal = 0x6c020056;
        public static final int user_renew_package_selector = 0x6c020057;
        public static final int user_version_bg = 0x6c020058;
        public static final int user_vip = 0x6c020059;
        public static final int user_vip_logo = 0x6c02005a;
        public static final int vip_login_bg_selector = 0x6c02005b;
        public static final int vip_login_focused = 0x6c02005c;
        public static final int vip_login_normal = 0x6c02005d;
        public static final int vip_open_text = 0x6c02005e;
    }
    public static final class id {
        public static final int abount_us_main = 0x6c0a00a1;
        public static final int abount_us_main_rl = 0x6c0a00a0;
        public static final int abount_us_qrcode = 0x6c0a0006;
        public static final int abount_us_qrcode_info = 0x6c0a0007;
        public static final int abount_us_tid = 0x6c0a0012;
        public static final int abount_us_tid_content = 0x6c0a0013;
        public static final int about_setting = 0x6c0a00a4;
        public static final int about_setting_rl = 0x6c0a00a3;
        public static final int activity_message = 0x6c0a0014;
        public static final int activity_my_account = 0x6c0a0022;
        public static final int activity_open_vip = 0x6c0a0023;
        public static final int activity_pay_web = 0x6c0a002c;
        public static final int activity_user = 0x6c0a002e;
        public static final int bg = 0x6c0a00ac;
        public static final int bgImg = 0x6c0a0032;
        public static final int btn_login = 0x6c0a0024;
        public static final int btn_logout = 0x6c0a003c;
        public static final int clear_button = 0x6c0a0031;
        public static final int company_email = 0x6c0a000d;
        public static final int companyname = 0x6c0a0009;
        public static final int content = 0x6c0a0003;
        public static final int contentLayout = 0x6c0a0033;
        public static final int ctv0 = 0x6c0a009a;
        public static final int ctv_version = 0x6c0a009b;
        public static final int customer_phone = 0x6c0a007c;
        public static final int customerphone_content = 0x6c0a007d;
        public static final int detile = 0x6c0a0071;
        public static final int empty = 0x6c0a001e;
        public static final int errorLayout = 0x6c0a0020;
        public static final int feedback_qrcode_img = 0x6c0a007b;
        public static final int feedback_setting = 0x6c0a009e;
        public static final int feedback_setting_rl = 0x6c0a009d;
        public static final int feedback_setting_xian = 0x6c0a007a;
        public static final int focus1 = 0x6c0a0094;
        public static final int focus2 = 0x6c0a0097;
        public static final int focus3 = 0x6c0a009c;
        public static final int focus4 = 0x6c0a009f;
        public static final int focus5 = 0x6c0a00a2;
        public static final int focus6 = 0x6c0a00a5;
        public static final int focusView = 0x6c0a002d;
        public static final int generalListView = 0x6c0a0047;
        public static final int general_item_rl = 0x6c0a003f;
        public static final int general_setting = 0x6c0a0093;
        public static final int general_setting_rl = 0x6c0a0092;
        public static final int grid = 0x6c0a008d;
        public static final int horizontal_line = 0x6c0a007e;
        public static final int icon1 = 0x6c0a0060;
        public static final int icon2 = 0x6c0a0061;
        public static final int icon3 = 0x6c0a0062;
        public static final int icon4 = 0x6c0a0063;
        public static final int imgLayout = 0x6c0a0048;
        public static final int img_icon = 0x6c0a0117;
        public static final int img_rl = 0x6c0a0070;
        public static final int img_update = 0x6c0a0041;
        public static final int imgh = 0x6c0a00b6;
        public static final int initLoadingLayout = 0x6c0a001c;
        public static final int ip_content = 0x6c0a0089;
        public static final int ip_name = 0x6c0a0088;
        public static final int is_play_history_recyclerview = 0x6c0a0000;
        public static final int iv_backgroud = 0x6c0a0035;
        public static final int iv_delete = 0x6c0a0057;
        public static final int iv_pic = 0x6c0a0026;
        public static final int iv_pre_loading = 0x6c0a0045;
        public static final int iv_qrcode = 0x6c0a0036;
        public static final int kandian = 0x6c0a008f;
        public static final int label_view = 0x6c0a0038;
        public static final int leftArrow = 0x6c0a0043;
        public static final int live_list_list = 0x6c0a0068;
        public static final int live_list_menu = 0x6c0a0066;
        public static final int live_list_rv = 0x6c0a006d;
        public static final int live_list_rv_menu = 0x6c0a0067;
        public static final int live_list_rv_text = 0x6c0a006c;
        public static final int live_list_time_tv = 0x6c0a0065;
        public static final int live_list_tv = 0x6c0a0064;
        public static final int ll_clear_tip = 0x6c0a001a;
        public static final int ll_nav = 0x6c0a003d;
        public static final int ll_user_info = 0x6c0a0025;
        public static final int loading = 0x6c0a002b;
        public static final int local_idname = 0x6c0a0082;
        public static final int local_idname_content = 0x6c0a0083;
        public static final int local_info = 0x6c0a007f;
        public static final int local_mac_address = 0x6c0a0086;
        public static final int local_mac_address_content = 0x6c0a0087;
        public static final int local_pg = 0x6c0a0085;
        public static final int local_pg_num = 0x6c0a0084;
        public static final int mac_address = 0x6c0a0010;
        public static final int mac_address_content = 0x6c0a0011;
        public static final int message_all = 0x6c0a004f;
        public static final int message_info = 0x6c0a0050;
        public static final int message_num = 0x6c0a0019;
        public static final int my_live_jt = 0x6c0a006b;
        public static final int my_live_line = 0x6c0a0078;
        public static final int my_live_notext = 0x6c0a006e;
        public static final int my_live_sj = 0x6c0a0069;
        public static final int my_live_title = 0x6c0a0076;
        public static final int my_loading = 0x6c0a0039;
        public static final int mylive_right_father = 0x6c0a006a;
        public static final int name = 0x6c0a0040;
        public static final int nomessage = 0x6c0a0016;
        public static final int pb_progress = 0x6c0a0056;
        public static final int playListView = 0x6c0a0079;
        public static final int play_setting = 0x6c0a0096;
        public static final int play_setting_rl = 0x6c0a0095;
        public static final int qrcodeImg = 0x6c0a0005;
        public static final int qrcodeImg_rl = 0x6c0a0004;
        public static final int recyclerview = 0x6c0a002a;
        public static final int recyclerview_ll = 0x6c0a00af;
        public static final int reflectionImg = 0x6c0a0090;
        public static final int relative = 0x6c0a00ae;
        public static final int right = 0x6c0a0042;
        public static final int rightArrow = 0x6c0a0046;
        public static final int rl_content = 0x6c0a001b;
        public static final int rl_delete = 0x6c0a0053;
        public static final int rl_empty = 0x6c0a001d;
        public static final int rl_packages = 0x6c0a0029;
        public static final int rl_pic = 0x6c0a002f;
        public static final int rl_poster = 0x6c0a0054;
        public static final int scrollHorizontal = 0x6c0a0091;
        public static final int scrollview = 0x6c0a00ad;
        public static final int servicephone = 0x6c0a000b;
        public static final int setting_view_img = 0x6c0a00a7;
        public static final int setting_view_onfocus = 0x6c0a00a9;
        public static final int setting_view_rl = 0x6c0a00a6;
        public static final int setting_view_tv = 0x6c0a00a8;
        public static final int shadow = 0x6c0a008e;
        public static final int software_version = 0x6c0a000e;
        public static final int special_collection_image = 0x6c0a00ab;
        public static final int special_collection_rl = 0x6c0a00aa;
        public static final int tag_first = 0x6c0a0001;
        public static final int text1 = 0x6c0a0008;
        public static final int text3 = 0x6c0a0074;
        public static final int text_detail = 0x6c0a0075;
        public static final int text_line = 0x6c0a0077;
        public static final int time_title = 0x6c0a0073;
        public static final int timell = 0x6c0a0072;
        public static final int title_time = 0x6c0a0002;
        public static final int titleview = 0x6c0a006f;
        public static final int tv_alid_time = 0x6c0a004c;
        public static final int tv_channel = 0x6c0a0049;
        public static final int tv_channelName = 0x6c0a004a;
        public static final int tv_emptytip = 0x6c0a001f;
        public static final int tv_grade1 = 0x6c0a00b1;
        public static final int tv_grade2 = 0x6c0a00b2;
        public static final int tv_grade3 = 0x6c0a00b3;
        public static final int tv_grade4 = 0x6c0a00b4;
        public static final int tv_headtitle = 0x6c0a0030;
        public static final int tv_id = 0x6c0a003a;
        public static final int tv_instruction = 0x6c0a004d;
        public static final int tv_instruction2 = 0x6c0a004e;
        public static final int tv_line = 0x6c0a0017;
        public static final int tv_message = 0x6c0a0034;
        public static final int tv_message_content = 0x6c0a0052;
        public static final int tv_mobile = 0x6c0a003b;
        public static final int tv_msgnum = 0x6c0a00b5;
        public static final int tv_name = 0x6c0a0027;
        public static final int tv_num = 0x6c0a005c;
        public static final int tv_opentext = 0x6c0a0028;
        public static final int tv_order_number = 0x6c0a005d;
        public static final int tv_packageName = 0x6c0a005a;
        public static final int tv_pay_details = 0x6c0a003e;
        public static final int tv_pric = 0x6c0a004b;
        public static final int tv_price = 0x6c0a005e;
        public static final int tv_progress = 0x6c0a0055;
        public static final int tv_renew = 0x6c0a005f;
        public static final int tv_state = 0x6c0a005b;
        public static final int tv_time = 0x6c0a0051;
        public static final int tv_tip1 = 0x6c0a0037;
        public static final int tv_title = 0x6c0a0015;
        public static final int tv_title2 = 0x6c0a0059;
        public static final int tv_uid = 0x6c0a0021;
        public static final int tv_version = 0x6c0a00b7;
        public static final int tv_video_name = 0x6c0a0058;
        public static final int user_idname = 0x6c0a0080;
        public static final int user_idname_content = 0x6c0a0081;
        public static final int v_menu = 0x6c0a0018;
        public static final int value = 0x6c0a0044;
        public static final int ver_line = 0x6c0a008a;
        public static final int versionDian = 0x6c0a008c;
        public static final int versionName = 0x6c0a008b;
        public static final int versionText = 0x6c0a000c;
        public static final int versionTitle = 0x6c0a000a;
        public static final int version_content = 0x6c0a000f;
        public static final int version_setting = 0x6c0a0099;
        public static final int version_setting_rl = 0x6c0a0098;
        public static final int vip = 0x6c0a00b0;
    }
    public static final class layout {
        public static final int abount_as = 0x6c030000;
        public static final int activity_message = 0x6c030001;
        public static final int activity_mine = 0x6c030002;
        public static final int activity_my_account = 0x6c030003;
        public static final int activity_open_vip = 0x6c030004;
        public static final int activity_pay_web = 0x6c030005;
        public static final int activity_settings = 0x6c030006;
        public static final int activity_user = 0x6c030007;
        public static final int collect_list_item2 = 0x6c030008;
        public static final int delete_record_dialog = 0x6c030009;
        public static final int dialog_login = 0x6c03000a;
        public static final int frag_carousel_collect = 0x6c03000b;
        public static final int frag_coupon = 0x6c03000c;
        public static final int frag_label_subscribe = 0x6c03000d;
        public static final int frag_member_center = 0x6c03000e;
        public static final int frag_play_message = 0x6c03000f;
        public static final int frag_play_record = 0x6c030010;
        public static final int frag_purchase_record = 0x6c030011;
        public static final int frag_special = 0x6c030012;
        public static final int general_item_layout = 0x6c030013;
        public static final int general_setting = 0x6c030014;
        public static final int list_bottom_layout = 0x6c030015;
        public static final int list_top_layout = 0x6c030016;
        public static final int ly_item_carousel_collect = 0x6c030017;
        public static final int ly_item_coupon = 0x6c030018;
        public static final int ly_item_message = 0x6c030019;
        public static final int ly_item_play_record = 0x6c03001a;
        public static final int ly_item_product_empty = 0x6c03001b;
        public static final int ly_item_product_package = 0x6c03001c;
        public static final int ly_item_product_title = 0x6c03001d;
        public static final int ly_item_purchase_record = 0x6c03001e;
        public static final int merge_icons = 0x6c03001f;
        public static final int my_live_activity_layout = 0x6c030020;
        public static final int my_live_date_header_view = 0x6c030021;
        public static final int my_liveheader_view = 0x6c030022;
        public static final int mylive_date_adapter_item = 0x6c030023;
        public static final int mylive_list_menu_adapter_item = 0x6c030024;
        public static final int play_setting = 0x6c030025;
        public static final int problem_feedback = 0x6c030026;
        public static final int question_feedback_layout = 0x6c030027;
        public static final int recyclerview_horizontal_item = 0x6c030028;
        public static final int scroll_horizontal = 0x6c030029;
        public static final int scroll_horizontal_new = 0x6c03002a;
        public static final int setting_main = 0x6c03002b;
        public static final int setting_view_item = 0x6c03002c;
        public static final int space_layout = 0x6c03002d;
        public static final int special_collection_item = 0x6c03002e;
        public static final int special_item = 0x6c03002f;
        public static final int title_item = 0x6c030030;
        public static final int update_home_adapter_item = 0x6c030031;
        public static final int update_home_bg = 0x6c030032;
        public static final int update_home_bg_new = 0x6c030033;
        public static final int user_frag_layout = 0x6c030034;
        public static final int user_info_item = 0x6c030035;
        public static final int user_list_bottom_layout2 = 0x6c030036;
        public static final int user_list_focus2 = 0x6c030037;
        public static final int user_list_item = 0x6c030038;
        public static final int user_list_item2 = 0x6c030039;
        public static final int user_list_top_layout2 = 0x6c03003a;
        public static final int user_message_item = 0x6c03003b;
        public static final int user_upgrade_item = 0x6c03003c;
    }
    public static final class string {
        public static final int aspect_ratio = 0x6c050000;
        public static final int clear_appCache = 0x6c050001;
        public static final int device_name = 0x6c050002;
        public static final int home_background = 0x6c050003;
        public static final int intelligent_decoding = 0x6c050004;
        public static final int login_copy = 0x6c050005;
        public static final int question_feedback = 0x6c050006;
        public static final int question_text1 = 0x6c050007;
        public static final int screen_protect = 0x6c050008;
        public static final int setting_main = 0x6c050009;
        public static final int sharpness = 0x6c05000a;
    }
    public static final class style {
        public static final int AppTheme = 0x6c070000;
        public static final int myLiveWayView = 0x6c070001;
        public static final int myLiveWayViewBase = 0x6c070002;
    }
    public static final class styleable {
        public static final int[] AutoTextView = {
            0x7f0100aa
        };
        public static final int AutoTextView_atv_empty_width = 0;
        public static final int[] ButtonBarContainerTheme = {
            0x7f0100ab, 0x7f0100ac
        };
        public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle = 1;
        public static final int ButtonBarContainerTheme_metaButtonBarStyle = 0;
        public static final int[] HorizontalScrollView = {
            0x7f0100f8
        };
        public static final int HorizontalScrollView_fillViewport = 0;
        public static final int[] LabelsView = {
            0x7f0100c2, 0x7f0100c3, 0x7f0100c4, 0x7f0100c5, 0x7f0100c6, 0x7f0100c7, 0x7f0100c8
        };
        public static final int LabelsView_label_background_res = 3;
        public static final int LabelsView_label_clickable = 4;
        public static final int LabelsView_label_padding = 6;
        public static final int LabelsView_max_labels = 0;
        public static final int LabelsView_show_cross = 5;
        public static final int LabelsView_text_color = 1;
        public static final int LabelsView_text_size = 2;
        public static final int[] RoundedImageView = {
            0x0101011d, 0x7f0100ec, 0x7f0100ed, 0x7f0100ee, 0x7f0100ef, 0x7f0100f0, 0x7f0100f1, 0x7f0100f2, 0x7f0100f3, 0x7f0100f4, 0x7f0100f5, 0x7f0100f6, 0x7f0100f7
        };
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_riv_border_color = 7;
        public static final int RoundedImageView_riv_border_width = 6;
        public static final int RoundedImageView_riv_corner_radius = 1;
        public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
        public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
        public static final int RoundedImageView_riv_corner_radius_top_left = 2;
        public static final int RoundedImageView_riv_corner_radius_top_right = 3;
        public static final int RoundedImageView_riv_mutate_background = 8;
        public static final int RoundedImageView_riv_oval = 9;
        public static final int RoundedImageView_riv_tile_mode = 10;
        public static final int RoundedImageView_riv_tile_mode_x = 11;
        public static final int RoundedImageView_riv_tile_mode_y = 12;
        public static final int[] ScrollView = {
            0x7f0100f8
        };
        public static final int ScrollView_fillViewport = 0;
        public static final int[] SpringIndicator = {
            0x7f010106, 0x7f010107, 0x7f010108, 0x7f010109, 0x7f01010a, 0x7f01010b, 0x7f01010c, 0x7f01010d
        };
        public static final int SpringIndicator_siIndicatorColor = 4;
        public static final int SpringIndicator_siIndicatorColors = 5;
        public static final int SpringIndicator_siRadiusMax = 6;
        public static final int SpringIndicator_siRadiusMin = 7;
        public static final int SpringIndicator_siSelectedTextColor = 1;
        public static final int SpringIndicator_siTextBg = 2;
        public static final int SpringIndicator_siTextColor = 0;
        public static final int SpringIndicator_siTextSize = 3;
        public static final int[] TvRecyclerView = {
            0x010100c4, 0x7f01012a, 0x7f01012b, 0x7f01012c, 0x7f01012d, 0x7f01012e, 0x7f01012f, 0x7f010130, 0x7f010131, 0x7f010132, 0x7f010133
        };
        public static final int[] TvRecyclerView_DividerItemDecoration = {
            0x01010129, 0x7f010134, 0x7f010135
        };
        public static final int TvRecyclerView_DividerItemDecoration_android_divider = 0;
        public static final int TvRecyclerView_DividerItemDecoration_tv_horizontalDivider = 2;
        public static final int TvRecyclerView_DividerItemDecoration_tv_verticalDivider = 1;
        public static final int[] TvRecyclerView_SpacingItemDecoration = {
            0x01010114, 0x01010115
        };
        public static final int TvRecyclerView_SpacingItemDecoration_android_horizontalSpacing = 0;
        public static final int TvRecyclerView_SpacingItemDecoration_android_verticalSpacing = 1;
        public static final int[] TvRecyclerView_SpannableGridViewChild = {
            0x7f010136, 0x7f010137
        };
        public static final int TvRecyclerView_SpannableGridViewChild_tv_colSpan = 0;
        public static final int TvRecyclerView_SpannableGridViewChild_tv_rowSpan = 1;
        public static final int[] TvRecyclerView_StaggeredGridViewChild = {
            0x7f010138
        };
        public static final int TvRecyclerView_StaggeredGridViewChild_tv_span = 0;
        public static final int TvRecyclerView_android_orientation = 0;
        public static final int TvRecyclerView_tv_isInterceptKeyEvent = 7;
        public static final int TvRecyclerView_tv_isMenu = 8;
        public static final int TvRecyclerView_tv_isSelectFirstVisiblePosition = 9;
        public static final int TvRecyclerView_tv_layoutManager = 1;
        public static final int TvRecyclerView_tv_loadMoreBeforehandCount = 10;
        public static final int TvRecyclerView_tv_numColumns = 2;
        public static final int TvRecyclerView_tv_numRows = 3;
        public static final int TvRecyclerView_tv_selectedItemIsCentered = 6;
        public static final int TvRecyclerView_tv_selectedItemOffsetEnd = 5;
        public static final int TvRecyclerView_tv_selectedItemOffsetStart = 4;
        public static final int[] ViewPagerIndicator = {
            0x7f01013e
        };
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 0;
    }
}
