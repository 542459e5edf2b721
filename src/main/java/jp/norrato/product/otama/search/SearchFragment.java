/*
 * Runs the top search screen: a header with a keyword field, a banner, a category button and an
 * alarm button above a list of recommended search conditions, plus a suggestion overlay with its
 * own input. Tapping the header field opens the overlay and copies the text in; typing there
 * drives debounced suggestion fetches, and closing the overlay copies the text back. Searches
 * always read the header field, so hideSuggest must run before onAction. Submitted keywords join a
 * newest-first history of up to 20 entries, saved as a JSON array in the search_history file and
 * shown when the input is empty.
 */
package jp.norrato.product.otama.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.norrato.android.filter.AccountNameInputFilter;
import jp.norrato.android.util.DensityUtil;
import jp.norrato.android.util.DirectoryUtils;
import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.view.MyEditText;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EntryPoint;
import jp.norrato.product.otama.NavigationFragment;
import jp.norrato.product.otama.NotificationType;
import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.SearchListTask;
import jp.norrato.product.otama.api.SearchViewBannerRequest;
import jp.norrato.product.otama.api.model.Banner;
import jp.norrato.product.otama.api.model.ItemCategory;
import jp.norrato.product.otama.api.model.SearchParamStore;
import jp.norrato.product.otama.setting.RegisterUserActivity;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.view.MyImageButton;
import jp.norrato.product.otama.view.MyLinearLayout;

import org.json.JSONArray;

public final class SearchFragment extends NavigationFragment
        implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener,
        TextView.OnEditorActionListener {

    private TextView keywordInput;
    private MyImageButton keywordDeleteButton;
    private View alarmSettingButton;
    /**
     * Package-private because RecommendAdapter and SearchResultCallback reach this list and the
     * adapter below directly.
     */
    ListView recommendList;
    RecommendAdapter recommendAdapter;
    private ImageView bannerImage;
    private MyLinearLayout bannerLayout;
    private Banner banner;
    /**
     * The overlay shown over the recommendations while a keyword is typed. Its visibility decides
     * how back presses, the Enter action and item clicks are handled.
     */
    private View suggestLayout;
    ListView suggestList;
    /**
     * The editable field inside the overlay. It shares its view id, and its delete button's id,
     * with the header field, so one onClick branch serves both delete buttons.
     */
    MyEditText suggestInput;
    private MyImageButton suggestDeleteButton;
    private TextWatcher textWatcher = new SearchTextWatcher(this);
    /**
     * The suggestion fetch waiting out its delay on handler. SearchTextWatcher sets and cancels
     * it, and creates handler on first use.
     */
    Runnable pendingSearch;
    Handler handler;
    /**
     * The latest suggestion request, stored by SuggestSearchRunnable so the next non-empty text
     * change can cancel it.
     */
    CookieHttpRequest apiTask;
    SuggestAdapter suggestAdapter;
    /**
     * Recent keywords, newest first, kept to 20 by onAction. loadHistory replaces the list only
     * when the saved file parses.
     */
    List<String> history = new ArrayList<String>();
    /**
     * Cleared by hideKeyboard; onFocusChange opens the overlay only while this is true.
     */
    boolean pendingSuggest = false;

    @Override
    public String getScreenName() {
        return "検索画面";
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "SearchFragment";
    }

    @Override
    protected View onCreateContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        this.navigationBar.setTitleText(R.string.search_title);

        // The left button stays hidden until showSuggest turns it into a cancel button.
        this.navigationBar.setLeftButtonVisible(View.INVISIBLE);

        this.navigationBar.setRightButtonText(R.string.search_detail_search_button);
        this.navigationBar.setRightButtonVisible(View.VISIBLE);

        View view = inflater.inflate(R.layout.search_fragment, container, false);
        this.recommendList = (ListView) view.findViewById(R.id.search_fragment_recommend_list);
        this.recommendList.setOnItemClickListener(this);

        View headerView = LayoutInflater.from(this.getActivity()).inflate(R.layout.search_fragment_header_view, null);

        this.keywordInput = (TextView) headerView.findViewById(R.id.search_fragment_keyword_input);
        this.keywordInput.setOnClickListener(this);
        this.keywordDeleteButton = (MyImageButton) headerView.findViewById(R.id.search_fragment_keyword_input_delete_button);
        this.keywordDeleteButton.setOnClickListener(this);
        this.bannerImage = (ImageView) headerView.findViewById(R.id.search_fragment_banner_image);
        this.bannerLayout = (MyLinearLayout) headerView.findViewById(R.id.search_fragment_banner);
        this.bannerLayout.setOnClickListener(this);
        // The banner stays hidden until showBanner receives one with both URLs. A cached banner is
        // shown at once, and a fresh one is requested right after.
        this.bannerLayout.setVisibility(View.GONE);
        Banner banner = OtamaApplication.getTopBanner();

        if (null != banner) {
            this.showBanner(banner);
        }

        FragmentActivity activity = this.getActivity();
        final ResultListener bannerCallback = new SearchBannerCallback(this);
        CookieHttpRequest request = new CookieHttpRequest(activity, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        // SearchBannerCallback shows the fetched banner and caches it for the next time this view
        // is built.
        request.setListener(new SearchViewBannerRequest(activity, request, bannerCallback, bannerCallback));
        request.execute();

        headerView.findViewById(R.id.search_category_button).setOnClickListener(new CategoryClickListener(this));

        this.alarmSettingButton = headerView.findViewById(R.id.search_fragment_alarm_setting_button);
        this.alarmSettingButton.setOnClickListener(this);

        this.suggestLayout = view.findViewById(R.id.search_fragment_suggest);
        this.suggestList = (ListView) view.findViewById(R.id.search_fragment_suggest_list);
        this.suggestList.setOnItemClickListener(this);
        this.suggestAdapter = new SuggestAdapter(this);
        this.suggestList.setAdapter(this.suggestAdapter);

        this.suggestInput = (MyEditText) this.suggestLayout.findViewById(R.id.search_fragment_keyword_input);
        this.suggestInput.setOnEditorActionListener(this);
        this.suggestInput.addTextChangedListener(this.textWatcher);
        this.suggestInput.setFilters(new InputFilter[] {new AccountNameInputFilter()});
        this.suggestDeleteButton = (MyImageButton) this.suggestLayout.findViewById(R.id.search_fragment_keyword_input_delete_button);
        this.suggestDeleteButton.setOnClickListener(this);

        // The header is added before setAdapter, which older platform versions require. It is not
        // selectable but still shifts list positions, which onItemClick and
        // RecommendAdapter.onClick account for.
        this.recommendList.addHeaderView(headerView, null, false);
        // The adapter starts empty; SearchResultCallback fills it when the request from
        // onActivityCreated returns.
        this.recommendAdapter = new RecommendAdapter(this.getActivity(), new ArrayList<SearchParamStore>(), this);
        this.recommendList.setAdapter(this.recommendAdapter);

        this.loadHistory();

        return view;
    }

    void showBanner(Banner banner) {

        this.banner = banner;

        // A missing or empty value in either URL hides the banner, so a visible banner always has
        // a link for onClick to open.
        if (null == this.banner.getBannerUrl() || this.banner.getBannerUrl().isEmpty()
                || null == this.banner.getUrl() || this.banner.getUrl().isEmpty()) {
            bannerLayout.setVisibility(View.GONE);
        } else {
            OtamaApplication.loadImage(banner.getBannerUrl(), bannerImage, R.drawable.bg_square_solid_transparent, R.drawable.bg_square_solid_transparent);
            bannerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {

        // Fetches the recommended conditions. This runs after onCreateContentView, so
        // recommendAdapter already exists when SearchResultCallback fills it.
        FragmentActivity activity = this.getActivity();
        final ResultListener callback = new SearchResultCallback(this);
        CookieHttpRequest request = new CookieHttpRequest(activity, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        request.setListener(new SearchListTask(activity, request, callback, callback));

        request.execute();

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

    @Override
    public void reload() {
        // Closes the overlay and also schedules the main menu to be disabled.
        this.hideSuggest(true);
    }

    @Override
    public void scrollToTop() {
        this.hideKeyboard();
        this.hideSuggest(false);
        // Opens the detail search screen with the header keyword. The keyword stays empty when the
        // header field has not been created yet.
        String keyword = "";
        if (this.keywordInput != null) {
            keyword = keywordInput.getText().toString();
        }
        // An empty keyword is left as it is; any other keyword is trimmed.
        keyword = keyword != null && !keyword.isEmpty() ? keyword.trim() : keyword;
        SearchParamStore condition = new SearchParamStore(keyword, null);
        this.pushFragmentWithAnimation(
                SearchDetailFragment.newInstance(condition, false), true, TAG, false);
    }

    @Override
    public void hideKeyboard() {
        // Clearing the flag stops a later focus change from reopening the overlay.
        this.pendingSuggest = false;
        super.hideKeyboard();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.search_fragment_keyword_input == id) {
            this.showSuggest();
            // With no text yet, the suggest list shows the history instead of fetched suggestions.
            if (keywordInput.getText().toString() == null || keywordInput.getText().toString().isEmpty()) {
                this.suggestAdapter.setKeywords(this.history);
            }
        } else if (R.id.search_fragment_keyword_input_delete_button == id) {
            this.keywordInput.setText("");
            // Clearing the overlay input also fires SearchTextWatcher, which shows the history
            // too.
            this.suggestInput.getEditableText().clear();
            this.suggestAdapter.setKeywords(this.history);
        } else if (id == R.id.search_fragment_alarm_setting_button) {
            this.hideKeyboard();
            // Without an account, the registration flow starts instead. onActivityResult opens the
            // alarm screen when that flow returns with ALARM_SETTING.
            if (isAccountCreated2()) {
                pushFragmentWithStack(new AlarmSettingFragment(), true, TAG);
            } else {

                AnalyticsUtil.trackRegisterStart("ALARM_SETTING");

                RegisterUserActivity.start(this, NotificationType.ALARM_SETTING);
            }
        } else if (id == R.id.search_fragment_banner) {
            // banner is set at this point because the banner layout becomes visible only through
            // showBanner.
            this.openWebPage("", this.banner.getUrl(), EntryPoint.FROM_OTHER);
        }
    }

    /**
     * Runs a keyword search from the header field and records the keyword in the history. Empty
     * text returns before any tracking or navigation.
     */
    private void onAction() {
        this.hideKeyboard();
        String keyword = this.keywordInput.getText().toString();
        if (null == keyword || keyword.isEmpty()) {
            return;
        }
        // The search uses the trimmed keyword, while the history keeps the text as typed.
        SearchParamStore condition = new SearchParamStore(keyword.trim(), null);

        AnalyticsUtil.trackSearch("SEARCH", false);

        this.pushFragmentWithStack(SearchResultFragment.newInstance(condition), true, TAG);

        if (keyword == null || keyword.isEmpty()) {
            return;
        }
        // A repeated keyword moves to the front instead of being added twice: the first equal
        // entry is removed before the insert.
        for (int i = 0; i < this.history.size(); i++) {
            if (keyword.equals(this.history.get(i))) {
                this.history.remove(i);
                break;
            }
        }
        this.history.add(0, keyword);
        int size = this.history.size();
        // Each call adds only one entry, so dropping the last entry keeps the cap. Twenty entries
        // plus a new keyword make 21, and index 20 is removed.
        if (size > 20) {
            this.history.remove(size - 1);
        }
        // A failed write is ignored; the history in memory still holds the new keyword for this
        // session.
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < this.history.size(); i++) {
                array.put(this.history.get(i));
            }
            DirectoryUtils.writeFile("search_history", array.toString(), this.getActivity());
        } catch (Throwable e) {
        }
    }

    private void loadHistory() {
        String historyString = DirectoryUtils.readFile("search_history", this.getActivity());
        // A missing or malformed file throws before history is replaced, so the current list,
        // which is empty at start, remains.
        try {
            JSONArray array = new JSONArray(historyString);
            this.history = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                this.history.add(array.get(i).toString());
            }
        } catch (Throwable e) {
        }
    }


    @Override
    public void onEvent(final AppEvent event, final Object... params) {
        // Only STRAT_DETAIL_SEARCH sets this, so CLOSE_SUGGEST and LIST_SELECT_FINISH also reach
        // the base class.
        boolean applied = false;
        if (event.equals(AppEvent.CLOSE_SUGGEST)) {
            this.hideSuggest(true);
        } else if (event.equals(AppEvent.STRAT_DETAIL_SEARCH)) {
            SearchParamStore condition = (SearchParamStore) params[0];

            AnalyticsUtil.trackSearch("DETAIL_SEARCH", false);

            this.addFragmentDelayed(SearchResultFragment.newInstance(condition), TAG);
            applied = true;
        } else if (AppEvent.LIST_SELECT_FINISH.equals(event)) {
            // params[0] holds the request code and params[1] the list of selected items.
            int requestCode = (Integer) params[0];
            ArrayList params1 = (ArrayList) params[1];
            // request code of the category selection list
            if (requestCode == 17) {
                List<ItemCategory> list = new ArrayList<ItemCategory>();
                Iterator iterator = params1.iterator();
                while (iterator.hasNext()) {
                    ItemCategory category = (ItemCategory) iterator.next();
                    // Collection stops at the first category for which isSameAsParent is true,
                    // dropping that category and every one after it. For A, B, C, D with C
                    // flagged, the search gets A and B.
                    if(category.isSameAsParent()){
                        break;
                    }
                    list.add(category);
                }
                // A blank condition that carries only the selected categories.
                SearchParamStore condition = new SearchParamStore();
                condition.getParam().setCategory(list);
                this.addFragmentDelayed(SearchResultFragment.newInstance(condition), TAG);
            }
        }
        if (!applied) {
            super.onEvent(event, params);
        }
    }

    @Override
    public boolean onBackPressedHandled() {
        boolean handled = false;
        // Back first closes an open overlay and is consumed; otherwise the base class decides.
        if (this.suggestLayout.getVisibility() == View.VISIBLE) {
            this.hideSuggest(true);
            handled = true;
        } else {
            handled = super.onBackPressedHandled();
        }
        return handled;
    }

    @Override
    public void onLayoutChanged(int l, int t, int r, int b) {
        super.onLayoutChanged(l, t, r, b);
    }

    private void showSuggest() {
        // Enables the main menu while the overlay is open; hideSuggest(true) disables it again
        // after a delay.
        this.setMainMenuEnabled(true);
        this.suggestLayout.setVisibility(View.VISIBLE);
        this.navigationBar.setLeftButtonVisible(View.VISIBLE);
        this.navigationBar.setLeftButtonEnabled(true);
        this.navigationBar.setLeftButtonText(R.string.cancel);
        this.suggestInput.requestFocus();
        // Setting the text fires SearchTextWatcher, so opening the overlay already loads
        // suggestions or history. The cursor then moves to the end.
        this.suggestInput.setText(this.keywordInput.getText());
        this.suggestInput.setSelection(this.suggestInput.getEditableText().toString().length());
        DensityUtil.showKeyboard(this.getActivity(), this.suggestInput);
    }

    private void hideSuggest(boolean hideKeyboard) {
        // The keyboard is hidden on every call; the flag only decides whether HideSuggestRunnable
        // disables the main menu 100 ms later.
        this.hideKeyboard();
        this.suggestLayout.setVisibility(View.GONE);
        this.navigationBar.setLeftButtonVisible(View.INVISIBLE);
        this.navigationBar.setLeftButtonEnabled(false);
        this.navigationBar.setLeftButtonText(R.string.blank);
        // Copies the overlay text back so that onAction, which reads the header field, sees what
        // was typed.
        this.keywordInput.setText(this.suggestInput.getEditableText().toString());
        if (hideKeyboard) {
            new Handler().postDelayed(new HideSuggestRunnable(this), 100);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Accepts the IME search action when it arrives without a key event, or any Enter key
        // event.
        if ((event == null && actionId == EditorInfo.IME_ACTION_SEARCH)
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // The overlay must close first so its text reaches the header field that onAction
            // reads.
            if (this.suggestLayout.getVisibility() == View.VISIBLE) {
                this.hideSuggest(false);
            }
            this.onAction();
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Both lists share this listener. Overlay visibility, not adapterView, decides which list
        // was tapped.
        if (suggestLayout.getVisibility() == View.VISIBLE) {
            String keyword = this.suggestAdapter.getKeyword(i);
            // Padding rows past the end of the keyword list return null and are ignored.
            if (null == keyword || keyword.isEmpty()) {
                return;
            }
            this.suggestInput.setText(keyword);
            this.hideSuggest(false);
            this.onAction();
            return;
        }
        // Converts the list position to an adapter position. A tap on the header gives a negative
        // index and is ignored.
        i -= this.recommendList.getHeaderViewsCount();
        if (i < 0) {
            return;
        }
        this.hideKeyboard();
        // Exceptions from the adapter lookup or from navigation are swallowed, leaving the screen
        // as it was.
        try {
            SearchParamStore condition = this.recommendAdapter.getItem(i);

            AnalyticsUtil.trackSearch("RECOMMEND_TITLE", false);

            this.pushFragmentWithStack(SearchResultFragment.newInstance(condition), true, TAG);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (R.id.search_fragment_keyword_input == view.getId()) {
            if (hasFocus && this.pendingSuggest) {
                this.showSuggest();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with request code 101 is examined. The alarm screen opens when
        // next_action is ALARM_SETTING and an account now exists.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {

                NotificationType restartFlag = (NotificationType) data.getSerializableExtra("next_action");
                if (this.isAccountCreated2() && NotificationType.ALARM_SETTING == restartFlag) {
                    this.addFragmentDelayed((Fragment) new AlarmSettingFragment(), TAG);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Any touch except on the delete button hides a shown keyboard. Returning false lets the
        // touch continue to the view.
        if (view.getId() != R.id.search_fragment_keyword_input_delete_button) {
            if (this.keyboardShown) {
                this.hideKeyboard();
            }
        }
        return false;
    }
}
