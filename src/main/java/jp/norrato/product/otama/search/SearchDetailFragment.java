/*
 * Edits a search condition on a detail form and hands the result back as an event. newInstance
 * puts a deep copy of the caller's SearchParamStore into the arguments. onCreateContentView
 * restores that copy, wires the widgets and calls onAction to fill them from it. Category, quality
 * and delivery cost are picked on pushed list screens, and the tag on a tag search screen; their
 * results come back through onEvent and update the store and labels at once. Keyword and price
 * text reach the store only when the search button is pressed. clampPriceRange keeps the price
 * fields between 100 and 100000, with max not below min.
 */
package jp.norrato.product.otama.search;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.norrato.android.util.DensityUtil;
import jp.norrato.android.view.ConfirmListener;
import jp.norrato.android.view.MessageDialog;
import jp.norrato.android.view.MyEditText;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.ItemCategory;
import jp.norrato.product.otama.api.model.ItemCategoryListManager;
import jp.norrato.product.otama.api.model.ListSelectModel;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.SearchParamStore;
import jp.norrato.product.otama.api.model.SearchParamStore.SearchParam;
import jp.norrato.product.otama.select.ListSelectFragment;
import jp.norrato.product.otama.util.AppUtils;

/**
 * Listens to its own widgets: clicks on the selector and search buttons, focus and editor actions
 * on the two price fields, and changes in the sale status radio group.
 */
public final class SearchDetailFragment extends BaseOtamaFragment implements View.OnClickListener, View.OnFocusChangeListener, RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener {

    private MyEditText keywordInput;
    private MyEditText ignoreKeywordInput;
    MyEditText minPriceInput;
    MyEditText maxPriceInput;
    
    private View categoryButton;
    private View tagButton;
    private View conditionButton;
    private View deliveryCostButton;
    private TextView categoryText;
    private TextView tagText;
    private TextView conditionText;
    private TextView deliveryCostText;
    private RadioGroup statusRadioGroup;
    Button searchButton;
    /**
     * Working copy of the search condition; the clear dialog replaces it with a new instance, so
     * other code must re-read it through this field rather than keep its own reference.
     */
    SearchParamStore searchParamStore;

    /**
     * Chooses the event posted on search: SEARCH_CONDITION_UPDATE when true, STRAT_DETAIL_SEARCH
     * when false.
     */
    private boolean useForFilter;

    ScrollView scrollView;

    @Override
    public String getScreenName() {
        return "詳細検索画面";
    }

    public static SearchDetailFragment newInstance(final SearchParamStore searchParamStore, final boolean useForFilter) {
        final SearchDetailFragment searchDetailFragment = new SearchDetailFragment();
        final Bundle searchCondition = new Bundle();
        // Deep copy so edits on this screen never touch the caller's store; the caller only sees
        // the result through the copy posted on search.
        searchCondition.putSerializable("search_condition", (SearchParamStore) AppUtils.deepCopy(searchParamStore));
        searchCondition.putBoolean("use_for_filter", useForFilter);
        searchDetailFragment.setArguments(searchCondition);
        return searchDetailFragment;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.search_detail_fragment, container, false);

        final Bundle args = getArguments();
        final Serializable searchParamStoreSerializable = args.getSerializable("search_condition");
        // Missing condition in the arguments starts the form from an empty store.
        if (searchParamStoreSerializable == null) {
            searchParamStore = new SearchParamStore();
        } else {
            searchParamStore = (SearchParamStore) searchParamStoreSerializable;
        }
        useForFilter = args.getBoolean("use_for_filter", false);

        navigationBar.setTitleText(R.string.detail_search_title);
        navigationBar.setLeftButtonVisible(View.VISIBLE);
        navigationBar.setRightButtonText(R.string.detail_search_clear_button);
        navigationBar.setRightButtonVisible(View.VISIBLE);

        scrollView = (ScrollView) view.findViewById(R.id.search_detail_scrollview);

        keywordInput = (MyEditText) view.findViewById(R.id.keyword_input);
        ignoreKeywordInput = (MyEditText) view.findViewById(R.id.ignore_keyword_input);
        minPriceInput = (MyEditText) view.findViewById(R.id.min_price_input);
        maxPriceInput = (MyEditText) view.findViewById(R.id.max_price_input);

        // Hints show the same 100 and 100000 bounds that clampPriceRange enforces.
        minPriceInput.setHint(Item.addPriceUnit(100L));
        minPriceInput.setOnEditorActionListener(this);
        minPriceInput.setOnFocusChangeListener(this);
        // Raw input type asks for a phone-style numeric keypad while the field still accepts
        // formatted text.
        minPriceInput.setRawInputType(InputType.TYPE_CLASS_PHONE);

        maxPriceInput.setHint(Item.addPriceUnit(100000L));
        maxPriceInput.setOnEditorActionListener(this);
        maxPriceInput.setOnFocusChangeListener(this);
        maxPriceInput.setRawInputType(InputType.TYPE_CLASS_PHONE);

        categoryButton = (View) view.findViewById(R.id.category_button);
        tagButton = (View) view.findViewById(R.id.tag_button);
        conditionButton = (View) view.findViewById(R.id.condition_button);
        deliveryCostButton = (View) view.findViewById(R.id.delivery_cost_button);

        categoryButton.setOnClickListener(this);
        tagButton.setOnClickListener(this);
        conditionButton.setOnClickListener(this);
        deliveryCostButton.setOnClickListener(this);

        categoryText = (TextView) view.findViewById(R.id.category_textView);
        tagText = (TextView) view.findViewById(R.id.tag_textview);
        conditionText = (TextView) view.findViewById(R.id.condition_textview);
        deliveryCostText = (TextView) view.findViewById(R.id.delivery_cost_textview);

        statusRadioGroup = (RadioGroup) view.findViewById(R.id.search_detail_status_radio_group);
        statusRadioGroup.setOnCheckedChangeListener(this);

        searchButton = (Button) view.findViewById(R.id.search_button);
        searchButton.setOnClickListener(this);

        // Must run after every view above is looked up, since it writes into all of them.
        onAction();

        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

	@Override
	public void reload() {
		popFragment();
	}
	@Override
	public void scrollToTop() {
        MessageDialog.showConfirm(getActivity(), R.string.confirm, R.string.detail_search_clear_dialog_message, R.string.detail_search_clear_button, R.string.cancel, new ConfirmListener() {
            @Override
            public void onConfirm(boolean isOK) {
                if (isOK) {
                    // 再描画
                    searchParamStore = new SearchParamStore();
                    onAction();
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
        if (checkedId == R.id.search_detail_status_on_sale) {
            searchParamStore.getParam().setSaleStatus(OtamaEnum.ItemSaleStatus.ON_SALE);
        } else if (checkedId == R.id.search_detail_status_sold_out) {
            searchParamStore.getParam().setSaleStatus(OtamaEnum.ItemSaleStatus.SOLD_OUT);
        } else if (checkedId == R.id.search_detail_status_all) {
            searchParamStore.getParam().setSaleStatus(OtamaEnum.ItemSaleStatus.ALL);
        }
    }

    @Override
    public void onClick(final View v) {
        final int resId = v.getId();

        if (resId == R.id.category_button) {
            final List<ItemCategory> categoryList = ItemCategoryListManager.getSharedInstance(getActivity())
                    .getCategoryList();
            // With no categories loaded the button does nothing.
            if (categoryList == null || categoryList.isEmpty()) {
                return;
            }
            // addParent2Children runs on every top-level category before the list is shown, on
            // each tap.
            for (ItemCategory category : categoryList) {
                category.addParent2Children();
            }
            // request code 10: category
            final ListSelectFragment listSelectFragment = ListSelectFragment.newInstance(new ArrayList<ListSelectModel>(
                    categoryList), getString(R.string.search_condition_category), null, 0, false, 10);
            // Request codes 10, 8 and 9 pushed here are matched by the LIST_SELECT_FINISH branch
            // of onEvent.
            pushFragmentWithStack(listSelectFragment, true, null);
        } else if (resId == R.id.tag_button) {
            final TagSearchFragment tagSearchFragment = TagSearchFragment.newInstance();
            pushFragment(tagSearchFragment);
        } else if (resId == R.id.condition_button) {
            // request code 8: item quality
            final ListSelectFragment listSelectFragment = ListSelectFragment.newInstance(
                    new ArrayList<ListSelectModel>(Arrays.asList(OtamaEnum.SearchItemQuality.values())),
                    getString(R.string.search_condition_quality), null, 0, false,
                    8);
            pushFragmentWithStack(listSelectFragment, true, null);
        } else if (resId == R.id.delivery_cost_button) {
            // request code 9: delivery cost
            final ListSelectFragment listSelectFragment = ListSelectFragment.newInstance(
                    new ArrayList<ListSelectModel>(Arrays.asList(OtamaEnum.DeliveryCostType.values())),
                    getString(R.string.search_condition_cost_type), null, 0, false,
                    9);
            pushFragmentWithStack(listSelectFragment, true, null);
        } else if (resId == R.id.search_button) {
            hideKeyboard();
            final String keywordStr = keywordInput.getEditableText().toString();
            if (keywordStr != null && !keywordStr.isEmpty()) {
                searchParamStore.getParam().setKeyword(keywordStr);
            } else {
                searchParamStore.getParam().clearKeyword();
            }
            final String ignoreKeywordStr = ignoreKeywordInput.getEditableText().toString();
            if (ignoreKeywordStr != null && !ignoreKeywordStr.isEmpty()) {
            	searchParamStore.getParam().setIgnoreKeyword(ignoreKeywordStr);
            } else {
            	searchParamStore.getParam().clearIgnoresKeyword();
            }
            // A blank or zero price field resets that bound in the store to 0, which means no limit.
            final long minPrice = parsePrice(minPriceInput);
            if (minPrice > 0L) {
                searchParamStore.getParam().setPriceMin((int) minPrice);
            } else {
                searchParamStore.getParam().setPriceMin(0);
            }
            final long maxPrice = parsePrice(maxPriceInput);
            if (maxPrice > 0L) {
                searchParamStore.getParam().setPriceMax((int) maxPrice);
            } else {
                searchParamStore.getParam().setPriceMax(0);
            }

            OtamaEnum.ItemSaleStatus saleStatus = searchParamStore.getParam().getSaleStatus();
            // Keeps the radio group matching the store's sale status; a null status selects the
            // all button.
            if (saleStatus == OtamaEnum.ItemSaleStatus.ON_SALE) {
                statusRadioGroup.check(R.id.search_detail_status_on_sale);
            } else if (saleStatus == OtamaEnum.ItemSaleStatus.SOLD_OUT) {
                statusRadioGroup.check(R.id.search_detail_status_sold_out);
            } else {
                // 全て or null
                statusRadioGroup.check(R.id.search_detail_status_all);
            }

            // When the condition is empty nothing happens and the screen stays open; otherwise it
            // closes and posts a fresh deep copy, so later edits to this store cannot reach the
            // receiver.
            if (!searchParamStore.getParam().isEmpty()) {
                popFragment();
                EventBus.postWithArgs(useForFilter? AppEvent.SEARCH_CONDITION_UPDATE: AppEvent.STRAT_DETAIL_SEARCH, AppUtils.deepCopy(searchParamStore));
            }
        }
    }

    /**
     * Copies every store value into its view; null or zero values write an empty string, so an
     * empty store blanks the whole form.
     */
    public void onAction() {
        final SearchParam param = searchParamStore.getParam();

        if (param.getAllKeywordStr() != null) {
            keywordInput.setText(param.getAllKeywordStr());
        } else {
            keywordInput.setText("");
        }
        if (param.getAllIgnoreKeywordStr() != null) {
        	ignoreKeywordInput.setText(param.getAllIgnoreKeywordStr());
        } else {
        	ignoreKeywordInput.setText("");
        }
        if (param.getTag() != null) {
            tagText.setText(param.getTag());
        } else {
            tagText.setText("");
        }
        // A bound of 0 means no limit and is shown as an empty field, matching the rule used when
        // searching.
        if (param.getPriceMin() > 0) {
            minPriceInput.setText(String.valueOf(param.getPriceMin()));
        } else {
            minPriceInput.setText("");
        }
        if (param.getPriceMax() > 0) {
            maxPriceInput.setText(String.valueOf(param.getPriceMax()));
        } else {
            maxPriceInput.setText("");
        }
        if (param.getLastCategory() != null) {
            categoryText.setText(searchParamStore.getParam().getCategoryStr());
        } else {
            categoryText.setText("");
        }
        if (param.getQuality() != null) {
            // valueOf throws IllegalArgumentException unless getQuality returns the exact name of
            // a SearchItemQuality constant.
            final OtamaEnum.SearchItemQuality sharedInstance = OtamaEnum.SearchItemQuality
                    .valueOf(param.getQuality());
            conditionText.setText(sharedInstance.getStringId());
        } else {
            conditionText.setText("");
        }
        if (param.getDeliveryCostType() != null) {
            deliveryCostText.setText(param.getDeliveryCostType().getStringId());
        } else {
            deliveryCostText.setText("");
        }

        OtamaEnum.ItemSaleStatus saleStatus = searchParamStore.getParam().getSaleStatus();
        if (saleStatus == OtamaEnum.ItemSaleStatus.ON_SALE) {
            statusRadioGroup.check(R.id.search_detail_status_on_sale);
        } else if (saleStatus == OtamaEnum.ItemSaleStatus.SOLD_OUT) {
            statusRadioGroup.check(R.id.search_detail_status_sold_out);
        } else {
            // 全て or null
            statusRadioGroup.check(R.id.search_detail_status_all);
        }
        // Formatting runs after the raw numbers are set, so both price fields start in their
        // formatted display form.
        formatPriceInput(minPriceInput);
        formatPriceInput(maxPriceInput);
    }

    @Override
    public void onLayoutChanged(final int left, final int top, final int right, final int bottom) {
        // A layout where top is below bottom is taken as the keyboard opening.
        if (top < bottom) {
            // keyboard shown
            if (!keywordInput.isFocused()) {
                // スクロール初期化待ち
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolls just far enough to bring the search button's bottom edge into
                        // view. Example: button top 900 inside the scroll content, scrollY 100, so
                        // siblingTop 800; button height 60 and view height 700 give elevation 160,
                        // scrolled by 160.
                        if (minPriceInput.isFocused() || maxPriceInput.isFocused()) {
                            int siblingTop = DensityUtil.getRelativeTop(searchButton, scrollView) - scrollView.getScrollY();
                            int viewHeight = scrollView.getBottom() - scrollView.getTop();
                            int elevation = siblingTop + searchButton.getHeight() - viewHeight;
                            if (elevation > 0) {
                                scrollView.scrollBy(0, elevation);
                            }
                        }
                        // Shows the focused price field unformatted for editing.
                        if (minPriceInput.isFocused()) {
                            stripPriceFormatting(minPriceInput);
                        }
                        if (maxPriceInput.isFocused()) {
                            stripPriceFormatting(maxPriceInput);
                        }
                    }
                }, 200);
            } else {
                super.onLayoutChanged(left, top, right, bottom);
                return;
            }
        } else if (top > bottom + 350) {
            // keyboard hide
            clampPriceRange();
        }
        super.onLayoutChanged(left, top, right, bottom);
    }

    @Override
    public void stripPriceFormatting(EditText input) {
        super.stripPriceFormatting(input);
        // After the base class rewrites the text, the cursor moves to its end so typing continues
        // after the digits.
        if (input.getEditableText() != null && input.getEditableText().toString() != null) {
            input.setSelection(input.getEditableText().toString().length());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Handles the Done action from the soft keyboard (no key event) and a hardware Enter key.
        if ((event == null && actionId == EditorInfo.IME_ACTION_DONE)
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            clampPriceRange();
        }
        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        return false;
    }

    /** 金額値範囲チェック & 補正 */
    private void clampPriceRange() {
        try {
            long minPrice = parsePrice(minPriceInput);
            if (minPrice > 0L && minPrice < 100L) {
                minPriceInput.setText("100");
            } else if (100000L < minPrice) {
                minPriceInput.setText("100000");
            }
            long maxPrice = parsePrice(maxPriceInput);
            if (maxPrice > 0L && maxPrice < 100L) {
                maxPriceInput.setText("100");
            } else if (100000L < maxPrice) {
                maxPriceInput.setText("100000");
            }
            // 最大値 > 最小値のチェックと補正
            if (parsePrice(maxPriceInput) > 0L && parsePrice(minPriceInput) > parsePrice(maxPriceInput)) {
                maxPriceInput.setText("" + parsePrice(minPriceInput));
            }
            formatPriceInput(minPriceInput);
            formatPriceInput(maxPriceInput);
        } catch (Throwable e) {
            // Editableで取った値が数字じゃない場合
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does nothing here; reformatting happens when clampPriceRange runs on Done,
        // Enter or the keyboard closing.
        if (hasFocus) {
            if (v == minPriceInput) {
                stripPriceFormatting(minPriceInput);
            } else if (v == maxPriceInput) {
                stripPriceFormatting(maxPriceInput);
            }
        }
    }

    @Override
    public void onEvent(AppEvent appEvent, Object... args) {
        // Events arriving while detached or without a view are dropped, since the labels below
        // would not exist.
        if (getActivity() == null || getView() == null) {
            return;
        }

        if (appEvent.equals(AppEvent.SEARCH_TAG_SELECTED)) {
            // A tag event without arguments returns before super.onEvent is called.
            if (args == null || args.length <= 0) {
                return;
            } else {
                final String tag = (String)args[0];
                searchParamStore.getParam().setTag(tag);
                tagText.setText(tag);
            }
        } else if (AppEvent.LIST_SELECT_FINISH.equals(appEvent)) {
            // args[0] is the request code from onClick and args[1] the list of selected models;
            // the last entry is the one finally chosen.
            final int requestCode = (Integer) args[0];
            final ArrayList<ListSelectModel> selectedModels = (ArrayList<ListSelectModel>) args[1];
            final ListSelectModel selectedModel = selectedModels.get(selectedModels.size() - 1);

            if (requestCode == 10) {
                List<ItemCategory> categoryList = new ArrayList<ItemCategory>();
                // Keeps entries from the start of the path up to, but not including, the first one
                // for which isSameAsParent is true. Example: path A, B, C where B returns true
                // gives the category list A.
                for (ListSelectModel listSelectModel : selectedModels) {
                    ItemCategory model = (ItemCategory) listSelectModel;
                    if (model.isSameAsParent()) {
                        break;
                    }
                    categoryList.add(model);
                }
                searchParamStore.getParam().setCategory(categoryList);
                categoryText.setText(searchParamStore.getParam().getCategoryStr());
            } else if (requestCode == 8) {
                // The store keeps the underlying ItemQuality, while the label comes from the
                // search-specific enum chosen.
                final OtamaEnum.SearchItemQuality searchItemQuality = (OtamaEnum.SearchItemQuality) selectedModel;
                final OtamaEnum.ItemQuality quality = searchItemQuality
                        .getItemQuality();

                searchParamStore.getParam().setQuality(quality);
                conditionText.setText(searchItemQuality.getStringId());
            } else if (requestCode == 9) {
                final OtamaEnum.DeliveryCostType deliveryCostType = (OtamaEnum.DeliveryCostType) selectedModel;
                searchParamStore.getParam().setDeliveryCostType(deliveryCostType);
                deliveryCostText.setText(deliveryCostType.getStringId());
            }
        }

        // The base class also sees every event that got this far, including ones handled above.
        super.onEvent(appEvent, args);
    }

}
