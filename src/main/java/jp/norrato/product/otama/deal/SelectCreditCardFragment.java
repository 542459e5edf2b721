/*
 * Shows the user's saved credit cards during a purchase and lets them pick one to pay with. The
 * list comes from the arguments on first display, and otherwise from CreditCardApi.
 * showCreditCards installs it with a header and a footer offering another card or card settings.
 * Tapping a card opens a confirm dialog whose listener sends the purchase, while the delete
 * listeners and the DELETE_CREDIT_CARD event keep the list current. The CreditCardSelectFragment
 * subclass reuses this screen with delete buttons shown and the event ignored.
 */
package jp.norrato.product.otama.deal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.CreditCardApi;
import jp.norrato.product.otama.api.model.CreditCardInfo;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.setting.CreditCardSelectFragment;
import jp.norrato.product.otama.view.TextLinkWithIconView;

/**
 * 購入時のクレジットカード選択画面
 */
public class SelectCreditCardFragment
        extends BaseOtamaFragment
        implements AdapterView.OnItemClickListener {

    // =========================================================================
    // Fields
    // =========================================================================

    public ListView listView;
    /**
     * Stays true until onAction first runs, so only the first content view can use the list from
     * the arguments, and later views always fetch.
     */
    private boolean firstLoad = true;
    public View headerView;
    public View footerView;

    /**
     * item, point and commission come from the arguments and are passed unchanged to the purchase
     * request and to the new-card screen.
     */
    Item item;
    long point;
    long commission;
    /**
     * Holds the list shown now, which is also handed to the card settings screen. onAction clears
     * it after a first load from the arguments, so it can be null then.
     */
    public ArrayList<CreditCardInfo> creditCardList;
    
	/** 二重タップ抑制機能　タップをロック中かどうか */
	boolean clickLocked = false;

	// =========================================================================
    // Methods public
    // =========================================================================

    public static SelectCreditCardFragment newInstance(Item item, long bundlePoint, long bundleCommission, ArrayList<CreditCardInfo> creditCardList) {
        // Stores the item, point, commission and initial card list as arguments so onCreate can
        // restore them, and Item must be Serializable for putSerializable to accept it.
        SelectCreditCardFragment f = new SelectCreditCardFragment();

        Bundle args = new Bundle();

        args.putSerializable("item", item);
        args.putLong("bundle_point", bundlePoint);
        args.putLong("bundle_commission", bundleCommission);
        args.putSerializable("credit_card_list", creditCardList);
        f.setArguments(args);

        return f;
    }

	@Override
	public String getScreenName() {
		return "クレジットカード選択画面";
    }

    
    
    // =========================================================================
    // Methods of lifecycle
    // =========================================================================

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Bundle args = getArguments();
        if (args != null) {
            item      = (Item)       args.getSerializable("item");
            commission=               args.getLong(       "bundle_commission");
            point     =               args.getLong(       "bundle_point");

            try {
                // If the stored value is not an ArrayList, the cast throws and the list falls back
                // to null, which makes onAction fetch the cards instead.
                creditCardList        = (ArrayList<CreditCardInfo>) args.getSerializable("credit_card_list");
            } catch (Exception e) {
                creditCardList        = null;
            }
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.select_credit_card_fragment, container, false);

        // navigation bar
        navigationBar.setTitleText(R.string.payment_credit_card_select_title);
        showBackNavigation();

        listView = (ListView) rootView.findViewById(R.id.select_credit_card_fragment_list_view);
        listView.setOnItemClickListener(this);

        // ヘッダ
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.select_credit_card_list_top_header, null);

        // フッタ -- 「別のクレジットカード...」を使う
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.select_credit_card_fragment_use_other_card_view, null);

        TextLinkWithIconView creditCardHelp = (TextLinkWithIconView) footerView.findViewById(R.id.select_credit_card_fragment_use_other_card_help_view);
        creditCardHelp.addLink(R.string.payment_credit_card_setting, R.drawable.icon_link_advice, "card_setting");
        creditCardHelp.setListener(new CardSettingListener(this));

        // The footer row itself opens the new-card input screen, while its help link goes to card
        // settings.
        footerView.findViewById(R.id.select_credit_card_fragment_use_other_card).setOnClickListener(new AddCardClickListener(this));

        // Main process
        onAction();

        return rootView;
    }

    public final void onAction() {
        // Cards from the arguments are shown without a network call only on the first view and
        // only when the list is non-empty. An empty or missing list falls through to a fetch.
        if (firstLoad && creditCardList != null && !creditCardList.isEmpty()) {
            showCreditCards(creditCardList);
            // The field is cleared after showCreditCards has stored the list, so the arguments'
            // list is not reused.
            creditCardList = null;
            firstLoad = false;
            return;
        }

        firstLoad = false;

        // Deal でプログレス表示
        refreshDeals();

        // The result arrives in CreditCardListCallback, which shows the cards, or pops this screen
        // on error.
        CreditCardApi.fetchCreditCards(getActivity(), new CreditCardListCallback(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    
    // =========================================================================
    // Methods public to override
    // =========================================================================

    @Override
    public final void scrollToTop() {
    }

    @Override
    public final void reload() {
        // Reloading leaves this screen rather than fetching again.
        popFragment();
    }


    
    // =========================================================================
    // Methods public
    // =========================================================================

    @Override
    public final void onEvent(AppEvent event, Object... args) {
        super.onEvent(event, args);

        // Only the purchase screen reacts. args[0] is the card list that DeleteResultCallback
        // posts after a successful delete.
        if (!(this instanceof CreditCardSelectFragment) && event == AppEvent.DELETE_CREDIT_CARD) {
            // 利用しているクレカを削除した場合
            ArrayList<CreditCardInfo> creditCardList = (ArrayList<CreditCardInfo>) args[0];
            showCreditCards(creditCardList);
        }
    }
    
    

    // =========================================================================
    // Methods Listener
    // =========================================================================

	/**
	 * 連打抑制：クレジットカードクリック時
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(clickLocked){
			return;
		}
		// The lock holds for 1500 ms from the first tap, and taps in that window are dropped. The
		// Handler posts to the looper of the thread handling the click.
		new Handler().postDelayed(new ResetClickGuardTask(this), 1500L);
		clickLocked = true;
		// Header and footer positions carry no CreditCardInfo data, so the instanceof check
		// ignores them, though the lock is still set.
		Object tag = parent.getItemAtPosition(position);
		if (tag instanceof CreditCardInfo) {
			CreditCardInfo card = (CreditCardInfo) tag;
			showConfirmDialog(getString(R.string.payment_dialog_confirm_credit_card_title), getString(R.string.payment_dialog_confirm_credit_card_message, card.getCardName(), card.getCardNo(), card.getCardExpire()),
					new PaymentConfirmListener(this, card));
		}
	}

    
    // =========================================================================
    // Methods private or package
    // =========================================================================

    void showCreditCards(ArrayList<CreditCardInfo> creditCardList) {
        // 登録カードが無い場合
        if (creditCardList == null || creditCardList.isEmpty()) {
            // No cards means nothing to pay with, so the screen is popped.
            popFragment();
        }

        this.creditCardList = creditCardList;

        CreditCardAdapter adapter = new CreditCardAdapter(this, getActivity(), this.creditCardList);

        // The header and footer are removed and added again while no adapter is set, so each
        // appears exactly once however often this runs.
        listView.setAdapter(null);

		// ヘッダ/フッタを付け直す
		listView.removeHeaderView(headerView);
		listView.removeFooterView(footerView);

		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);

        // A new adapter is built on each call, so every list update, whether from fetch, delete or
        // event, goes through here.
        listView.setAdapter(adapter);
    }

}
