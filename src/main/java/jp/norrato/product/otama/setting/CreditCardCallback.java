/*
 * Handles the result of the credit card fetch that SettingFragment starts after calling
 * refreshDeals. Both outcomes first call refreshHeader on the fragment. A non-empty card list
 * opens CreditCardSelectFragment on the back stack, an empty or null one shows an alert, and an
 * error is shown through showError.
 */
package jp.norrato.product.otama.setting;

import java.util.ArrayList;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;

/**
 * Callback for credit card related request
 */
final class CreditCardCallback implements ResultListener {
    final SettingFragment settingFragment;

    CreditCardCallback(final SettingFragment fragment) {
        settingFragment = fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Object models) {
        // The raw cast expects the API to deliver an ArrayList, and any other type throws
        // ClassCastException. A null model passes the cast and is handled like an empty list.
        ArrayList cards = (ArrayList) models;
        settingFragment.refreshHeader();
        if (cards == null || cards.isEmpty()) {
            String title = settingFragment.getString(R.string.credit_card_setting_nothing_dialog_title);
            String message = settingFragment.getString(R.string.credit_card_setting_nothing_dialog_message);
            settingFragment.showSimpleAlert(title, message);
        } else {
            CreditCardSelectFragment f = CreditCardSelectFragment.showCreditCards(cards);
            // The selection screen is pushed under the setting fragment's own tag as its
            // back-stack name.
            settingFragment.pushFragmentWithStack(f, true, settingFragment.getTag());
        }
    }

    @Override
    public void onError(OtamaError error) {
        settingFragment.refreshHeader();
        settingFragment.showError(error);
    }
}
