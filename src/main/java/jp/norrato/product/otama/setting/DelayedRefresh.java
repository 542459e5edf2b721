/*
 * Runnable that pops the setting fragment's back stack when run; SettingFragment posts it 50 ms
 * after a matching activity result.
 */
package jp.norrato.product.otama.setting;

final class DelayedRefresh implements Runnable {
    final SettingFragment settingFragment;

    DelayedRefresh(final SettingFragment fragment) {
        settingFragment = fragment;
    }

    @Override
    public void run() {
        settingFragment.popBackStackSafely();
    }
}
