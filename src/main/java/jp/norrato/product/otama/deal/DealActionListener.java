/*
 * Declares callbacks for confirm, cancel and dismiss outcomes, list refresh and paging, and a
 * two-string text action.
 */
package jp.norrato.product.otama.deal;

public interface DealActionListener {
    void onCancel();

    void onConfirm();

    void onDismiss();

    void onLoadMore();

    void onRefresh();

    void onTextAction(String firstText, String secondText);
}
