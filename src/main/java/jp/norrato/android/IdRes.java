/*
 * Maps names to fixed int ids in topic groups: dialog parts, pull-to-refresh parts, names shaped
 * like layout keywords, and camutil camera and crop screens. Like the other holders, each field is
 * a compile-time constant inlined into its callers. A changed value only takes effect in classes
 * compiled afterwards. Declaration order follows the groups, not the numbers. Some simple names
 * also appear in LayoutRes or DrawableRes with different values.
 */
package jp.norrato.android;

final public class IdRes {

	/**
	 * LayoutRes.dialog is 2130903178, an unrelated number, so qualify this name with its class.
	 */
	public static final int dialog = 2131755085;
	/**
	 * message (2131755360) follows camutil_effect_item_name (2131755359) in value. It is a
	 * separate field from dialog_message.
	 */
	public static final int message = 2131755360;

	/**
	 * The dialog_ ids cover 2131755589 to 2131755602 with no gaps but are not listed in value
	 * order. For example, dialog_button_area (2131755599) comes before dialog_edit_text
	 * (2131755596).
	 */
	public static final int dialog_bg = 2131755590;
	public static final int dialog_main_frame = 2131755591;
	public static final int dialog_button_area = 2131755599;
	public static final int dialog_edit_text = 2131755596;
	public static final int dialog_edit_text_frame = 2131755594;
	public static final int dialog_edit_text_prefix = 2131755595;
	public static final int dialog_list = 2131755597;
	public static final int dialog_message = 2131755593;
	public static final int dialog_negative_button = 2131755601;
	public static final int dialog_neutral_button = 2131755602;
	public static final int dialog_positive_button = 2131755600;
	public static final int dialog_progress = 2131755592;
	public static final int dialog_title = 2131755589;
	public static final int dialog_view = 2131755598;
	public static final int navigation_flipper = 2131755895;
	/**
	 * The six pull_to_refresh_ ids are consecutive, 2131756059 to 2131756064, in declaration
	 * order.
	 */
	public static final int pull_to_refresh_header = 2131756059;
	public static final int pull_to_refresh_layout = 2131756060;
	public static final int pull_to_refresh_progress = 2131756061;
	public static final int pull_to_refresh_image = 2131756062;
	public static final int pull_to_refresh_text = 2131756063;
	public static final int pull_to_refresh_updated_at = 2131756064;

	/**
	 * Despite keyword-like names, these are ordinary ids in the range 2131755025 to 2131755066,
	 * not the small flag values of android.view.Gravity.
	 */
	public static final int horizontal = 2131755025;
	public static final int vertical = 2131755026;
	public static final int bottom = 2131755043;
	public static final int left = 2131755044;
	public static final int right = 2131755045;
	public static final int top = 2131755046;
	public static final int center = 2131755050;
	public static final int center_horizontal = 2131755056;
	public static final int center_vertical = 2131755057;
	public static final int clip_horizontal = 2131755058;
	public static final int clip_vertical = 2131755059;
	public static final int end = 2131755060;
	public static final int fill = 2131755061;
	public static final int fill_horizontal = 2131755062;
	public static final int fill_vertical = 2131755063;
	public static final int start = 2131755064;

	public static final int alignBounds = 2131755065;
	public static final int alignMargins = 2131755066;

	/**
	 * The camutil_ and launch_camera_activity_ ids fill 2131755340 to 2131755359 without gaps.
	 * camutil_btn_done (2131755345) is listed first, but launch_camera_activity_icon (2131755340)
	 * is the lowest.
	 */
	public static final int camutil_btn_done = 2131755345;
	public static final int camutil_btn_cancel = 2131755347;
	public static final int camutil_btn_change_camera = 2131755346;
	public static final int camutil_camera = 2131755348;
	public static final int camutil_frame_layout = 2131755349;
	public static final int camutil_frame = 2131755350;
	public static final int camutil_camera_preview = 2131755351;
	public static final int camutil_focus_rectangle = 2131755352;
	public static final int camutil_cropimage_root_layout = 2131755353;
	public static final int camutil_image = 2131755354;
	public static final int camutil_discard = 2131755355;
	public static final int camutil_save = 2131755356;
	public static final int camutil_rotate = 2131755357;
	public static final int camutil_control_bar = 2131755343;
	public static final int camutil_shutter_button = 2131755344;
	public static final int camutil_effect_item_name = 2131755359;
	public static final int camutil_effect_item_image = 2131755358;
	public static final int launch_camera_activity_icon = 2131755340;
	public static final int launch_camera_activity_text1 = 2131755341;
	public static final int launch_camera_activity_text2 = 2131755342;

}
