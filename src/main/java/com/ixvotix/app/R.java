package com.ixvotix.app;

public final class R {

	private R() {}

	public static final class attr {
		private attr() {}

		public static int listHeaderPaddingTop = 0x7f0302ce;

		public static int listHeaderTextSize = 0x7f0302cf;

		public static int listIconSize = 0x7f0302d0;

		public static int listItemPaddingVertical = 0x7f0302d2;

		public static int listItemTextSize = 0x7f0302d3;
	}

	public static final class color {
		private color() {}

		public static int black = 0x7f050021;

		public static int gray_100 = 0x7f05005e;

		public static int gray_200 = 0x7f05005f;

		public static int gray_300 = 0x7f050060;

		public static int gray_400 = 0x7f050061;

		public static int gray_50 = 0x7f050062;

		public static int gray_500 = 0x7f050063;

		public static int gray_600 = 0x7f050064;

		public static int gray_700 = 0x7f050065;

		public static int gray_800 = 0x7f050066;

		public static int gray_900 = 0x7f050067;

		public static int gray_950 = 0x7f050068;

		public static int white = 0x7f05030e;
	}

	public static final class drawable {
		private drawable() {}

		public static int ic_about = 0x7f070086;

		public static int ic_add = 0x7f070087;

		public static int ic_cart = 0x7f07008f;

		public static int ic_close = 0x7f070092;

		public static int ic_delete = 0x7f070093;

		public static int ic_drag_handle = 0x7f070094;

		public static int ic_launcher_background = 0x7f070096;

		public static int ic_launcher_foreground = 0x7f070097;

		public static int ic_list = 0x7f070098;

		public static int ic_notepad = 0x7f0700a0;

		public static int ic_settings = 0x7f0700a2;

		public static int ic_share = 0x7f0700a3;

		public static int ic_store = 0x7f0700a4;

		public static int ic_suitcase = 0x7f0700a5;

		public static int ic_weekly = 0x7f0700a6;
	}

	public static final class id {
		private id() {}

		public static int aboutFragment = 0x7f08000e;

		public static int action_close = 0x7f08003b;

		public static int action_disconnect = 0x7f08003e;

		public static int action_share = 0x7f080046;

		public static int addEditItemFragment = 0x7f08004b;

		public static int addEditPackingItemFragment = 0x7f08004c;

		public static int addTodoItemFragment = 0x7f08004d;

		public static int aisle_name = 0x7f08004e;

		public static int aislesFragment = 0x7f08004f;

		public static int allItemsFragment = 0x7f080053;

		public static int btn_delete = 0x7f08006d;

		public static int btn_drive_connect = 0x7f08006e;

		public static int btn_drive_import_grocery = 0x7f08006f;

		public static int btn_drive_import_packing = 0x7f080070;

		public static int btn_drive_import_todo = 0x7f080071;

		public static int btn_export_grocery_db = 0x7f080072;

		public static int btn_export_packing_db = 0x7f080073;

		public static int btn_export_todo_db = 0x7f080074;

		public static int btn_font_large = 0x7f080075;

		public static int btn_font_medium = 0x7f080076;

		public static int btn_font_small = 0x7f080077;

		public static int btn_save = 0x7f080078;

		public static int btn_spacing_compact = 0x7f080079;

		public static int btn_spacing_medium = 0x7f08007a;

		public static int btn_spacing_spacious = 0x7f08007b;

		public static int btn_theme_dark = 0x7f08007c;

		public static int btn_theme_light = 0x7f08007d;

		public static int btn_theme_system = 0x7f08007e;

		public static int btn_undo = 0x7f08007f;

		public static int check_needed = 0x7f08008d;

		public static int check_recurring = 0x7f08008e;

		public static int check_weekly = 0x7f08008f;

		public static int drag_handle = 0x7f0800c6;

		public static int drawer_layout = 0x7f0800c7;

		public static int drive_not_available_text = 0x7f0800c8;

		public static int drive_status_text = 0x7f0800c9;

		public static int empty_text = 0x7f0800d4;

		public static int fab = 0x7f0800dc;

		public static int grocery_csv_path = 0x7f0800f3;

		public static int group_grocery = 0x7f0800f5;

		public static int group_packing = 0x7f0800f6;

		public static int group_shared = 0x7f0800f7;

		public static int group_system = 0x7f0800f8;

		public static int group_todo = 0x7f0800f9;

		public static int header_text = 0x7f0800fc;

		public static int input_aisle = 0x7f08010e;

		public static int input_category = 0x7f08010f;

		public static int input_group = 0x7f080110;

		public static int input_name = 0x7f080111;

		public static int item_checkbox = 0x7f080116;

		public static int item_name = 0x7f080117;

		public static int nav_graph = 0x7f080164;

		public static int nav_host_fragment = 0x7f080165;

		public static int nav_view = 0x7f080167;

		public static int neededListFragment = 0x7f08016f;

		public static int packingCategoriesFragment = 0x7f080190;

		public static int packingListFragment = 0x7f080191;

		public static int packing_csv_path = 0x7f080192;

		public static int placeholder_text = 0x7f08019e;

		public static int recurringPackingFragment = 0x7f0801a8;

		public static int recurringTodoFragment = 0x7f0801a9;

		public static int recycler_view = 0x7f0801aa;

		public static int settingsFragment = 0x7f0801cb;

		public static int sharedListFragment = 0x7f0801cc;

		public static int text_input = 0x7f08020a;

		public static int todoCategoriesFragment = 0x7f080218;

		public static int todoListFragment = 0x7f080219;

		public static int todo_csv_path = 0x7f08021a;

		public static int toggle_font = 0x7f08021c;

		public static int toggle_spacing = 0x7f08021d;

		public static int toggle_theme = 0x7f08021e;

		public static int toolbar = 0x7f08021f;

		public static int weeklyFragment = 0x7f080239;
	}

	public static final class layout {
		private layout() {}

		public static int activity_main = 0x7f0b001c;

		public static int dialog_item = 0x7f0b002d;

		public static int dialog_shared_item = 0x7f0b002e;

		public static int dialog_text_input = 0x7f0b002f;

		public static int fragment_about = 0x7f0b0030;

		public static int fragment_add_edit_item = 0x7f0b0031;

		public static int fragment_add_edit_packing_item = 0x7f0b0032;

		public static int fragment_add_todo_item = 0x7f0b0033;

		public static int fragment_aisles = 0x7f0b0034;

		public static int fragment_all_items = 0x7f0b0035;

		public static int fragment_needed_list = 0x7f0b0036;

		public static int fragment_packing_categories = 0x7f0b0037;

		public static int fragment_packing_list = 0x7f0b0038;

		public static int fragment_placeholder = 0x7f0b0039;

		public static int fragment_recurring_packing = 0x7f0b003a;

		public static int fragment_recurring_todo = 0x7f0b003b;

		public static int fragment_settings = 0x7f0b003c;

		public static int fragment_shared_list = 0x7f0b003d;

		public static int fragment_todo_categories = 0x7f0b003e;

		public static int fragment_todo_list = 0x7f0b003f;

		public static int fragment_weekly = 0x7f0b0040;

		public static int item_aisle = 0x7f0b0043;

		public static int item_all = 0x7f0b0044;

		public static int item_needed = 0x7f0b0045;

		public static int item_needed_header = 0x7f0b0046;

		public static int item_shared_list = 0x7f0b0047;

		public static int nav_header = 0x7f0b007b;
	}

	public static final class menu {
		private menu() {}

		public static int menu_share = 0x7f0d0000;

		public static int menu_shared_list = 0x7f0d0001;

		public static int nav_menu = 0x7f0d0002;
	}

	public static final class mipmap {
		private mipmap() {}

		public static int ic_launcher = 0x7f0e0000;

		public static int ic_launcher_round = 0x7f0e0001;
	}

	public static final class navigation {
		private navigation() {}

		public static int nav_graph = 0x7f0f0000;
	}

	public static final class string {
		private string() {}

		public static int about = 0x7f11001b;

		public static int about_backup = 0x7f11001c;

		public static int about_backup_label = 0x7f11001d;

		public static int about_description = 0x7f11001e;

		public static int about_source_label = 0x7f11001f;

		public static int about_source_url = 0x7f110020;

		public static int add = 0x7f110021;

		public static int add_aisle = 0x7f110022;

		public static int add_category = 0x7f110023;

		public static int add_item = 0x7f110024;

		public static int add_todo_list = 0x7f110025;

		public static int aisle = 0x7f110026;

		public static int aisle_name = 0x7f110027;

		public static int aisles = 0x7f110028;

		public static int all_items = 0x7f110029;

		public static int app_name = 0x7f11002b;

		public static int app_tagline = 0x7f11002c;

		public static int cancel = 0x7f11003b;

		public static int categories = 0x7f11003c;

		public static int category = 0x7f11003d;

		public static int category_name = 0x7f11003e;

		public static int close_shared_list = 0x7f110043;

		public static int col_needed = 0x7f110044;

		public static int col_stock = 0x7f110045;

		public static int col_weekly = 0x7f110046;

		public static int csv_file_location = 0x7f110047;

		public static int delete = 0x7f110048;

		public static int delete_aisle = 0x7f110049;

		public static int delete_aisle_confirm = 0x7f11004a;

		public static int delete_category = 0x7f11004b;

		public static int delete_category_confirm = 0x7f11004c;

		public static int delete_shared_list = 0x7f11004d;

		public static int delete_shared_list_confirm = 0x7f11004e;

		public static int delete_todo_list = 0x7f11004f;

		public static int delete_todo_list_confirm = 0x7f110050;

		public static int disconnect = 0x7f110052;

		public static int disconnect_confirm = 0x7f110053;

		public static int disconnect_live_share = 0x7f110054;

		public static int drag_to_reorder = 0x7f110055;

		public static int drive_connect = 0x7f110056;

		public static int drive_connected = 0x7f110057;

		public static int drive_disconnect = 0x7f110058;

		public static int drive_disconnect_confirm = 0x7f110059;

		public static int drive_import_grocery = 0x7f11005a;

		public static int drive_import_grocery_confirm = 0x7f11005b;

		public static int drive_import_packing = 0x7f11005c;

		public static int drive_import_packing_confirm = 0x7f11005d;

		public static int drive_import_todo = 0x7f11005e;

		public static int drive_import_todo_confirm = 0x7f11005f;

		public static int drive_not_available = 0x7f110060;

		public static int drive_not_connected = 0x7f110061;

		public static int drive_section = 0x7f110062;

		public static int drive_sync_failed = 0x7f110063;

		public static int drive_syncing = 0x7f110064;

		public static int edit_item = 0x7f110065;

		public static int export_grocery_db = 0x7f110068;

		public static int export_packing_db = 0x7f110069;

		public static int export_section = 0x7f11006a;

		public static int export_todo_db = 0x7f11006b;

		public static int font_large = 0x7f11006f;

		public static int font_medium = 0x7f110070;

		public static int font_size = 0x7f110071;

		public static int font_small = 0x7f110072;

		public static int grocery_csv_label = 0x7f110073;

		public static int grocery_db = 0x7f110074;

		public static int group = 0x7f110075;

		public static int home_stock = 0x7f110077;

		public static int import_db_confirm = 0x7f110079;

		public static int import_db_title = 0x7f11007a;

		public static int import_replace = 0x7f11007b;

		public static int invalid_share_file = 0x7f11007c;

		public static int item_name = 0x7f11007d;

		public static int leave = 0x7f11007f;

		public static int leave_shared_list = 0x7f110080;

		public static int leave_shared_list_confirm = 0x7f110081;

		public static int name_required = 0x7f1100e6;

		public static int needed = 0x7f1100e9;

		public static int needed_list = 0x7f1100ea;

		public static int no_aisles = 0x7f1100eb;

		public static int no_categories = 0x7f1100ec;

		public static int no_items = 0x7f1100ed;

		public static int no_packing_items = 0x7f1100ee;

		public static int no_recurring_packing = 0x7f1100ef;

		public static int no_recurring_tasks = 0x7f1100f0;

		public static int no_todo_items = 0x7f1100f1;

		public static int no_weekly = 0x7f1100f2;

		public static int nothing_in_shared_list = 0x7f1100f3;

		public static int nothing_needed = 0x7f1100f4;

		public static int packing_csv_label = 0x7f1100f5;

		public static int packing_db = 0x7f1100f6;

		public static int packing_list = 0x7f1100f7;

		public static int recurring = 0x7f1100fd;

		public static int recurring_packing_item = 0x7f1100fe;

		public static int recurring_task = 0x7f1100ff;

		public static int rename_aisle = 0x7f110100;

		public static int rename_category = 0x7f110101;

		public static int rename_shared_list = 0x7f110102;

		public static int rename_todo_list = 0x7f110103;

		public static int save = 0x7f110104;

		public static int select_list = 0x7f110109;

		public static int settings = 0x7f11010a;

		public static int share_as = 0x7f11010b;

		public static int share_as_live = 0x7f11010c;

		public static int share_as_snapshot = 0x7f11010d;

		public static int share_list = 0x7f11010e;

		public static int shared_list = 0x7f11010f;

		public static int spacing = 0x7f110112;

		public static int spacing_compact = 0x7f110113;

		public static int spacing_medium = 0x7f110114;

		public static int spacing_spacious = 0x7f110115;

		public static int theme = 0x7f110117;

		public static int theme_dark = 0x7f110118;

		public static int theme_light = 0x7f110119;

		public static int theme_system = 0x7f11011a;

		public static int todo_csv_label = 0x7f11011b;

		public static int todo_db = 0x7f11011c;

		public static int todo_list_name = 0x7f11011d;

		public static int undo = 0x7f11011e;

		public static int undo_removal = 0x7f11011f;

		public static int weekly = 0x7f110120;

		public static int weekly_recurring = 0x7f110121;
	}

	public static final class style {
		private style() {}

		public static int ThemeOverlay_Ixvotix_Font_Large = 0x7f12027c;

		public static int ThemeOverlay_Ixvotix_Font_Medium = 0x7f12027d;

		public static int ThemeOverlay_Ixvotix_Font_Small = 0x7f12027e;

		public static int ThemeOverlay_Ixvotix_Spacing_Compact = 0x7f12027f;

		public static int ThemeOverlay_Ixvotix_Spacing_Medium = 0x7f120280;

		public static int ThemeOverlay_Ixvotix_Spacing_Spacious = 0x7f120281;

		public static int Theme_Ixvotix = 0x7f120227;
	}

	public static final class xml {
		private xml() {}

		public static int file_paths = 0x7f140000;
	}
}
