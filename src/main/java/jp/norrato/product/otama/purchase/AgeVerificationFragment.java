/*
 * Asks for the buyer's age before an item is bought and then places the purchase. Typing or
 * pressing Done re-reads the age and, after a 500 ms debounce, shows the agreement checkbox only
 * for ages 1 to 19. The OK button checks the same age again and requires the checkbox only in that
 * range. It then calls ItemApi.buyItem. On success it tracks analytics, posts the result with a
 * deal-state event and pops back twice. On failure it shows the error. A help link opens the
 * age-verification help page in a WebViewFragment.
 */
package jp.norrato.product.otama.purchase;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import jp.norrato.android.view.MessageDialog;
import jp.norrato.android.view.MyEditText;
import jp.norrato.android.view.TextChangeListener;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.EntryPoint;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.WebViewFragment;
import jp.norrato.product.otama.api.ItemApi;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.util.AppUtils;
import jp.norrato.product.otama.view.TextLinkWithIconSingleView;

public final class AgeVerificationFragment extends BaseOtamaFragment implements TextView.OnEditorActionListener, TextChangeListener {

    @Override
    public final String getScreenName() {
        return "年齢確認画面";
    }

    /**
     * Passed unchanged to the offer analytics after a successful purchase.
     */
    String referer;
    CheckBox agreeCheckBox;
    TextView checkBoxDescription;
    private MyEditText ageInput;
    private TextView ageDescription;
    private TextLinkWithIconSingleView helpLink;
    private Item item; // 購入しようとしているアイテム
    /**
     * The pending checkbox update, replaced on every input so only the latest value is applied.
     */
    private Runnable visibilityUpdate;
    private Handler handler;

    public static AgeVerificationFragment newInstance(Item item, String referer) {
        AgeVerificationFragment elem = new AgeVerificationFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        args.putString("referer", referer);
        elem.setArguments(args);
        return elem;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments must come from newInstance; the item's id and price are sent with the
        // purchase.
        item = (Item) bundle.getSerializable("item");
        referer = bundle.getString("referer");
    }

    @Override
    protected final View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.age_verification_fragment, container, false);
        navigationBar.setTitleText(R.string.age_verification_title);
        showBackNavigation();

        ageInput = (MyEditText) view.findViewById(R.id.age_verification_age_input);
        // The phone input class brings up a phone-style keypad; text that still does not parse as
        // an int becomes -1 later.
        ageInput.setRawInputType(InputType.TYPE_CLASS_PHONE);
        ageInput.setOnTextChangedListener(this);
        ageInput.setOnEditorActionListener(this);

        agreeCheckBox = (CheckBox) view.findViewById(R.id.age_verification_check_box);
        checkBoxDescription = (TextView) view.findViewById(R.id.age_verification_check_box_desc);
        findAndBindClick(view, R.id.age_verification_ok_button);
        findAndBindClick(view, R.id.age_verification_cancel_button);

        helpLink = (TextLinkWithIconSingleView) findAndBindClick(view, R.id.age_verification_help_link);
        helpLink.setLabelRes(R.string.age_verification_help_text, R.drawable.icon_link_question);

        ageDescription = (TextView) view.findViewById(R.id.age_verification_desc3);
        String origin = getString(R.string.age_verification_description3);
        int i = 0;
        SpannableString ss = new SpannableString(origin);
        // 括弧で囲まれた部分の文字サイズを小さくする
        while ((i = origin.indexOf('(', i)) >= 0) {
            int j = origin.indexOf(')', i);
            ss.setSpan(new AbsoluteSizeSpan(10, true), i, j + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            i = j;
        }
        ageDescription.setText(ss);
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void reload() {
        popFragment();
    }

    @Override
    public final void scrollToTop() {
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.age_verification_ok_button) {
            int age;
            String ageText = ageInput.getEditableText().toString();
            try {
                age = Integer.parseInt(ageText);
            } catch (NumberFormatException e) {
                age = -1;
            }
            // Traced: abc or a number too large for int becomes -1, and 0 or -5 stay at most 0,
            // all giving the invalid-age alert. 17 without the box checked gives the no-check
            // alert. 25 skips the checkbox and buys.
            if (age <= 0 || age >= 20) {
                if (age <= 0) {
                    MessageDialog.showAlert(getActivity(), R.string.error, R.string.age_verification_invalid_age_dialog_message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    return;
                }
            } else if (!agreeCheckBox.isChecked()) {
                MessageDialog.showAlert(getActivity(), R.string.error, R.string.age_verification_no_checked_dialog_message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                return;
            }
            refreshDeals();
            // The entered age is sent along with the item id and price.
            ItemApi.buyItem(getActivity(), item.getItemId(), item.getPrice(), age, new ResultListener<Item>() {
                @Override
                public void onSuccess(Item result) {
                    AnalyticsUtil.trackOfferFirst(getActivity().getApplicationContext());
                    AnalyticsUtil.trackOffer(referer);
                    refreshHeader();
                    EventBus.postWithArgs(AppEvent.DEAL_STATE_UPDATE, AppUtils.deepCopy(result));
                    showToastRes(R.string.item_buy_buy_done_toast);
                    popBackStackSafely();
                    popBackStackSafely();
                }

                @Override
                public void onError(OtamaError error) {
                    refreshHeader();
                    showError(error);
                }
            });
        } else if (id == R.id.age_verification_cancel_button) {
            popFragment();
        } else if (id == R.id.age_verification_help_link) {
            // The help page opens with no title, so the page's own title is shown.
            addFragmentDelayed(WebViewFragment.newInstance(null, getUrlString(R.string.url_buy_request_age_verification), EntryPoint.FROM_OTHER), null);
        }
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action is consumed; it hides the keyboard and goes through the same
        // debounced update as typing.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard();
            onAction();
            return true;
        }
        return false;
    }

    @Override
    public final void onTextChanged(CharSequence s) {
        onAction();
    }

    private void onAction() {
        int age;
        String ageText = ageInput.getEditableText().toString();
        try {
            age = Integer.parseInt(ageText);
        } catch (NumberFormatException e) {
            age = -1;
        }
        // Created lazily on first input, bound to the thread that handles that input.
        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacks(visibilityUpdate);
        // Worked: 18 shows the checkbox and its text, while 20, 0 or unparsable input hides them.
        // This range matches the one that requires the checkbox in onClick.
        final int visibility = (age > 0 && age < 20) ? View.VISIBLE : View.GONE;
        visibilityUpdate = new Runnable() {
            @Override
            public void run() {
                agreeCheckBox.setVisibility(visibility);
                checkBoxDescription.setVisibility(visibility);
            }
        };
        // Any earlier pending update was removed above, so typing 1 then 18 within 500 ms applies
        // only the result for 18.
        handler.postDelayed(visibilityUpdate, 500);
    }
}
