/*
 * A tap on the domain field hides the keyboard and shows the same domain popup as the Next action,
 * overlaying the owner's navigation bar. The chosen domain is written into emailField.
 */
package jp.norrato.product.otama;

import android.view.View;
import android.widget.EditText;

import jp.norrato.android.view.TransparentPopupWindow;

public final class EmailFieldClickListener implements View.OnClickListener {
    //- Value --
    final BaseOtamaFragment owner;
    final EditText emailField;

    //*init
    public EmailFieldClickListener(BaseOtamaFragment owner, EditText emailField) {
        this.owner = owner;
        this.emailField = emailField;
    }

    //- Event --
    @Override
    public final void onClick(View v) {
        owner.hideKeyboard();
        // The last entry opens free input instead of a preset domain.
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
        popup.showAsDropDown(owner.navigationBar, 0, -owner.navigationBar.getHeight());
    }
}
