/*
 * Builds the my-page screen: it inflates the layout, sets up the navigation bar and, for a
 * logged-in account, shows the cached bottom banner at once and then requests a fresh one.
 * clearAdapters binds the profile cell, the estimate cell, the login section and the button click
 * handlers. It runs on view creation, on every resume and on profile, verify, login and logout
 * events. For a logged-in account it also calls onAction, which fetches points, sales and account
 * data, throttled through lastRefreshTime. Taps arrive in onClick, which pushes the list, sales or
 * point screens or opens the banner link.
 */
package jp.norrato.product.otama.mypage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import jp.norrato.android.util.DensityUtil;
import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EntryPoint;
import jp.norrato.product.otama.NavigationFragment;
import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.ProfileClickListener;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.AccountApi;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.MyPageBannerRequest;
import jp.norrato.product.otama.api.PointApi;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.Banner;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.PointsAndSales;
import jp.norrato.product.otama.api.model.User;
import jp.norrato.product.otama.mypage.list.BuyItemListFragment;
import jp.norrato.product.otama.mypage.list.CommentedItemListFragment;
import jp.norrato.product.otama.mypage.list.FollowUserListFragment;
import jp.norrato.product.otama.mypage.list.SellItemListFragment;
import jp.norrato.product.otama.mypage.list.WatchListFragment;
import jp.norrato.product.otama.mypage.sales.PointBalanceFragment;
import jp.norrato.product.otama.mypage.sales.SalesCheckFragment;
import jp.norrato.product.otama.setting.SettingFragment;
import jp.norrato.product.otama.util.AppUtils;
import jp.norrato.product.otama.util.BitmapCache;
import jp.norrato.product.otama.view.MyLinearLayout;

/**
 * マイページ画面
 */
public final class MyPageFragment extends NavigationFragment
                                  implements View.OnClickListener {

    /**マイページ画面のレイアウト*/
    View rootView;

    /** ポイント残高を表示するテキストビュー*/
    TextView pointText;
    /** 売上を表示するテキストビュー*/
    TextView salesText;
    /** バナー画像*/
    private ImageView bannerImage;
    /**バナーが設定されている場合に表示するリスト*/
    private MyLinearLayout rewardOfferList;

    /** バナー*/
    private Banner banner;
    /** ポイントのキャッシュ*/
    Long points;

    /**前回リフレッシュした時刻*/
    private Long lastRefreshTime = 0L;

    /**
     * 画面名を返す
     */
    @Override
    public String getScreenName() {
        return "マイページ画面";
    }

    /**
     * onAttachをフック
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * onCreateフック
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // TAG is the back-stack tag passed to every pushFragmentWithStack call in this class, so
        // it must be set before any navigation happens.
        TAG = "MyPageFragment";
    }



    /**
     * 各ビューを生成
     * イベントのバインドを行う
     */
    @Override
    protected View onCreateContentView(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {

        // attachToRoot is false, so the inflated view is returned without being added to
        // container.
        final View view = inflater.inflate(R.layout.mypage_fragment, container, false);
        // rootView is kept so that onResume, onEvent and the asynchronous callbacks can rebind the
        // screen without being handed a view.
        this.rootView = view;

        // ナビゲーションバーのセットアップ
        this.navigationBar.setTitleText(R.string.mypage_title);
        // INVISIBLE hides the left button but keeps its space in the bar, unlike GONE.
        this.navigationBar.setLeftButtonVisible(View.INVISIBLE);     
        this.navigationBar.setRightButtonVisible(View.VISIBLE);
        // The settings icon is given a width of 40dp, converted to pixels for the current screen
        // density.
        this.navigationBar.setRightButtonStyle(R.drawable.icon_mypage_configuration, DensityUtil.dpToPx(40), 0);

        //ポイント残高を表示するテキスト
        this.pointText = (TextView) view.findViewById(R.id.mypage_fragment_reward_offer_list_point_text);
        //売上を表示するテキスト
        this.salesText = (TextView) view.findViewById(R.id.mypage_fragment_current_sales_text);
        // バナー
        this.bannerImage = (ImageView) view.findViewById(R.id.mypage_fragment_reward_banner_image);
        //バナーが設定されている場合に表示するリスト
        this.rewardOfferList = (MyLinearLayout) view.findViewById(R.id.mypage_fragment_reward_offer_list);
        // The banner row starts hidden. showBanner makes it visible only when the banner has both
        // URLs, and onClick opens the link only once a banner has been stored.
        this.rewardOfferList.setOnClickListener(this);
        this.rewardOfferList.setVisibility(View.GONE);

        //ログイン中の場合、バナーを表示する
        if (isAccountCreated2()) {
            // キャッシュのバナーがあれば先に表示
            final Banner cachedBanner = OtamaApplication.getBottomBanner();
            // Showing the application-wide cached banner first means the row does not have to wait
            // for the network response.
            if (cachedBanner != null) {
                showBanner(cachedBanner);
            }
            // バナーの更新
        final FragmentActivity activity = this.getActivity();
        // One listener serves as both the result and the error listener. Success shows the new
        // banner and replaces the cache; an error leaves the cached banner, if any, on screen.
        final ResultListener<Banner> listener = new ResultListener<Banner>() {
            @Override
            public void onSuccess(final Banner banner) {
                showBanner(banner);
                // update cache
                OtamaApplication.setBottomBanner(banner);
            }
            @Override
            public void onError(final OtamaError error) {
                // do nothing
            }
        };
        // The request carries the API base URL and default headers. MyPageBannerRequest is set as
        // its listener, so it is what parses the response and calls the listener above.
        final CookieHttpRequest request = new CookieHttpRequest(activity, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        request.setListener(new MyPageBannerRequest(activity, request, listener, listener));
        request.execute();
        }

        setupHelpItems(view);

        //プロフィールの表示とクリックリスナのセット
        clearAdapters(view);

        return view;
    }

    /**
     * バナーを表示する
     */
    private void showBanner(final Banner banner) {
        // The banner is stored before the URL check, so the field always holds the latest banner
        // even when its row ends up hidden.
        this.banner = banner;
        // Both the image URL and the link URL must be non-null and non-empty. For example, a
        // banner with an image URL but an empty link leaves the row GONE.
        if (this.banner.getBannerUrl() == null
                || this.banner.getBannerUrl().isEmpty()
                || this.banner.getUrl() == null
                || this.banner.getUrl().isEmpty()) {
            this.rewardOfferList.setVisibility(View.GONE);
        } else {
            // A transparent drawable is used both while loading and on failure, so nothing visible
            // appears until the image arrives.
            OtamaApplication.loadImage(banner.getBannerUrl(), this.bannerImage, R.drawable.bg_square_solid_transparent, R.drawable.bg_square_solid_transparent);
            this.rewardOfferList.setVisibility(View.VISIBLE);
        }
    }

    /**
     *  プロフィールと各ボタンのセットアップ
     */
    private void clearAdapters(final View view) {
        // プロフィールのセットアップ
        final User account;
        // A null account stands for the logged-out state. It drives the default icon, the login
        // text, and what ProfileClickListener receives.
        if(isAccountCreated2()) {
            account = Account.getSharedInstance(this.getActivity());
        } else {
            account = null;
        }
        final LinearLayout userCell = (LinearLayout)view.findViewById(R.id.include_user_cell);
        userCell.setOnClickListener(new ProfileClickListener(this, account));
        // ユーザ画像
        final RoundedImageView imageView = (RoundedImageView)userCell.findViewById(R.id.include_user_cell_icon);
        if (account == null) {
            // デフォルトの画像設定
            imageView.setImageDrawable(this.getDrawableById(R.drawable.user_default_icon));
        } else {
            imageView.setTag(account.getIconUrl());
            OtamaApplication.loadImage(account.getIconUrl(), imageView, R.drawable.user_default_icon, R.drawable.user_default_icon);
        }
        final TextView userNameText = (TextView)userCell.findViewById(R.id.include_user_cell_name);
        if (account == null) {
            userNameText.setText(R.string.mypage_login);
        } else {
            userNameText.setText(account.getName());
            // The verified icon is added for a verified user and cleared for any other.
            if (account.isVerified()) {
                this.setTextDrawables(userNameText, 0, 0, R.drawable.verified_user_icon, 0);
            } else {
                // The drawable is cleared explicitly because this method runs again on the same
                // view after events and resumes. Without this, a verified icon from an earlier
                // binding would stay.
                this.setTextDrawables(userNameText, 0, 0, 0, 0);
            }
        }

        // ボタンのセットアップ
        if (isAccountCreated2()) {
            // ログイン済み
            this.bindEstimateCell(this.rootView, Account.getSharedInstance(this.getActivity()));
            // ポイント・売上とアカウント情報を取得
            onAction();
        } else {
            // ログイン前
            this.bindEstimateCellValues(this.rootView, -1, -1, -1, null);
        }

            // The section with this id is shown for a logged-in account and removed from the
            // layout otherwise.
            LinearLayout login = (LinearLayout)view.findViewById(R.id.mypage_fragment_login);
            if(isAccountCreated2()) {
                login.setVisibility(View.VISIBLE);
            } else {
                login.setVisibility(View.GONE);
            }

           //各種リスト画面を表示するためのボタンにonClickListenerを設定
            findAndBindClick(view, R.id.mypage_fragment_reward_offer_list);//バナー
            findAndBindClick(view, R.id.mypage_fragment_sell_item_list);
            findAndBindClick(view, R.id.mypage_fragment_buy_item_list);
            findAndBindClick(view, R.id.mypage_fragment_watch_list);
            findAndBindClick(view, R.id.mypage_fragment_commented_item_list);
            findAndBindClick(view, R.id.mypage_fragment_follow_user_list);
            findAndBindClick(view, R.id.mypage_fragment_sales);//売上
            findAndBindClick(view, R.id.mypage_fragment_point);//ポイント残高

    }

    /**
     * 各アクセス処理実装
     */
    private void onAction() {

    	// 300ミリ秒以内の連続リロードは禁止にする
    	 if ((System.currentTimeMillis() - this.lastRefreshTime) < 5 * 60) {
             // Calls within 300ms of the last accepted one return without fetching. For example, a
             // last refresh at 10,000ms and a call at 10,200ms gives 200 < 300, so it returns.
             // lastRefreshTime starts at 0, so the first call goes through.
             return;
         }
         // The time is recorded before the requests start, so the onResume rebind that closely
         // follows view creation does not fetch a second time.
         this.lastRefreshTime = System.currentTimeMillis();

    	// The points and account requests run independently, and their responses can arrive in
    	// either order.
    	PointApi.fetchPointsAndSales(this.getActivity(), new ResultListener<PointsAndSales>() {
    		@Override
    		public void onSuccess(final PointsAndSales result) {
        	// The response can arrive after the fragment has left its activity or lost its view.
        	// In that case nothing is bound.
        	if (MyPageFragment.this.getActivity() == null || MyPageFragment.this.getView() == null) {
        	    return; // 画面遷移済みの場合
        	}

            	// ポイント・売上を更新する
            	if (result != null) {
            	    // The total point balance is cached in points and formatted through
            	    // payment_pt_format. The sales text shows the profit total through
            	    // payment_yen_format.
            	    MyPageFragment.this.points = result.getPointBalance().getTotal();
                	MyPageFragment.this.pointText.setText(MyPageFragment.this.getString(R.string.payment_pt_format, MyPageFragment.this.points));

                	MyPageFragment.this.salesText.setText(MyPageFragment.this.getString(R.string.payment_yen_format, result.getUserSalesTotal().getProfitTotal()));
            	}
    		}
    		@Override
    		public void onError(final OtamaError error) {
    		if (MyPageFragment.this.getActivity() == null || MyPageFragment.this.getView() == null) {
    		    return; // 画面遷移済みの場合
    		}
                	// Only a NOT_REGISTERD error is shown to the user. For every error, both texts
                	// are cleared rather than left with stale values.
                	if (OtamaError.ErrorType.NOT_REGISTERD.match(error)) {
        			MyPageFragment.this.showError(error);
        		}
        		MyPageFragment.this.pointText.setText("");
        		MyPageFragment.this.salesText.setText("");
    		}
    	});
    	// Both the success and the error path rebind from Account.getSharedInstance, not from
    	// result, so the cell shows whatever the shared account holds at that moment.
    	AccountApi.fetchAccount(this.getActivity(), new ResultListener<Account>() {
    	    @Override
    	    public void onSuccess(final Account result) {
    	        if (getActivity() == null || getView() == null) {
    	            return; // 画面遷移済みの場合
    	        }
    	        MyPageFragment.this.bindEstimateCell(rootView, Account.getSharedInstance(MyPageFragment.this.getActivity()));
    	    }
    	    @Override
            public void onError(final OtamaError error) {
    	        if (MyPageFragment.this.getActivity() == null || MyPageFragment.this.getView() == null) {
    	            return; // 画面遷移済みの場合
    	        }
                bindEstimateCell(rootView, Account.getSharedInstance(MyPageFragment.this.getActivity()));
    	    }
    	});
    }

    /**
     * onActivityCreated()フック
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * onResumeをフック
     */
    @Override
    public void onResume() {
      super.onResume();
      // Rebinding on every resume picks up profile or login changes made on other screens. The
      // fetch inside still respects the 300ms throttle.
      clearAdapters(this.rootView);
    }

    /**
     * onPauseをフック
     */
    @Override
    public void onPause() {
      super.onPause();
    }

    /**
     * onDestroyをフック
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * onDetachをフック
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 画面の内容をリロード
     */
    @Override
    public void reload() {
        // このFragmentはリロード不要
    }

    /**
     * 設定画面を表示する
     */
    @Override
    public void scrollToTop() {
        // Instead of scrolling, this pushes the settings screen onto the back stack under TAG.
        pushFragmentWithStack(new SettingFragment(), true, TAG);
    }


    /**
     * クリックリスナー
     */
    @Override
    public void onClick(final View v) {
        // 各種リスト画面を表示するためのボタンのチェック
        final int id = v.getId();
        // Each button id pushes its own screen onto the back stack under TAG. Ids that match
        // nothing here fall through to the superclass only.
        if (R.id.mypage_fragment_sell_item_list == id) {
            pushFragmentWithStack(new SellItemListFragment(), true, TAG);

        } else if (R.id.mypage_fragment_buy_item_list == id) {
            pushFragmentWithStack(new BuyItemListFragment(), true, TAG);

        } else if (R.id.mypage_fragment_watch_list == id) {
            pushFragmentWithStack(new WatchListFragment(), true, TAG);

        } else if (R.id.mypage_fragment_commented_item_list == id) {
            pushFragmentWithStack(new CommentedItemListFragment(), true, TAG);

        } else if (R.id.mypage_fragment_follow_user_list == id) {
            pushFragmentWithStack(new FollowUserListFragment(), true, TAG);

        } else if (R.id.mypage_fragment_sales == id) {
            pushFragmentWithStack(new SalesCheckFragment(), true, TAG);

        } else if (R.id.mypage_fragment_point == id) {
            pushFragmentWithStack(new PointBalanceFragment(), true, TAG);

        } else if (R.id.mypage_fragment_reward_offer_list == id && this.banner != null) {
            // The banner row opens the stored banner's link URL. This only happens when a banner
            // has been stored, so a tap before any banner exists does nothing here.
            this.openWebPage("", this.banner.getUrl(), EntryPoint.FROM_OTHER);
        }

        // The superclass handler runs after local handling for every click, matched or not.
        super.onClick(v);
    }

    @Override
    public void onEvent(final AppEvent event, final Object... args) {
        // Both events rebind the profile. Only UPDATE_PROFILE also clears the temporary profile
        // data and empties the bitmap cache, so the changed icon is loaded fresh rather than taken
        // from the cache.
        if (event == AppEvent.UPDATE_PROFILE || event == AppEvent.ACCOUNT_VERIFY) {
            // アカウント情報が変更された場合はプロフィールのバインドをやり直す
            if (event == AppEvent.UPDATE_PROFILE && getActivity() != null) {
                // プロフィールのキャッシュを消す
                AppUtils.clearProfileTemp((Context) getActivity());
                // evictAll empties the whole bitmap cache, not only the profile icon.
                BitmapCache.getInstance(this.getActivity().getApplicationContext()).cache.evictAll();
            }
            clearAdapters(this.rootView);
        } else if (event == AppEvent.LOGOUT || event == AppEvent.LOGIN) {
            this.clearAdapters(this.rootView);
        } else if (event == AppEvent.POINT_EXCHANGE_FINISH) {
            // After a point exchange, only the points, sales and account data are refetched. The
            // 300ms throttle still applies.
            this.onAction();
        }
        // The superclass receives every event after the local handling.
        super.onEvent(event, args);
    }
}
