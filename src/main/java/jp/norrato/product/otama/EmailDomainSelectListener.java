/*
 * Fills a mail-domain field from the domain popup. A preset choice is written directly, while the
 * 'other' choice opens a free-input dialog. Either way only the part after the at sign is stored,
 * with both ASCII '@' and full-width '＠' removed.
 */
package jp.norrato.product.otama;

import android.widget.EditText;

import jp.norrato.android.util.DensityUtil;
import jp.norrato.android.view.InputListener;
import jp.norrato.android.view.MessageDialog;

final class EmailDomainSelectListener implements OnItemChosenListener {
    //- Value --
    final BaseOtamaFragment owner;
    final EditText editText;

    //*init
    EmailDomainSelectListener(BaseOtamaFragment owner, EditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    //- Event --
    @Override
    public final void onItemChosen(int pos, int itemId) {
        // The 'other' choice prefills the dialog with the field's current text minus both at
        // signs. If reading the text fails, the default stays empty.
        if (itemId == R.string.email_domain_other) {
            String title = owner.getString(R.string.email_domain_free_input_dialog_title);
            String message = owner.getString(R.string.email_domain_free_input_dialog_message);
            String hint = owner.getString(R.string.email_amark);
            String yesString = owner.getString(R.string.done);
            String noString = owner.getString(R.string.cancel);
            String defaultValue = "";
            try {
                defaultValue = editText.getEditableText().toString();
                defaultValue = defaultValue.replaceAll("＠", "");
                defaultValue = defaultValue.replaceAll("@", "");
            } catch (Throwable ignored) {
            }

            MessageDialog.showInput(owner.getActivity(), title, message, hint, defaultValue, "", yesString, noString, new InputListener() {
                        @Override
                        public final void onInputResult(boolean yes, String domain) {
                            // Hides the keyboard whether the dialog was confirmed or cancelled.
                            DensityUtil.setKeyboardVisible(owner.getActivity().getApplicationContext(), owner.getActivity().getWindow().getDecorView(), false);
                            // confirm
                            if (yes) {
                                domain = domain.replaceAll("＠", "");
                                domain = domain.replaceAll("@", "");
                                // Blank input after stripping keeps the old value.
                                if (!domain.isEmpty()) {
                                    editText.setText(domain);
                                }
                            }
                        }
                    }
            );
        } else {
            // Preset ids are string resources, so a resource with a leading '@' is written without
            // it.
            String domain = owner.getString(itemId);
            domain = domain.replace("@", "");
            domain = domain.replace("＠", "");
            editText.setText(domain);
        }
    }
}
