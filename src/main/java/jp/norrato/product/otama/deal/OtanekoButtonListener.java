/*
 * Declares a callback for an Otaneko button in the trade timeline and a two-string text action.
 */
package jp.norrato.product.otama.deal;

import jp.norrato.product.otama.api.model.TradeTimelineOtanekoInfo;

public interface OtanekoButtonListener {
    void onOtanekoButtonClick(TradeTimelineOtanekoInfo.OtanekoButton button);

    void onTextAction(String firstText, String secondText);
}
