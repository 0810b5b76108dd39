package com.quavetia.he.jun.library;

public final class R {
	public static final class anim {
		/** 统一动画渐变
		 */
		public static final int slide_from_right_slow=0x7f040009;
		public static final int slide_to_left_slow=0x7f040012;
	}
	public static final class string {
		public static final int action_settings=0x7f090003;
		public static final int app_name=0x7f090001;
		public static final int dialog_close=0x7f090000;
		public static final int hello_world=0x7f090002;
		public static final int search=0x7f090004;

	}
	public static final class id {
		/**
		 * {@link Dialog}: 按钮Panel
		 */
		public final static int dialog_button_panel = 0x7f080134;
		/**
		 * {@link Dialog}: 按钮Panel 分隔符
		 */
		public final static int dialog_button_separator = 0x7f080135;
		/**
		 * {@link Dialog}: 水平分隔符
		 */
		public final static int dialog_horizontal_separator = 0x7f080133;

		public final static int sdl__content = 0x7f080140;
		public final static int sdl__custom = 0x7f080137;
		public final static int sdl__customPanel = 0x7f080136;
		public final static int sdl__datepicker = 0x7f080138;
		public final static int sdl__message = 0x7f08013b;
		public final static int sdl__negative_button = 0x7f080002;
		public final static int sdl__neutral_button = 0x7f080001;
		public final static int sdl__positive_button = 0x7f080000;
		public final static int sdl__progress = 0x7f08013d;
		public final static int sdl__progressPanel = 0x7f08013c;
		public final static int sdl__title = 0x7f08013e;
		public final static int sdl__titleDivider = 0x7f08013f;

		public final static int list_item_text = 0x7f080131;
		public final static int sdl__button_panel = 0x7f080132;
		public final static int sdl__contentPanel = 0x7f08013a;
		public final static int sdl__listview = 0x7f080139;
		public final static int none=0x7f080007;
		public static final int triangle=0x7f080008;
		public static final int underline=0x7f080009;
		public static final int bottom=0x7f08000a;
		public static final int top=0x7f08000b;
	}
	public static final class layout {
		public final static int dialog_list_item = 0x7f030039;
		public final static int dialog_part_button = 0x7f03003c;
		public final static int dialog_part_button_panel = 0x7f03003d;
		public final static int dialog_part_button_separator = 0x7f03003e;
		public final static int dialog_part_custom = 0x7f03003f;
		public final static int dialog_part_datepicker = 0x7f030040;
		public final static int dialog_part_list = 0x7f030041;
		public final static int dialog_part_message = 0x7f030042;
		public final static int dialog_part_progress = 0x7f030043;
		public final static int dialog_part_timepicker = 0x7f030044;
		public final static int dialog_part_title = 0x7f030045;
	}
	public static final class drawable {

		public final static int sdl_background_dark = 0x7f020162;
		public final static int sdl_background_light = 0x7f020163;

		/** 分隔符: Date Time Dialog Divider
		 */
		public static final int dialog_set_time_divider=0x7f02003a;

		/** Number Picker: 背景
		 */
		public static final int np_numberpicker_down_btn_holo_dark=0x7f02010d;
		public static final int np_numberpicker_down_btn_holo_light=0x7f02010e;
		public static final int np_numberpicker_down_disabled_focused_holo_dark=0x7f02010f;
		public static final int np_numberpicker_down_disabled_focused_holo_light=0x7f020110;
		public static final int np_numberpicker_down_disabled_holo_dark=0x7f020111;
		public static final int np_numberpicker_down_disabled_holo_light=0x7f020112;
		public static final int np_numberpicker_down_focused_holo_dark=0x7f020113;
		public static final int np_numberpicker_down_focused_holo_light=0x7f020114;
		public static final int np_numberpicker_down_longpressed_holo_dark=0x7f020115;
		public static final int np_numberpicker_down_longpressed_holo_light=0x7f020116;
		public static final int np_numberpicker_down_normal_holo_dark=0x7f020117;
		public static final int np_numberpicker_down_normal_holo_light=0x7f020118;
		public static final int np_numberpicker_down_pressed_holo_dark=0x7f020119;
		public static final int np_numberpicker_down_pressed_holo_light=0x7f02011a;
		public static final int np_numberpicker_up_btn_holo_dark=0x7f02011b;
		public static final int np_numberpicker_up_btn_holo_light=0x7f02011c;
		public static final int np_numberpicker_up_disabled_focused_holo_dark=0x7f02011d;
		public static final int np_numberpicker_up_disabled_focused_holo_light=0x7f02011e;
		public static final int np_numberpicker_up_disabled_holo_dark=0x7f02011f;
		public static final int np_numberpicker_up_disabled_holo_light=0x7f020120;
		public static final int np_numberpicker_up_focused_holo_dark=0x7f020121;
		public static final int np_numberpicker_up_focused_holo_light=0x7f020122;
		public static final int np_numberpicker_up_longpressed_holo_dark=0x7f020123;
		public static final int np_numberpicker_up_longpressed_holo_light=0x7f020124;
		public static final int np_numberpicker_up_normal_holo_dark=0x7f020125;
		public static final int np_numberpicker_up_normal_holo_light=0x7f020126;
		public static final int np_numberpicker_up_pressed_holo_dark=0x7f020127;
		public static final int np_numberpicker_up_pressed_holo_light=0x7f020128;

		/** ViewPagerIndicator
		 */
		public static final int vpi__tab_indicator = 0x7f0201e8;
		/**背景
		 */
		public static final int vpi__round_graybg=0x7f0201e7;
		public static final int vpi__tab_indicator_1=0x7f0201e9;
		public static final int vpi__tab_selected_focused_holo=0x7f0201ea;
		public static final int vpi__tab_selected_holo=0x7f0201eb;
		public static final int vpi__tab_selected_pressed_holo=0x7f0201ec;
		public static final int vpi__tab_unselected_focused_holo=0x7f0201ed;
		public static final int vpi__tab_unselected_holo=0x7f0201ee;
		public static final int vpi__tab_unselected_holo_noline=0x7f0201ef;
		public static final int vpi__tab_unselected_pressed_holo=0x7f0201f0;
		public static final int vpi__txt_select=0x7f0201f1;
		public static final int vpi__txt_select_1=0x7f0201f2;
	}
	public static final class bool {
		public static final int default_circle_indicator_centered=0x7f0a0000;
		public static final int default_circle_indicator_snap=0x7f0a0001;
		public static final int default_line_indicator_centered=0x7f0a0002;
		public static final int default_title_indicator_selected_bold=0x7f0a0003;
		public static final int default_underline_indicator_fades=0x7f0a0004;
	}
	public static final class dimen {

	    public final static int grid_1 = 0x7f060002;
		public final static int grid_2 = 0x7f060003;
	    public final static int grid_3 = 0x7f060004;
	    public final static int grid_4 = 0x7f060005;
	    public final static int grid_5 = 0x7f060006;
	    public final static int grid_6 = 0x7f060007;
	    public final static int grid_7 = 0x7f060008;
	    public final static int grid_8 = 0x7f060009;
	    public final static int grid_9 = 0x7f06000a;
	    public final static int grid_10 = 0x7f06000b;

	    public final static int grid_11 = 0x7f06000c;
	    public final static int grid_12 = 0x7f06000d;
	    public final static int grid_13 = 0x7f06000e;
	    public final static int grid_14 = 0x7f06000f;
	    public final static int grid_15 = 0x7f060010;
	    public final static int grid_16 = 0x7f060011;
	    public final static int grid_17 = 0x7f060012;
	    public final static int grid_18 = 0x7f060013;
	    public final static int grid_20 = 0x7f060014;
	    public final static int grid_26 = 0x7f060015;

	    public final static int grid_27 = 0x7f060016;
	    public final static int grid_28 = 0x7f060017;
	    public final static int grid_43 = 0x7f060018;
	    public final static int grid_44 = 0x7f060019;
	    public final static int grid_45 = 0x7f06001a;
	    public final static int grid_46 = 0x7f06001b;
	    public final static int grid_55 = 0x7f06001c;
	    public final static int grid_57 = 0x7f06001d;
	    public final static int grid_58 = 0x7f06001e;
	    public final static int grid_90 = 0x7f06001f;

		public final static int activity_horizontal_margin = 0x7f060000;
		public final static int activity_vertical_margin = 0x7f060001;

		public static final int default_circle_indicator_radius=0x7f060020;
		public static final int default_circle_indicator_stroke_width=0x7f060021;
		public static final int default_line_indicator_gap_width=0x7f060023;
		public static final int default_line_indicator_line_width=0x7f060022;
		public static final int default_line_indicator_stroke_width=0x7f060024;
		public static final int default_title_indicator_clip_padding=0x7f060025;
		public static final int default_title_indicator_footer_indicator_height=0x7f060027;
		public static final int default_title_indicator_footer_indicator_underline_padding=0x7f060028;
		public static final int default_title_indicator_footer_line_height=0x7f060026;
		public static final int default_title_indicator_footer_padding=0x7f060029;
		public static final int default_title_indicator_text_size=0x7f06002a;
		public static final int default_title_indicator_title_padding=0x7f06002b;
		public static final int default_title_indicator_top_padding=0x7f06002c;
	}
	public static final class style {
		public final static int CircularProgressBar = 0x7f070000;
		public final static int CircularProgressBarLight = 0x7f070001;
		public final static int SDL = 0x7f070002;
		public final static int SDL_Dialog = 0x7f070003;
		public final static int DialogStyleDark = 0x7f070004;
		public final static int DialogStyleLight = 0x7f070005;

		/**
		 * {@link Dialog}: 顶层Layout 容器
		 */
		public static final int SDL_Group = 0x7f070006;
		/**
		 * {@link Dialog}: 顶层ButtonPanel 容器
		 */
		public static final int SDL_Group_ButtonPanel = 0x7f070007;
		/**
		 * {@link Dialog}: 顶层Content(Custom/ListView/Date/DateTime) 容器
		 */
		public static final int SDL_Group_Content = 0x7f070008;
		/**
		 * {@link Dialog}: 水平Layout 容器
		 */
		public static final int SDL_Group_Horizontal = 0x7f070009;
		/**
		 * {@link Dialog}: 水平ButtonPanel 容器
		 */
		public static final int SDL_Group_Horizontal_ButtonPanel = 0x7f07000a;
		/**
		 * {@link Dialog}: 水平/顶层 Wrap-Content Layout 容器
		 */
		public static final int SDL_Group_Wrap = 0x7f07000b;
		/**
		 * {@link Dialog}: 水平分隔符
		 */
		public static final int SDL_HorizontalSeparator = 0x7f07000c;
		/**
		 * {@link Dialog}: Button 之间分隔符
		 */
		public static final int SDL_ButtonSeparator = 0x7f07000d;
		/**
		 * {@link Dialog}: Title 下面分隔符
		 */
		public static final int SDL_TitleSeparator = 0x7f07000e;
		/**
		 * {@link Dialog}: 按钮（Positive / Neutral / Negative）
		 */
		public static final int SDL_Button = 0x7f07000f;
		/**
		 * {@link Dialog}: Date Time Picker（通用）
		 */
		public static final int SDL_DatePicker = 0x7f070010;
		/**
		 * {@link Dialog}: ListView
		 */
		public static final int SDL_ListView = 0x7f070011;
		/**
		 * {@link Dialog}: 文本（通用）
		 */
		public static final int SDL_TextView = 0x7f070012;
		/**
		 * {@link Dialog}: Message Text
		 */
		public static final int SDL_TextView_Message = 0x7f070013;
		/**
		 * {@link Dialog}: Title Text
		 */
		public static final int SDL_TextView_Title = 0x7f070014;
		/**
		 * {@link Dialog}: 进度 Cycle
		 */
		public static final int SDL_Progress = 0x7f070015;
		/**
		 * {@link ListView}: ListItem
		 */
		public static final int SDL_ListItem = 0x7f070016;
		/**
		 * {@link TextView}
		 */
		public static final int ListItemText = 0x7f070017;

		public static final int AppTheme = 0x7f070018;

		public static final int Theme_PageIndicatorDefaults = 0x7f070019;
		public static final int Widget = 0x7f07001a;
		public static final int Widget_TabPageIndicator = 0x7f07001b;
		public static final int TextAppearance_TabPageIndicator=0x7f07001c;
		public static final int Theme_PageIndicators_1=0x7f07001f;
		public static final int Widget_IconPageIndicator=0x7f07001e;
		public static final int Widget_TabPageIndicator_1=0x7f070020;
		public static final int TextAppearance_TabPageIndicator_1=0x7f07001d;
	}
	public static final class attr {
		/**
		 *  style: Dialog Background
		 */
		public final static int dialogBackground = 0x7f01000b;
		/**
		 * style: Title Text 颜色
		 */
		public final static int titleTextColor = 0x7f01000c;
		/**
		 * style: Title Separator 颜色
		 */
		public final static int titleSeparatorColor = 0x7f01000d;
		/**
		 * style: Message Text 颜色
		 */
		public final static int messageTextColor = 0x7f01000e;
		/**
		 * style: Button Text 颜色
		 */
		public final static int buttonTextColor = 0x7f01000f;
		/**
		 * style: Button 之间分隔符 颜色
		 */
		public final static int buttonSeparatorColor = 0x7f010010;
		/**
		 * style: Button Backgound Color Normal
		 */
		public final static int buttonBackgroundColorNormal = 0x7f010011;
		/**
		 * style: Button Backgound Color Pressed
		 */
		public final static int buttonBackgroundColorPressed = 0x7f010012;
		/**
		 * style: Button Backgound Color Focused
		 */
		public final static int buttonBackgroundColorFocused = 0x7f010013;
		/**
		 * style: List Item Backgound Color Normal
		 */
		public final static int listItemColorNormal = 0x7f010014;
		/**
		 * style: List Item Backgound Color Focused
		 */
		public final static int listItemColorFocused = 0x7f010015;
		/**
		 * style: List Item Backgound Color Pressed
		 */
		public final static int listItemColorPressed = 0x7f010016;
		/**
		 * style: List Item 分隔符 颜色
		 */
		public final static int listItemSeparatorColor = 0x7f010017;

		/**
		 * 进度
		 */
		public static final int progress = 0x7f010001;
		/**
		 * 绘制边粗
		 */
		public static final int stroke_width = 0x7f010000;
		/**
		 * 进度标记
		 */
		public static final int marker_progress = 0x7f010002;
		/**
		 * 进度 颜色
		 */
		public static final int progress_color = 0x7f010003;
		/**
		 * 背景颜色
		 */
		public static final int progress_background_color = 0x7f010004;
		/**
		 * 是否显示 Thumb
		 */
		public static final int thumb_visible = 0x7f010005;
		/**
		 * 是否显示 进度标记
		 */
		public static final int marker_visible = 0x7f010006;

		/**
		 * {@link Dialog} 的 Style
		 */
		public static final int sdlDialogStyle=0x7f010008;
		/**
		 * {@link Dialog} Title 的 Style
		 */
		public static final int sdlTitleTextStyle=0x7f010009;
		/**
		 * {@link Dialog} Message 的 Style
		 */
		public static final int sdlMessageTextStyle=0x7f01000a;

		// ViewPagerIndicator
		/**
		 * {@link ViewPagerIndicator} 各Indictor的Style
		 */
		public static final int vpiCirclePageIndicatorStyle = 0x7f010018;
		public static final int vpiIconPageIndicatorStyle = 0x7f010019;
		public static final int vpiLinePageIndicatorStyle = 0x7f01001a;
		public static final int vpiTitlePageIndicatorStyle = 0x7f01001b;
		public static final int vpiTabPageIndicatorStyle = 0x7f01001c;
		public static final int vpiUnderlinePageIndicatorStyle = 0x7f01001d;

		public static final int selectedColor = 0x7f01001f;
		public static final int centered = 0x7f01001e;
		public static final int strokeWidth = 0x7f010020;
		public static final int unselectedColor = 0x7f010021;
		public static final int lineWidth = 0x7f010027;
		public static final int gapWidth = 0x7f010028;
		public static final int clipPadding = 0x7f010029;
		public static final int footerColor = 0x7f01002a;
		public static final int footerLineHeight = 0x7f01002b;
		public static final int footerIndicatorStyle = 0x7f01002c;
		public static final int footerIndicatorHeight = 0x7f01002d;
		public static final int footerIndicatorUnderlinePadding = 0x7f01002e;
		public static final int footerPadding = 0x7f01002f;
		public static final int linePosition = 0x7f010030;
		public static final int selectedBold = 0x7f010031;
		public static final int titlePadding = 0x7f010032;
		public static final int topPadding = 0x7f010033;
		public static final int fades = 0x7f010034;
		public static final int fadeDelay = 0x7f010035;
		public static final int fadeLength = 0x7f010036;
		public static final int snap = 0x7f010025;
		public static final int strokeColor = 0x7f010026;
		public static final int fillColor = 0x7f010022;
		public static final int pageColor = 0x7f010023;
		public static final int radius = 0x7f010024;

		/**
		 * {@link CircularProgressBar} 的 Style
		 */
		public static final int circularProgressBarStyle = 0x7f010007;
	}
	public static final class color {
		public final static int ed_text_color = 0x7f050000;

		public final static int sdl_bright_foreground_disabled_holo_dark = 0x7f050015;
		public final static int sdl_bright_foreground_disabled_holo_light = 0x7f050016;
		public final static int sdl_bright_foreground_holo_dark = 0x7f050013;
		public final static int sdl_bright_foreground_holo_light = 0x7f050014;
		public final static int sdl_primary_text_holo_dark = 0x7f05007b;
		public final static int sdl_primary_text_holo_light = 0x7f05007c;

		/** {@link Dialog}: Title Text 颜色
		 */
		public static final int sdl_title_text_dark = 0x7f050002;
		public static final int sdl_title_text_light = 0x7f05000b;

		/** {@link Dialog}: Title Separator 颜色
		 */
		public static final int sdl_title_separator_dark = 0x7f050003;
		public static final int sdl_title_separator_light = 0x7f05000c;

		/** {@link Dialog}: Message Text 颜色
		 */
		public static final int sdl_message_text_dark = 0x7f050001;
		public static final int sdl_message_text_light = 0x7f05000a;

		/** {@link Dialog}: Button Text 颜色
		 */
		public static final int sdl_button_text_dark = 0x7f050004;
		public static final int sdl_button_text_light = 0x7f05000d;

		/** {@link Dialog}: Button Backgound 颜色
		 */
		public static final int sdl_button_normal_dark = 0x7f050005;
		public static final int sdl_button_normal_light = 0x7f05000e;
		public static final int sdl_button_pressed_dark = 0x7f050006;
		public static final int sdl_button_pressed_light = 0x7f05000f;
		public static final int sdl_button_focused_dark = 0x7f050007;
		public static final int sdl_button_focused_light = 0x7f050010;

		/** {@link Dialog}: Button 之间分隔符 颜色
		 */
		public static final int sdl_button_separator_dark = 0x7f050008;
		public static final int sdl_button_separator_light = 0x7f050011;

		/** {@link Dialog}: ListView Item 分隔符 颜色
		 */
		public static final int sdl_list_item_separator_dark = 0x7f050009;
		public static final int sdl_list_item_separator_light = 0x7f050012;

		public static final int default_circle_indicator_fill_color=0x7f050021;
		public static final int default_circle_indicator_page_color=0x7f050022;
		public static final int default_circle_indicator_stroke_color=0x7f050023;
		public static final int default_line_indicator_selected_color=0x7f050024;
		public static final int default_line_indicator_unselected_color=0x7f050025;
		public static final int default_title_indicator_footer_color=0x7f050026;
		public static final int default_title_indicator_selected_color=0x7f050027;
		public static final int default_title_indicator_text_color=0x7f050028;
		public static final int default_underline_indicator_selected_color=0x7f050029;
		public static final int vpi__background_holo_dark=0x7f050018;
		public static final int vpi__background_holo_light=0x7f05001a;
		public static final int vpi__bright_foreground_disabled_holo_dark=0x7f05001d;
		public static final int vpi__bright_foreground_disabled_holo_light=0x7f05001e;
		public static final int vpi__bright_foreground_holo_dark=0x7f05001b;
		public static final int vpi__bright_foreground_holo_light=0x7f05001c;
		public static final int vpi__bright_foreground_inverse_holo_dark=0x7f05001f;
		public static final int vpi__bright_foreground_inverse_holo_light=0x7f050020;
		public static final int vpi__dark_theme=0x7f05007d;
		public static final int vpi__light_theme=0x7f05007e;
		public static final int vpi__txt_pressed_dark=0x7f050019;
		public static final int vpi__white=0x7f050017;
	}
	public static final class integer {

		public static final int default_circle_indicator_orientation=0x7f0b0000;
		public static final int default_title_indicator_footer_indicator_style=0x7f0b0001;
		public static final int default_title_indicator_line_position=0x7f0b0002;
		public static final int default_underline_indicator_fade_delay=0x7f0b0003;
		public static final int default_underline_indicator_fade_length=0x7f0b0004;
	}
	public static final class styleable {
		/**
		 * styleable: {@link Dialog} 的 Styles 属性
		 */
		public final static int[] DialogStyle = {
				R.attr.dialogBackground, R.attr.titleTextColor,
				R.attr.titleSeparatorColor, R.attr.messageTextColor,
				R.attr.buttonTextColor, R.attr.buttonSeparatorColor,
				R.attr.buttonBackgroundColorNormal,
				R.attr.buttonBackgroundColorPressed,
				R.attr.buttonBackgroundColorFocused,
				R.attr.listItemColorNormal,
				R.attr.listItemColorFocused, R.attr.listItemColorPressed,
				R.attr.listItemSeparatorColor };
		public final static int DialogStyle_buttonBackgroundColorFocused = 8;
		public final static int DialogStyle_buttonBackgroundColorNormal = 6;
		public final static int DialogStyle_buttonBackgroundColorPressed = 7;
		public final static int DialogStyle_buttonSeparatorColor = 5;
		public final static int DialogStyle_buttonTextColor = 4;
		/** 背景
		 */
		public final static int DialogStyle_dialogBackground = 0;
		public final static int DialogStyle_listItemColorFocused = 10;
		public final static int DialogStyle_listItemColorNormal = 9;
		public final static int DialogStyle_listItemColorPressed = 11;
		public final static int DialogStyle_listItemSeparatorColor = 12;
		public final static int DialogStyle_messageTextColor = 3;
		public final static int DialogStyle_titleSeparatorColor = 2;
		public final static int DialogStyle_titleTextColor = 1;

		public static final int[] HoloCircularProgressBar = {
				android.R.attr.gravity, R.attr.stroke_width, R.attr.progress,
				R.attr.marker_progress, R.attr.progress_color,
				R.attr.progress_background_color, R.attr.thumb_visible,
				R.attr.marker_visible };
		public static final int HoloCircularProgressBar_android_gravity = 0;
		public static final int HoloCircularProgressBar_marker_progress = 3;
		public static final int HoloCircularProgressBar_marker_visible = 7;
		public static final int HoloCircularProgressBar_progress = 2;
		public static final int HoloCircularProgressBar_progress_background_color = 5;
		public static final int HoloCircularProgressBar_progress_color = 4;
		public static final int HoloCircularProgressBar_stroke_width = 1;
		public static final int HoloCircularProgressBar_thumb_visible = 6;

		public static final int[] CirclePageIndicator={android.R.attr.orientation,
			android.R.attr.background, R.attr.centered, R.attr.strokeWidth,
			R.attr.fillColor, R.attr.pageColor, R.attr.radius,
			R.attr.snap, R.attr.strokeColor};
		public static final int CirclePageIndicator_centered=2;
		public static final int CirclePageIndicator_fillColor=4;
		public static final int CirclePageIndicator_pageColor=5;
		public static final int CirclePageIndicator_radius=6;
		public static final int CirclePageIndicator_snap=7;
		public static final int CirclePageIndicator_strokeColor=8;
		public static final int CirclePageIndicator_strokeWidth=3;
		public static final int CirclePageIndicator_android_background=1;
		public static final int CirclePageIndicator_android_orientation=0;

		public static final int[] LinePageIndicator={android.R.attr.background, R.attr.centered,
			R.attr.selectedColor, R.attr.strokeWidth, R.attr.unselectedColor, R.attr.lineWidth, R.attr.gapWidth };
		public static final int LinePageIndicator_centered=1;
		public static final int LinePageIndicator_gapWidth=6;
		public static final int LinePageIndicator_lineWidth=5;
		public static final int LinePageIndicator_selectedColor=2;
		public static final int LinePageIndicator_strokeWidth=3;
		public static final int LinePageIndicator_unselectedColor=4;
		public static final int LinePageIndicator_android_background=0;

		public static final int[] StyledDialogs={R.attr.sdlDialogStyle, R.attr.sdlTitleTextStyle,
			R.attr.sdlMessageTextStyle };
		public static final int StyledDialogs_sdlMessageTextStyle=2;
		public static final int StyledDialogs_sdlTitleTextStyle=1;
		public static final int StyledDialogs_sdlDialogStyle=0;

		public static final int[] TitlePageIndicator={android.R.attr.textSize, android.R.attr.textColor, android.R.attr.background,
			R.attr.selectedColor, R.attr.clipPadding, R.attr.footerColor, R.attr.footerLineHeight, R.attr.footerIndicatorStyle, R.attr.footerIndicatorHeight,
			R.attr.footerIndicatorUnderlinePadding, R.attr.footerPadding, R.attr.linePosition, R.attr.selectedBold, R.attr.titlePadding, R.attr.topPadding };
		public static final int TitlePageIndicator_clipPadding=4;
		public static final int TitlePageIndicator_footerColor=5;
		public static final int TitlePageIndicator_footerIndicatorHeight=8;
		public static final int TitlePageIndicator_footerIndicatorStyle=7;
		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding=9;
		public static final int TitlePageIndicator_footerLineHeight=6;
		public static final int TitlePageIndicator_footerPadding=10;
		public static final int TitlePageIndicator_linePosition=11;
		public static final int TitlePageIndicator_selectedBold=12;
		public static final int TitlePageIndicator_selectedColor=3;
		public static final int TitlePageIndicator_titlePadding=13;
		public static final int TitlePageIndicator_topPadding=14;
		public static final int TitlePageIndicator_android_background=2;
		public static final int TitlePageIndicator_android_textColor=1;
		public static final int TitlePageIndicator_android_textSize=0;

		public static final int[] UnderlinePageIndicator={android.R.attr.background, R.attr.selectedColor, R.attr.fades,
			R.attr.fadeDelay, R.attr.fadeLength };
		public static final int UnderlinePageIndicator_fadeDelay=3;
		public static final int UnderlinePageIndicator_fadeLength=4;
		public static final int UnderlinePageIndicator_fades=2;
		public static final int UnderlinePageIndicator_selectedColor=1;
		public static final int UnderlinePageIndicator_android_background=0;

		public static final int[] ViewPagerIndicator = { R.attr.vpiCirclePageIndicatorStyle,
			R.attr.vpiIconPageIndicatorStyle, R.attr.vpiLinePageIndicatorStyle,
			R.attr.vpiTitlePageIndicatorStyle, R.attr.vpiTabPageIndicatorStyle,
			R.attr.vpiUnderlinePageIndicatorStyle  };
		/**
		 * <p>ViewPagerIndicator 库中的综合样式
		 */
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
		public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
	}
}
