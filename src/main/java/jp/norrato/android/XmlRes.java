/*
 * Holds one XML resource id as a compile-time int constant that callers inline.
 */
package jp.norrato.android;

final public class XmlRes {

	public static final int camutil_camera_preferences = 2131034112;

}
