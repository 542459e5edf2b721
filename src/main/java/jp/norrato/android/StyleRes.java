/*
 * Maps style and theme names to fixed int ids, each a compile-time constant that callers inline,
 * so a changed value needs those callers recompiled.
 */
package jp.norrato.android;

final public class StyleRes {

	/**
	 * The three Animation*_Activity styles, AppBaseTheme and AppTheme take consecutive ids,
	 * 2131361916 to 2131361920.
	 */
	public static final int AnimationDown_Activity = 2131361916;
	public static final int AnimationLeft_Activity = 2131361917;
	public static final int AnimationRight_Activity = 2131361918;

	public static final int AppBaseTheme = 2131361919;
	public static final int AppTheme = 2131361920;

	public static final int CropImageTheme = 2131362107;


	/**
	 * The camutil_ styles run from 2131362259 to 2131362264. anim_submenu_dialog (2131362253) sits
	 * just below, while MyDialog and popupwindow_transparent are far from both.
	 */
	public static final int camutil_Animation_OnScreenHint = 2131362259;
	public static final int camutil_OnScreenHintTextAppearance = 2131362260;
	public static final int camutil_OnScreenHintTextAppearance_Small = 2131362261;
	public static final int camutil_ReviewControlGroup = 2131362262;
	public static final int camutil_ReviewControlIcon = 2131362263;
	public static final int camutil_ReviewControlText = 2131362264;
	public static final int MyDialog = 2131362122;
	public static final int anim_submenu_dialog = 2131362253;
	public static final int popupwindow_transparent = 2131362306;

}
