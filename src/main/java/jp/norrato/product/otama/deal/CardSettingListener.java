/*
 * Reacts to the card settings link in the list footer by pushing the card settings screen, built
 * from the fragment's current card list.
 */
package jp.norrato.product.otama.deal;

import jp.norrato.product.otama.setting.CreditCardSelectFragment;
import jp.norrato.product.otama.view.PairCallback;

final class CardSettingListener implements PairCallback {
    final SelectCreditCardFragment fragment;

    CardSettingListener(SelectCreditCardFragment f) {
        fragment = f;
    }

    @Override
    public final void onTextAction(String t, String k) {
        // "card_setting" is the key registered with addLink when the footer is built, and other
        // keys do nothing.
        if ("card_setting".equals(t)) {
            // カード設定画面に遷移
            fragment.pushFragment(CreditCardSelectFragment.showCreditCards(fragment.creditCardList));
        }
    }
}
