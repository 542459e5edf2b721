/*
 * Callbacks from the cancel view: opening the estimate picker, confirming an estimate, and
 * help-link taps.
 */
package jp.norrato.product.otama.deal;

import jp.norrato.product.otama.api.model.OtamaEnum.EstimateValue;

public interface CancelCallbacks {
    void onOpenEstimateSelect();
    void onEstimateChosen(EstimateValue estimate, String euid);
    void onHelpLinkClick(String action);
}
