/*
 * Wires EditDeliveryInfoView to its layout: inject finds each required view by id in source, casts
 * it into the matching field and attaches click handlers, while reset nulls the same fields. The
 * description strings name the field or method so that a missing id can be reported.
 */
package jp.norrato.product.otama.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.norrato.product.otama.R;

public class EditDeliveryInfoView$$ViewInjector {
  /**
   * source is where views are looked up and target receives them; findRequiredView fails with the
   * given description when an id is absent, so every id listed here must exist in the layout.
   */
  public static void inject(ButterKnife.Finder finder, final jp.norrato.product.otama.view.EditDeliveryInfoView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_delivery_info_family_name, "field 'mFamilyName'");
    target.mFamilyName = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_delivery_info_first_name, "field 'mFirstName'");
    target.mFirstName = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_delivery_info_phone_number, "field 'mPhoneNumber'");
    target.mPhoneNumber = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_delivery_info_zip_code, "field 'mZipCode'");
    target.mZipCode = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_delivery_info_address1, "field 'mAddress1'");
    target.mAddress1 = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_delivery_info_address2, "field 'mAddress2'");
    target.mAddress2 = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_delivery_info_search_button, "field 'mSearchButton' and method 'onZipSearchButtonClick'");
    // The cast must match the declared field type; a view of another class at this id fails here
    // with ClassCastException.
    target.mSearchButton = (jp.norrato.android.view.MyButton) view;
    // Clicks pass through ButterKnife's debouncing listener, which drops further clicks until the
    // main thread re-enables it, then call the target's handler.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onZipSearchButtonClick();
        }
      });
    // The prefecture row is a MyLinearLayout whose click reaches onPrefectureClick.
    view = finder.findRequiredView(source, R.id.edit_delivery_info_prefecture_code, "field 'mPrefecture' and method 'onPrefectureClick'");
    target.mPrefecture = (jp.norrato.product.otama.view.MyLinearLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onPrefectureClick();
        }
      });
    view = finder.findRequiredView(source, R.id.edit_delivery_info_prefecture_text, "field 'mPrefectureText'");
    target.mPrefectureText = (TextView) view;
    view = finder.findRequiredView(source, R.id.edit_delivery_info_notice_title, "field 'mNoticeTitle'");
    target.mNoticeTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.edit_delivery_info_notice_description, "field 'mNoticeDescription'");
    target.mNoticeDescription = (TextView) view;
    view = finder.findRequiredView(source, R.id.edit_delivery_info_button, "field 'editButton' and method 'onEditButtonClick'");
    target.editButton = (jp.norrato.product.otama.view.MyButton) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onEditButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.edit_delivery_info_layout, "field 'mLayout'");
    // mLayout keeps the plain View type, so no cast is needed.
    target.mLayout = view;
    // The ZIP delete button gets a handler but no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.edit_delivery_info_zip_code_delete_button, "method 'onZipCodeDeleteButton'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onZipCodeDeleteButton();
        }
      });
  }

  /**
   * Only field references are cleared; the click listeners set by inject stay attached to their
   * views.
   */
  public static void reset(jp.norrato.product.otama.view.EditDeliveryInfoView target) {
    target.mFamilyName = null;
    target.mFirstName = null;
    target.mPhoneNumber = null;
    target.mZipCode = null;
    target.mAddress1 = null;
    target.mAddress2 = null;
    target.mSearchButton = null;
    target.mPrefecture = null;
    target.mPrefectureText = null;
    target.mNoticeTitle = null;
    target.mNoticeDescription = null;
    target.editButton = null;
    target.mLayout = null;
  }
}
