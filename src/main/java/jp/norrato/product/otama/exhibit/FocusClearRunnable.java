/*
 * Runnable that empties the price input when it is run while that input has focus.
 */
package jp.norrato.product.otama.exhibit;

final class FocusClearRunnable implements Runnable {
    final ExhibitFragment exhibit;

    FocusClearRunnable(ExhibitFragment exhibitFragment) {
        this.exhibit = exhibitFragment;
    }

    @Override
    public final void run() {
        // It does nothing unless the price input has focus.
        if (this.exhibit.priceInput.isFocused()) {
            // Sets the warning flag and strips the formatting before clearing the text.
            this.exhibit.priceWarningShown = true;
            this.exhibit.stripPriceFormatting(this.exhibit.priceInput);
            this.exhibit.priceInput.getEditableText().clear();
        }
    }
}
