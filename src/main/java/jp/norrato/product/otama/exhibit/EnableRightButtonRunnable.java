/*
 * Runnable that turns the navigation bar's right button back on whenever it is run.
 */
package jp.norrato.product.otama.exhibit;

final class EnableRightButtonRunnable implements Runnable {
    final ExhibitFragment exhibit;

    EnableRightButtonRunnable(ExhibitFragment exhibitFragment) {
        this.exhibit = exhibitFragment;
    }

    @Override
    public final void run() {
        this.exhibit.navigationBar.setRightButtonEnabled(true);
    }
}
