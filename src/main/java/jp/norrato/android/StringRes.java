/*
 * Maps string resource names to fixed int ids for text lookups. The camutil_ part is split into
 * two value blocks. Display strings (titles, entries, labels, messages) sit in one block. Default
 * values and file name formats sit in another. Each field is a compile-time constant inlined into
 * callers, so after a change every user must be recompiled. Names are grouped by topic, so
 * neighbouring lines can be far apart in value.
 */
package jp.norrato.android;

final public class StringRes {

	/**
	 * The timeline_ ids are consecutive, 2131166491 to 2131166493. dialog_close sits apart at
	 * 2131165802, next to dialog_no (2131165803) and dialog_yes (2131165804) further down.
	 */
	public static final int timeline_pull_to_refresh_text1 = 2131166491;
	public static final int timeline_pull_to_refresh_text2 = 2131166492;
	public static final int timeline_updating = 2131166493;
	public static final int dialog_close = 2131165802;

	/**
	 * The camutil_ display strings fill 2131165519 to 2131165611 with no gaps, but they are listed
	 * by name, not value. camutil_camera_gallery_photos_text (2131165521) appears mid-list.
	 * camutil_preparing_sd (2131165600) falls between the video quality title (2131165599) and
	 * camutil_review_cancel (2131165601).
	 */
	public static final int camutil_access_sd_fail = 2131165519;
	public static final int camutil_camera_error_title = 2131165520;
	public static final int camutil_camera_label = 2131165522;
	public static final int camutil_cannot_connect_camera = 2131165523;
	public static final int camutil_confirm_restore_message = 2131165524;
	public static final int camutil_confirm_restore_title = 2131165525;
	public static final int camutil_crop_discard_text = 2131165526;
	public static final int camutil_crop_rotate_text = 2131165527;
	public static final int camutil_crop_save_text = 2131165528;
	public static final int camutil_details_ok = 2131165529;
	/**
	 * This field is in the second block, 2131166570 to 2131166583. That block holds both file name
	 * formats, every camutil_ _default field and camutil_pref_camera_flashmode_no_flash.
	 */
	public static final int camutil_image_file_name_format = 2131166570;
	public static final int camutil_camera_gallery_photos_text = 2131165521;
	public static final int camutil_gallery_camera_bucket_name = 2131165530;
	public static final int camutil_gallery_camera_videos_bucket_name = 2131165531;
	public static final int camutil_no_storage = 2131165532;
	public static final int camutil_not_enough_space = 2131165533;
	public static final int camutil_preparing_sd = 2131165600;
	public static final int camutil_pref_camcorder_settings_category = 2131165534;
	/**
	 * A preference usually has a _title id, several _entry_ ids and a _default id in the second
	 * block. picturesize has entries and a title but no _default field. exposure has a default and
	 * title but no entries.
	 */
	public static final int camutil_pref_camera_coloreffect_default = 2131166571;
	public static final int camutil_pref_camera_coloreffect_entry_aqua = 2131165535;
	public static final int camutil_pref_camera_coloreffect_entry_bluetint = 2131165536;
	public static final int camutil_pref_camera_coloreffect_entry_greentint = 2131165537;
	public static final int camutil_pref_camera_coloreffect_entry_mono = 2131165538;
	public static final int camutil_pref_camera_coloreffect_entry_mosaic = 2131165539;
	public static final int camutil_pref_camera_coloreffect_entry_negative = 2131165540;
	public static final int camutil_pref_camera_coloreffect_entry_none = 2131165541;
	public static final int camutil_pref_camera_coloreffect_entry_pastel = 2131165542;
	public static final int camutil_pref_camera_coloreffect_entry_posterize = 2131165543;
	public static final int camutil_pref_camera_coloreffect_entry_redtint = 2131165544;
	public static final int camutil_pref_camera_coloreffect_entry_sepia = 2131165545;
	public static final int camutil_pref_camera_coloreffect_entry_solarize = 2131165546;
	public static final int camutil_pref_camera_coloreffect_title = 2131165547;
	public static final int camutil_pref_camera_flashmode_default = 2131166572;
	public static final int camutil_pref_camera_flashmode_entry_auto = 2131165548;
	public static final int camutil_pref_camera_flashmode_entry_off = 2131165549;
	public static final int camutil_pref_camera_flashmode_entry_on = 2131165550;
	/**
	 * Although named like the flash mode display strings, this id (2131166573) lies in the
	 * defaults block between flashmode_default and focusmode_default.
	 */
	public static final int camutil_pref_camera_flashmode_no_flash = 2131166573;
	public static final int camutil_pref_camera_flashmode_title = 2131165551;
	public static final int camutil_pref_camera_focusmode_default = 2131166574;
	public static final int camutil_pref_camera_focusmode_entry_auto = 2131165552;
	public static final int camutil_pref_camera_focusmode_entry_infinity = 2131165553;
	public static final int camutil_pref_camera_focusmode_entry_macro = 2131165554;
	public static final int camutil_pref_camera_focusmode_title = 2131165555;
	public static final int camutil_pref_camera_jpegquality_default = 2131166575;
	public static final int camutil_pref_camera_jpegquality_entry_fine = 2131165556;
	public static final int camutil_pref_camera_jpegquality_entry_normal = 2131165557;
	public static final int camutil_pref_camera_jpegquality_entry_superfine = 2131165558;
	public static final int camutil_pref_camera_jpegquality_title = 2131165559;
	/**
	 * Entries are in name order, so 320x240 takes the highest of the five ids (2131165564). The
	 * ids carry no ordering by picture size.
	 */
	public static final int camutil_pref_camera_picturesize_entry_1024x768 = 2131165560;
	public static final int camutil_pref_camera_picturesize_entry_1600x1200 = 2131165561;
	public static final int camutil_pref_camera_picturesize_entry_2048x1536 = 2131165562;
	public static final int camutil_pref_camera_picturesize_entry_2592x1936 = 2131165563;
	public static final int camutil_pref_camera_picturesize_entry_320x240 = 2131165564;
	public static final int camutil_pref_camera_picturesize_title = 2131165565;
	public static final int camutil_pref_camera_quickcapture_default = 2131166576;
	public static final int camutil_pref_camera_quickcapture_entry_off = 2131165566;
	public static final int camutil_pref_camera_quickcapture_entry_on = 2131165567;
	public static final int camutil_pref_camera_quickcapture_title = 2131165568;
	public static final int camutil_pref_camera_recordlocation_default = 2131166577;
	public static final int camutil_pref_camera_recordlocation_entry_off = 2131165569;
	public static final int camutil_pref_camera_recordlocation_entry_on = 2131165570;
	public static final int camutil_pref_camera_recordlocation_title = 2131165571;
	public static final int camutil_pref_camera_scenemode_default = 2131166578;
	public static final int camutil_pref_camera_scenemode_entry_action = 2131165572;
	public static final int camutil_pref_camera_scenemode_entry_auto = 2131165573;
	public static final int camutil_pref_camera_scenemode_entry_beach = 2131165574;
	public static final int camutil_pref_camera_scenemode_entry_fireworks = 2131165575;
	public static final int camutil_pref_camera_scenemode_entry_landscape = 2131165576;
	public static final int camutil_pref_camera_scenemode_entry_night = 2131165577;
	public static final int camutil_pref_camera_scenemode_entry_night_portrait = 2131165578;
	public static final int camutil_pref_camera_scenemode_entry_portrait = 2131165579;
	public static final int camutil_pref_camera_scenemode_entry_snow = 2131165580;
	public static final int camutil_pref_camera_scenemode_entry_steadyphoto = 2131165581;
	public static final int camutil_pref_camera_scenemode_entry_sunset = 2131165582;
	public static final int camutil_pref_camera_scenemode_entry_theatre = 2131165583;
	public static final int camutil_pref_camera_scenemode_title = 2131165584;
	public static final int camutil_pref_camera_settings_category = 2131165585;
	/**
	 * video_flashmode_default has no matching _title or _entry_ fields here.
	 */
	public static final int camutil_pref_camera_video_flashmode_default = 2131166579;
	public static final int camutil_pref_camera_whitebalance_default = 2131166580;
	public static final int camutil_pref_camera_whitebalance_entry_auto = 2131165586;
	public static final int camutil_pref_camera_whitebalance_entry_cloudy = 2131165587;
	public static final int camutil_pref_camera_whitebalance_entry_daylight = 2131165588;
	public static final int camutil_pref_camera_whitebalance_entry_fluorescent = 2131165589;
	public static final int camutil_pref_camera_whitebalance_entry_incandescent = 2131165590;
	public static final int camutil_pref_camera_whitebalance_title = 2131165591;
	public static final int camutil_pref_exposure_default = 2131166581;
	public static final int camutil_pref_exposure_title = 2131165592;
	public static final int camutil_pref_restore_detail = 2131165593;
	public static final int camutil_pref_restore_title = 2131165594;
	public static final int camutil_pref_video_quality_default = 2131166582;
	public static final int camutil_pref_video_quality_entry_high = 2131165595;
	public static final int camutil_pref_video_quality_entry_low = 2131165596;
	public static final int camutil_pref_video_quality_entry_mms = 2131165597;
	public static final int camutil_pref_video_quality_entry_youtube = 2131165598;
	public static final int camutil_pref_video_quality_title = 2131165599;
	public static final int camutil_review_cancel = 2131165601;
	public static final int camutil_review_ok = 2131165602;
	public static final int camutil_review_play = 2131165603;
	public static final int camutil_review_retake = 2131165604;
	public static final int camutil_spaceIsLow_content = 2131165605;
	public static final int camutil_switch_to_camera_lable = 2131165606;
	public static final int camutil_switch_to_video_lable = 2131165607;
	public static final int camutil_video_camera_label = 2131165608;
	public static final int camutil_video_file_name_format = 2131166583;
	public static final int camutil_video_reach_size_limit = 2131165609;
	public static final int camutil_wait = 2131165610;
	public static final int camutil_zoom_control_title = 2131165611;

	/**
	 * Declared as a string id (2131166622), so it is looked up among string resources, not as an
	 * integer or dimension resource.
	 */
	public static final int loading_animation_interval = 2131166622;


	/**
	 * yes_button/no_button and dialog_yes/dialog_no are two separate pairs with unrelated values.
	 * Choosing a pair chooses which strings are shown.
	 */
	public static final int yes_button = 2131166552;
	public static final int no_button = 2131166055;
	/**
	 * The three sdcard_ ids are consecutive, 2131166302 to 2131166304.
	 */
	public static final int sdcard_busy_dlg_msg = 2131166302;
	public static final int sdcard_busy_dlg_title = 2131166303;
	public static final int sdcard_no_mounted_dlg_title = 2131166304;


	public static final int dialog_yes = 2131165804;
	public static final int dialog_no = 2131165803;


	public static final int imageview_description = 2131166609;


	/**
	 * The five crash_report_ ids are consecutive, 2131165624 to 2131165628, in name order.
	 */
	public static final int crash_report= 2131165624;
	public static final int crash_report_mail_address=2131165625;
	public static final int crash_report_message= 2131165626;
	public static final int crash_report_no=2131165627;
	public static final int crash_report_yes=2131165628;

}
