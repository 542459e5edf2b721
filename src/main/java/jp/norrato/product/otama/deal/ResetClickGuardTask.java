/*
 * onItemClick posts this with a 1500 ms delay, and clearing clickLocked lets the next card tap
 * through.
 */
package jp.norrato.product.otama.deal;

/**
 * 連打抑制：クリックロックを解除するタスク
 */
final class ResetClickGuardTask implements Runnable {
    final SelectCreditCardFragment fragment;

    ResetClickGuardTask(SelectCreditCardFragment f) {
        fragment = f;
    }

    @Override
    public final void run() {
        fragment.clickLocked = false;
    }
}
