/*
 * Settings-screen version of the credit card picker. It takes list, header, footer and item click
 * handling from SelectCreditCardFragment and supplies only its own layout, title and screen name,
 * with the card list passed in through the fragment arguments.
 */
package jp.norrato.product.otama.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.CreditCardInfo;
import jp.norrato.product.otama.deal.SelectCreditCardFragment;

public final class CreditCardSelectFragment extends SelectCreditCardFragment {
	/**
	 * クレカ選択画面を生成する
	 * @param creditCardList クレジットカードの配列
	 */
	public static CreditCardSelectFragment showCreditCards(ArrayList<CreditCardInfo> creditCardList) {
		CreditCardSelectFragment fragment = new CreditCardSelectFragment();
		Bundle args = new Bundle();
		args.putSerializable("credit_card_list", creditCardList);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public String getScreenName() {
		return "クレジットカード設定画面";
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 画面レイアウト読み込み
		View view = inflater.inflate(R.layout.select_credit_card_fragment, container, false);

		// NavigationBarをセット
		navigationBar.setTitleText(R.string.credit_card_setting_title);
		showBackNavigation();

		listView = (ListView)view.findViewById(R.id.select_credit_card_fragment_list_view);
		// The item click listener is this fragment, so taps reach the handler it inherits from
		// SelectCreditCardFragment.
		listView.setOnItemClickListener(this);

		// Header and footer are inflated with no parent, so they are not attached to any layout
		// yet.
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.select_credit_card_list_top_header, null);
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.select_credit_card_list_bottom_header, null);

		// Called last, after listView, headerView and footerView are all assigned.
		onAction();

		return view;
	}
}
