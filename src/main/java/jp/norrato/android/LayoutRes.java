/*
 * Maps layout names to fixed int ids, each a compile-time constant inlined into callers.
 */
package jp.norrato.android;

final public class LayoutRes {

	public static final int dialog = 2130903178;
	public static final int navigation_view_flipper = 2130903240;
	public static final int pull_to_refresh = 2130903276;

	/**
	 * These six ids are consecutive from 2130903148 to 2130903153. camera_launch_activity_item is
	 * the lowest though declared last but one, and camutil_effect_item (2130903152) sits between
	 * cropimage and on_screen_hint.
	 */
	public static final int camutil_attach_camera_control = 2130903149;
	public static final int camutil_camera = 2130903150;
	public static final int camutil_cropimage = 2130903151;
	public static final int camutil_on_screen_hint = 2130903153;
	public static final int camera_launch_activity_item = 2130903148;
	public static final int camutil_effect_item = 2130903152;

}
