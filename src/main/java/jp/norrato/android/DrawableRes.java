/*
 * Maps drawable names to fixed int resource ids. Each field is a static final int with a literal
 * initializer, so it is a compile-time constant that javac copies into every class that reads it.
 * After changing a value, recompile all such classes or they keep the old number. No value is
 * derived from another, so each number must be edited here directly.
 */
package jp.norrato.android;

final public class DrawableRes {

	/**
	 * camera_background and the camutil_ entries below form one unbroken run from 2130837810 to
	 * 2130837861, each one greater than the previous in declaration order.
	 */
	public static final int camera_background = 2130837810;
	public static final int camutil_bg_camera_pattern = 2130837811;
	public static final int camutil_border_last_picture_normal = 2130837812;
	public static final int camutil_border_last_picture_pressed = 2130837813;
	public static final int camutil_border_view_finder = 2130837814;
	/**
	 * The review button has a highlight/normal pair instead of the base, _enabled and _pressed set
	 * the other buttons use.
	 */
	public static final int camutil_btn_camera_review_highlight = 2130837815;
	public static final int camutil_btn_camera_review_normal = 2130837816;
	/**
	 * Each button's base, _enabled and _pressed ids are adjacent: 2130837817, 2130837818,
	 * 2130837819 here. IdRes also declares camutil_btn_cancel (2131755347). With both names
	 * statically imported, the simple name is ambiguous, so qualify it with the class.
	 */
	public static final int camutil_btn_cancel = 2130837817;
	public static final int camutil_btn_cancel_enabled = 2130837818;
	public static final int camutil_btn_cancel_pressed = 2130837819;
	public static final int camutil_btn_change = 2130837820;
	public static final int camutil_btn_change_enabled = 2130837821;
	public static final int camutil_btn_change_pressed = 2130837822;
	public static final int camutil_btn_rotate = 2130837823;
	public static final int camutil_btn_rotate_enabled = 2130837824;
	public static final int camutil_btn_rotate_pressed = 2130837825;
	public static final int camutil_btn_save = 2130837826;
	public static final int camutil_btn_save_enabled = 2130837827;
	public static final int camutil_btn_save_pressed = 2130837828;
	public static final int camutil_btn_save_rot90 = 2130837829;
	public static final int camutil_btn_save_rot90_enabled = 2130837830;
	public static final int camutil_btn_save_rot90_pressed = 2130837831;
	public static final int camutil_btn_shutter = 2130837832;
	public static final int camutil_btn_shutter_enabled = 2130837833;
	public static final int camutil_btn_shutter_pressed = 2130837834;
	public static final int camutil_camera_crop_height = 2130837835;
	public static final int camutil_camera_crop_height_pressed = 2130837836;
	public static final int camutil_camera_crop_width = 2130837837;
	public static final int camutil_camera_crop_width_pressed = 2130837838;
	public static final int camutil_focus_focus_failed = 2130837839;
	public static final int camutil_focus_focused = 2130837840;
	public static final int camutil_focus_focusing = 2130837841;
	public static final int camutil_ic_menuselect_dummy = 2130837842;
	public static final int camutil_ic_menuselect_flash_auto = 2130837843;
	public static final int camutil_ic_menuselect_flash_off = 2130837844;
	public static final int camutil_ic_menuselect_flash_on = 2130837845;
	public static final int camutil_ic_menuselect_off = 2130837846;
	public static final int camutil_ic_menuselect_on = 2130837847;
	public static final int camutil_ic_viewfinder_flash_auto = 2130837848;
	public static final int camutil_ic_viewfinder_flash_off = 2130837849;
	public static final int camutil_ic_viewfinder_flash_on = 2130837850;
	public static final int camutil_ic_viewfinder_iconbar = 2130837851;
	public static final int camutil_menu_popup = 2130837852;
	public static final int camutil_menu_popup_triangle = 2130837853;
	public static final int camutil_on_screen_hint_frame = 2130837854;
	public static final int camutil_scrollbar_handle_vertical = 2130837855;
	public static final int camutil_toolbar = 2130837856;
	public static final int camutil_toolbar_rot90 = 2130837857;
	public static final int camutil_zoom_background = 2130837858;
	public static final int camutil_zoom_finetickmark = 2130837859;
	public static final int camutil_zoom_slider = 2130837860;
	public static final int camutil_zoom_tickmark = 2130837861;

	/**
	 * The dialog_ ids start a second run at 2130837942. No field takes 2130837952, so dialog_top
	 * is 2130837953, not one more than dialog_positive_button_pressed.
	 */
	public static final int dialog_bg1 = 2130837942;
	public static final int dialog_bg2 = 2130837943;
	public static final int dialog_bottom = 2130837944;
	public static final int dialog_edittext_frame_bg = 2130837945;
	/**
	 * IdRes.dialog_negative_button is a different number (2131755601), so the two fields are not
	 * interchangeable.
	 */
	public static final int dialog_negative_button = 2130837946;
	public static final int dialog_negative_button_enabled = 2130837947;
	public static final int dialog_negative_button_pressed = 2130837948;
	public static final int dialog_positive_button = 2130837949;
	public static final int dialog_positive_button_enabled = 2130837950;
	public static final int dialog_positive_button_pressed = 2130837951;
	public static final int dialog_top = 2130837953;
	/**
	 * From here the values jump unevenly (2130838132, 2130838134, then 2130838149 to 2130838152),
	 * so no id can be computed from a neighbour by adding an offset.
	 */
	public static final int popup_bg_transparent = 2130838132;
	public static final int pull_to_refresh_loading = 2130838134;
	public static final int pull_to_refresh_pull_to_refresh = 2130838135;
	public static final int slider_bg = 2130838149;
	public static final int slider_contents = 2130838150;
	public static final int slider_frame = 2130838151;
	public static final int spacer = 2130838152;

}
