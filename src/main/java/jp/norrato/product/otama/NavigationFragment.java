package jp.norrato.product.otama;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

/**
 * メイン画面のタブの最初の画面. タブ内で開いた画面は子のFragmentManagerに積む.
 */
public abstract class NavigationFragment extends BaseOtamaFragment implements FragmentManager.OnBackStackChangedListener {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getChildFragmentManager().addOnBackStackChangedListener(this);
	}

	/**
	 * 子の画面が全て閉じたら下のタブを表示する.
	 */
	@Override
	public void onBackStackChanged() {
		if (getActivity() instanceof MainActivity && getChildFragmentManager().getBackStackEntryCount() == 0) {
			((MainActivity) getActivity()).setBottomTabHidden(false);
		}
	}

	/**
	 * 戻るボタン: 子の画面があれば一つ閉じる.
	 * @return 閉じた時はtrue
	 */
	@Override
	public boolean onBackPressedHandled() {
		final FragmentManager manager = getChildFragmentManager();
		if (manager.getBackStackEntryCount() > 0) {
			manager.popBackStack();
			return true;
		}
		return false;
	}
}
