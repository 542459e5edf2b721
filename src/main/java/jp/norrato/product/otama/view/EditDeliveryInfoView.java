/*
 * Provides an address entry form for delivery details: it inflates edit_delivery_info_view, binds
 * its fields through ButterKnife and applies length and character filters. A host must call
 * setCallbacks before any click or getDeliveryInfo, since errors and actions go through the
 * fragment and ActionCallback stored there. setDeliveryInfo prefills the form, the ZIP search
 * fills prefecture and first address line from a request result, and getDeliveryInfo validates
 * fields in a fixed order, then builds a DeliveryInfo or returns null. The chosen prefecture lives
 * in the prefecture field, not in its label.
 */
package jp.norrato.product.otama.view;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import jp.norrato.android.filter.AccountNameInputFilter;
import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.view.TransparentPopupWindow;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.OnItemChosenListener;
import jp.norrato.product.otama.PopupListView;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.ZipSearchTask;
import jp.norrato.product.otama.api.model.DeliveryInfo;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;

public class EditDeliveryInfoView extends LinearLayout {

    @InjectView(R.id.edit_delivery_info_layout)
    public View mLayout;

    @InjectView(R.id.edit_delivery_info_family_name)
    public EditText mFamilyName;

    @InjectView(R.id.edit_delivery_info_first_name)
    public EditText mFirstName;

    @InjectView(R.id.edit_delivery_info_phone_number)
    public EditText mPhoneNumber;

    @InjectView(R.id.edit_delivery_info_zip_code)
    public EditText mZipCode;

    @InjectView(R.id.edit_delivery_info_address1)
    public EditText mAddress1;

    @InjectView(R.id.edit_delivery_info_address2)
    public EditText mAddress2;

    /**
     * This field and the two prefecture views below are package-private, not private, because
     * EditDeliveryInfoView$$ViewInjector in the same package assigns them directly.
     */
    @InjectView(R.id.edit_delivery_info_search_button)
    jp.norrato.android.view.MyButton mSearchButton;

    // 都道府県選択
    @InjectView(R.id.edit_delivery_info_prefecture_code)
    MyLinearLayout mPrefecture;
    @InjectView(R.id.edit_delivery_info_prefecture_text)
    TextView mPrefectureText;

    // 案内と編集ボタン
    @InjectView(R.id.edit_delivery_info_notice_title)
    public TextView mNoticeTitle;
    @InjectView(R.id.edit_delivery_info_notice_description)
    public TextView mNoticeDescription;
    @InjectView(R.id.edit_delivery_info_button)
    public MyButton editButton;

    /**
     * Receives refresh calls and every error message; null until setCallbacks, and no method
     * checks it first.
     */
    BaseOtamaFragment fragment;
    private ActionCallback callback;

    /**
     * The value getDeliveryInfo checks and returns; mPrefectureText only shows its name, so
     * setPrefectureCode changes both together.
     */
    public OtamaEnum.Prefecture prefecture;

    public DeliveryInfo deliveryInfo;
    /**
     * Anchor for the address choice popup when a ZIP search returns several results; set only by
     * setDeliveryInfo.
     */
    private View anchorView;

    public EditDeliveryInfoView(Context context) {
        super(context);
        initView();
    }

    public EditDeliveryInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EditDeliveryInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflate must come before ButterKnife.inject, because injection looks the annotated ids up
     * among the inflated children. Length filters cut input at 16 characters for each name, 20 for
     * the phone, 7 for the ZIP and 64 for each address line.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.edit_delivery_info_view, this);
        ButterKnife.inject(this);

        // 姓
        mFamilyName.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(16),
            new AccountNameInputFilter()
        });
        // 名前
        mFirstName.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(16),
            new AccountNameInputFilter()
        });
        // 電話番号
        mPhoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        mZipCode.setRawInputType(Configuration.KEYBOARD_12KEY);
        mZipCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
        // With the 7-character cap, the search button is enabled only when the ZIP field is full;
        // 6 digits leave it disabled. Setting the text from code, as setDeliveryInfo and the
        // delete button do, also fires this watcher.
        mZipCode.addTextChangedListener(new TextWatcher() {
            public final void onTextChanged(CharSequence s, int start, int before, int count) {}
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public final void afterTextChanged(Editable editable) {
                try {
                    mSearchButton.setEnabled( editable.toString().length() == 7 );
                } catch ( Throwable e ) {
                    // Any failure while checking leaves the button disabled.
                    mSearchButton.setEnabled(false);
                }
            }
        });
        //番地
        mAddress1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)
            , new AccountNameInputFilter()});

        //建物など
        mAddress2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64), new AccountNameInputFilter()});
    }

    /**
     * Inside the buy request screen the address goes with the request, so the form's own button
     * hides.
     */
    public void setBuyMode() {
        editButton.setVisibility(View.GONE);
    }

    /**
     * The notice title and description show only when they hold text.
     */
    public void setVisibilityBySubView() {
        mNoticeTitle.setVisibility(isFilled(mNoticeTitle.getText().toString()) ? View.VISIBLE : View.GONE);
        mNoticeDescription.setVisibility(isFilled(mNoticeDescription.getText().toString()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Must run before any click handler or getDeliveryInfo, which use both values without a null
     * check.
     */
    public final void setCallbacks(BaseOtamaFragment fragment, ActionCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    /**
     * A null deliveryInfo leaves the fields and prefecture as they were but still replaces the
     * stored info and anchor.
     */
    public final void setDeliveryInfo(DeliveryInfo deliveryInfo, View anchorView) {
        this.deliveryInfo = deliveryInfo;
        this.anchorView = anchorView;

        if ( deliveryInfo != null) {
            mFamilyName.setText(deliveryInfo.getFamilyName());
            mFirstName.setText(deliveryInfo.getFirstName());
            mPhoneNumber.setText(deliveryInfo.getPhoneNumber());
            mZipCode.setText(deliveryInfo.getZipCode());
            // Requires a non-null prefecture code, whose name becomes the label.
            mPrefectureText.setText(deliveryInfo.getPrefectureCode().getPrefName());
            mAddress1.setText(deliveryInfo.getAddress1());
            mAddress2.setText(deliveryInfo.getAddress2());

            this.prefecture = deliveryInfo.getPrefectureCode();
        }
    }

    /**
     * prefecture must not be null, since its name is read at once.
     */
    public void setPrefectureCode(OtamaEnum.Prefecture prefecture) {
        this.prefecture = prefecture;
        mPrefectureText.setText(this.prefecture.getPrefName());
    }

    @OnClick(R.id.edit_delivery_info_search_button)
    void onZipSearchButtonClick() {

        // refreshDeals runs before the request starts, and refreshHeader runs in both the success
        // and the error callback.
        fragment.refreshDeals();

        final String zip = mZipCode.getEditableText().toString();

        Context context = getContext();
        // 郵便番号検索の結果を受け取るリスナー
        ResultListener internalListener = new ResultListener() {

            @Override
            public void onSuccess(Object result) {
                // A result of any type other than OtamaList throws ClassCastException at this
                // cast.
                final OtamaList<DeliveryInfo> list = (OtamaList<DeliveryInfo>) result;
                fragment.refreshHeader();
                if (list == null || list.isEmpty()) {
                    fragment.showErrorMessage(R.string.edit_delivery_info_search_not_found);
                } else {
                    if (getContext() != null) {
                        setAddress(list);
                    }
                }
            }

            @Override
            public void onError(OtamaError error) {
                fragment.refreshHeader();
                fragment.showError(error);
            }
        };

        ResultListener listener = internalListener;
        CookieHttpRequest service = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        // The request runs through a CookieHttpRequest built from the API base URL and default
        // headers, with a ZipSearchTask carrying the typed ZIP and the result listener.
        service.setListener(new ZipSearchTask(context, service, listener, zip, internalListener));
        service.execute();
    }

    @OnClick(R.id.edit_delivery_info_prefecture_code)
    void onPrefectureClick() {
        // Prefecture picking is left to the callback; the label changes only when the host then
        // calls setPrefectureCode.
        callback.onSelected();
    }

    @OnClick(R.id.edit_delivery_info_button)
    void onEditButtonClick() {
        callback.onDismissed();
    }

    @OnClick(R.id.edit_delivery_info_zip_code_delete_button)
    void onZipCodeDeleteButton() {
        // Clearing the field fires the ZIP watcher, which disables the search button.
        mZipCode.setText("");
    }

    /**
     * One result fills prefecture and first address line directly; several results open a popup
     * whose rows read prefecture name plus address1, and the tapped row index picks the same list
     * entry, so tapping row 1 of 3 fills from list.get(1). The second address line and other
     * fields are left alone.
     */
    public void setAddress(OtamaList<DeliveryInfo> list) {
        if ( list.size() == 1 ) {
            DeliveryInfo address = list.get(0);
            setPrefectureCode(address.getPrefectureCode());
            mAddress1.setText(address.getAddress1());
        } else {
            String[] address = new String[list.size()];
            for ( int i = 0; i < address.length; i++ ) {
                address[i] = list.get(i).getPrefectureCode().getPrefName() + list.get(i).getAddress1();
            }
            PopupListView listView = new PopupListView(getContext(), address, new OnItemChosenListener() {
                @Override
                public void onItemChosen(int position, int id) {
                    DeliveryInfo address = list.get(position);
                    setPrefectureCode(address.getPrefectureCode());
                    mAddress1.setText(address.getAddress1());
                }
            });
            final TransparentPopupWindow mPopupWindow = new TransparentPopupWindow(getContext(), listView, (byte) 0);
            // anchorView must be set; the negative offset of its height moves the popup up from
            // the anchor's bottom edge to its top.
            mPopupWindow.showAsDropDown( anchorView, 0, -anchorView.getHeight());
        }
    }

    /**
     * Checks family name, first name, ZIP presence, ZIP length, prefecture, first address line and
     * phone in that order; only the first failure is reported, and null is returned. address2 may
     * be empty.
     */
    public DeliveryInfo getDeliveryInfo() {
        String family_name = mFamilyName.getText().toString();
        String first_name = mFirstName.getText().toString();
        String phone_number = mPhoneNumber.getText().toString();
        String zip_code = mZipCode.getText().toString();
        String address1 = mAddress1.getText().toString();
        String address2 = mAddress2.getText().toString();

        if( !BaseOtamaFragment.isNotEmpty(family_name))
        {
            fragment.showErrorMessage(R.string.edit_delivery_error_no_family_name);

        } else if ( !BaseOtamaFragment.isNotEmpty(first_name)) {
            fragment.showErrorMessage(R.string.edit_delivery_error_no_first_name);

        } else if ( !BaseOtamaFragment.isNotEmpty(zip_code)) {
            fragment.showErrorMessage(R.string.edit_delivery_error_no_zip_code);

        } else if ( zip_code.length() < 7 ) {
            // Because the filter caps input at 7, only a full 7-character ZIP passes; 123456 fails
            // here.
            fragment.showErrorMessage(R.string.edit_delivery_error_invalid_zip_code);

        } else if ( prefecture == null) {
            fragment.showErrorMessage(R.string.edit_delivery_error_no_prefecture);

        } else if ( !BaseOtamaFragment.isNotEmpty(address1) ) {
            fragment.showErrorMessage(R.string.edit_delivery_error_no_address1);

        } else if ( !BaseOtamaFragment.isNotEmpty(phone_number) ) {
            fragment.showErrorMessage(R.string.edit_delivery_error_no_phone_number);
        } else {
            return new DeliveryInfo(family_name, first_name, phone_number, zip_code, prefecture, address1, address2);
        }

        return null;
    }

    public static boolean isFilled(String val) {
        return BaseOtamaFragment.isNotEmpty(val);
    }

}
