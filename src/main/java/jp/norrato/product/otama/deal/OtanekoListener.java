/*
 * Callbacks for link taps, OtanekoButton taps and dismissal.
 */
package jp.norrato.product.otama.deal;

import jp.norrato.product.otama.api.model.TradeTimelineOtanekoInfo.OtanekoButton;

public interface OtanekoListener {
    void onLinkClick(String link);
    void onOtanekoButtonClick(OtanekoButton button);
    void onDismiss();
}
