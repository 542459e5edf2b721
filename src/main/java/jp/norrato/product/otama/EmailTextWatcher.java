/*
 * Splits an address typed into one field. Once an at sign appears, the text before it goes to
 * localPart and the text after it to domain. A trailing at sign with nothing after it opens the
 * domain popup instead.
 */
package jp.norrato.product.otama;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import jp.norrato.android.view.TransparentPopupWindow;

public final class EmailTextWatcher implements TextWatcher {
    //- Value --
    final BaseOtamaFragment owner;
    final EditText localPart;
    final EditText domain;

    //*init
    public EmailTextWatcher(BaseOtamaFragment owner, EditText localPart, EditText domain) {
        this.owner = owner;
        this.localPart = localPart;
        this.domain = domain;
    }

    //- Event --
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null && s.toString() != null) {
            // The full-width '＠' is normalised only to find the index. The one-for-one replace
            // keeps positions equal, so the original text is cut at the same place.
            String plain = s.toString().replace("＠", "@");
            int at = plain.indexOf("@");
            if (at >= 0) {
                if (at + 1 < plain.length()) {
                    // For example, 'taro@mail' gives an at index of 4, local part 'taro' and
                    // domain 'mail'.
                    String domain = plain.substring(at + 1, plain.length());

                    // If this watcher listens on localPart, this setText re-enters onTextChanged
                    // with text that has no at sign, so processing stops there.
                    localPart.setText(s.toString().substring(0, at));
                    this.domain.setText(domain);
                } else { //show frm and no domain
                    localPart.setText(s.toString().substring(0, at));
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

                    // showPopupFrm
                    owner.hideKeyboard();
                    // The local field keeps its text, and the popup fills the domain field.
                    PopupListView view = new PopupListView(owner.getActivity(), domains, new EmailDomainSelectListener(owner, domain));
                    TransparentPopupWindow popup = new TransparentPopupWindow(owner.getActivity(), view);
                    popup.showAsDropDown(owner.navigationBar, 0, -owner.navigationBar.getHeight());
                }
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void afterTextChanged(Editable s) {

    }
}
