/*
 * Checks the payment info form when OK is pressed and, when every check passes, asks for
 * confirmation before anything is saved or sent. The checks run in a fixed order and stop at the
 * first failure with one error message. A post office ATM place gets a custom dialog with
 * AtmConfirmCallback and any other place a standard confirm with ConvenienceConfirmCallback; both
 * receive the three entered strings.
 */
package jp.norrato.product.otama.deal;

import android.text.Html;
import android.view.View;
import android.widget.EditText;

import jp.norrato.android.view.MessageDialog;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.util.AppUtils;

final class PaymentOkClickListener implements View.OnClickListener {
    final PaymentInfoFragment owner;
    final EditText kana1Input;
    final EditText kana2Input;
    final EditText phoneInput;

    PaymentOkClickListener(PaymentInfoFragment fragment, EditText editText, EditText editText1, EditText editText2) {
        this.owner = fragment;
        this.kana1Input = editText;
        this.kana2Input = editText1;
        this.phoneInput = editText2;
    }

    @Override
    public final void onClick(View v) {
        String kana1 = this.kana1Input.getEditableText().toString();
        String kana2 = this.kana2Input.getEditableText().toString();
        String phoneNumber = this.phoneInput.getEditableText().toString();
        // Order: place chosen, each field non-empty, then each name part valid; e.g. an empty
        // family name plus an invalid first name reports only the missing family name.
        if (this.owner.payPlace == null) {
            this.owner.showErrorMessage(R.string.payment_error_no_convenience_or_atm);
        } else if (!BaseOtamaFragment.isNotEmpty(kana1)) {
            this.owner.showErrorMessage(R.string.payment_error_no_kana_family_name);
        } else if (!BaseOtamaFragment.isNotEmpty(kana2)) {
            this.owner.showErrorMessage(R.string.payment_error_no_kana_first_name);
        } else if (!BaseOtamaFragment.isNotEmpty(phoneNumber)) {
            this.owner.showErrorMessage(R.string.payment_error_no_phone_number);
        } else if (!AppUtils.isValidName(kana1)) {
            this.owner.showErrorMessage(R.string.payment_error_invalidate_kana_family_name);
        } else if (!AppUtils.isValidName(kana2)) {
            this.owner.showErrorMessage(R.string.payment_error_invalidate_kana_first_name);
        } else if (this.owner.payPlace == OtamaEnum.PayPlace.ATM_POST_OFFICE) {
            String atmMessage = this.owner.getString(R.string.payment_input_info_atm_alert_dialog);
            String emphasisMessage = this.owner.getString(R.string.payment_input_info_atm_alert_dialog_emphasis_text);
            // The dialog is created with the plain message, which the next line replaces with a
            // styled one.
            MessageDialog atmDialog = MessageDialog.createConfirmDialog(this.owner.getActivity(), this.owner.getString(R.string.confirm), this.owner.getString(R.string.payment_input_info_atm_alert_dialog), this.owner.getString(R.string.yes), this.owner.getString(R.string.cancel), new AtmConfirmCallback(this, kana1, kana2, phoneNumber));
            // Each occurrence of the emphasis text is wrapped in a red font tag, and newlines
            // become br tags because Html.fromHtml treats plain line breaks as spaces.
            atmDialog.setMessage(Html.fromHtml(atmMessage.replace(emphasisMessage, "<font color=\"#FF0000\">" + emphasisMessage + "</font>").replace("\n", "<br>")));
            atmDialog.show();
        } else {
            this.owner.showConfirmCancel(R.string.payment_dialog_confirm_convenience, new ConvenienceConfirmCallback(this, kana1, kana2, phoneNumber));
        }
    }
}
