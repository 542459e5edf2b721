/*
 * On the keyboard's Next action, hides the keyboard and opens the domain popup for the e-mail
 * field instead of moving focus. The popup is anchored to the owner's navigation bar, and
 * EmailDomainSelectListener writes the choice.
 */
package jp.norrato.product.otama;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import jp.norrato.android.view.TransparentPopupWindow;

public final class EmailEditorActionListener implements TextView.OnEditorActionListener {
    //- Value --
    final BaseOtamaFragment owner;
    final EditText emailField;

    //*init
    public EmailEditorActionListener(BaseOtamaFragment owner, EditText emailField) {
        this.owner = owner;
        this.emailField = emailField;
    }

    //- Event --
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Returning true consumes Next; other actions return false and keep their default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            owner.hideKeyboard();

            int[] domains = new int[]{
                    R.string.email_domain_docomo,
                    R.string.email_domain_ezweb,
                    R.string.email_domain_softbank,
                    R.string.email_domain_i_softbank,
                    R.string.email_domain_gmail,
                    R.string.email_domain_yahoo,
                    R.string.email_domain_icloud,
                    R.string.email_domain_other
            };

            PopupListView view = new PopupListView(owner.getActivity(), domains, new EmailDomainSelectListener(owner, emailField));
            TransparentPopupWindow popup = new TransparentPopupWindow(owner.getActivity(), view);
            // A y offset of minus the bar height puts the popup's top at the bar's top instead of
            // below it.
            popup.showAsDropDown(owner.navigationBar, 0, -owner.navigationBar.getHeight());

            handled = true;
        }
        return handled;
    }
}
