/*
 * Declares an empty final holder class with no attribute id constants in it.
 */
package jp.norrato.android;

final public class AttrRes {
}
