/*
 * Collects payer details for a convenience-store or post office ATM payment on a deal: a pay
 * place, two kana name parts and a phone number. onCreate rebuilds the payment from arguments and
 * seeds the fields from PaymentInfoManager, and onCreateContentView shows the amounts, the place
 * button and three filtered inputs. The place button opens a list through
 * PlaceSelectClickListener, and the choice returns through onEvent as a LIST_SELECT_FINISH event.
 * The OK button passes the inputs to PaymentOkClickListener, whose confirm callbacks read item,
 * payPlace, point and commission from this fragment and finish through PaymentUpdateCallback.
 */
package jp.norrato.product.otama.deal;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;

import jp.norrato.android.filter.AccountNameInputFilter;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.EntryPoint;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.ListSelectModel;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.Payment;
import jp.norrato.product.otama.api.model.PaymentInfoManager;

public final class PaymentInfoFragment extends BaseOtamaFragment {
    private Button okButton;
    private Button placeButton;
    /**
     * item, commission, point, payment and payPlace are package-private because the confirm and
     * update callbacks read them directly.
     */
    Item item;
    long commission;
    long point;
    Payment payment;
    /**
     * Set from PaymentInfoManager, an existing payment or the place list, and can be null;
     * PaymentOkClickListener stops with an error while it is null.
     */
    OtamaEnum.PayPlace payPlace;
    /**
     * Hold stored values only to prefill the inputs; cleared once the view has copied them.
     */
    private String kana1;
    private String kana2;
    private String phoneNumber;

    @Override
    public final String getScreenName() {
        return "\u652f\u6255\u3044\u60c5\u5831\u5165\u529b\u753b\u9762(\u30b3\u30f3\u30d3\u30cb/ATM)";
    }

    public static PaymentInfoFragment newInstance(Item item, Payment payment) {
        PaymentInfoFragment fragment = new PaymentInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle_item", item);
        bundle.putSerializable("bundle_payment", payment);
        // With a null payment only the item and null payment are stored, so onCreate gets a null
        // method and zero point and commission.
        if (payment != null) {
            bundle.putSerializable("bundle_method", payment.getPaymentMethod());
            bundle.putLong("bundle_point", payment.getPoint());
            bundle.putLong("bundle_commission", payment.getCommission());
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        this.item = (Item) args.getSerializable("bundle_item");
        Payment.PaymentMethod method = (Payment.PaymentMethod) args.getSerializable("bundle_method");
        this.commission = args.getLong("bundle_commission");
        this.point = args.getLong("bundle_point");
        this.payment = (Payment) args.getSerializable("bundle_payment");
        PaymentInfoManager manager = PaymentInfoManager.getSharedInstance(getActivity().getApplicationContext());
        this.kana1 = manager.getKana1();
        this.kana2 = manager.getKana2();
        this.phoneNumber = manager.getPhoneNumber();
        // Without an existing payment one is built from the method, commission, point and item
        // price, and the place last saved in PaymentInfoManager is used.
        if (this.payment == null) {
            this.payment = new Payment(method, this.commission, this.point, this.item.getPrice());
            this.payPlace = manager.getPlace();
        } else if (method == Payment.PaymentMethod.PAY_EASY) {
            this.payPlace = OtamaEnum.PayPlace.ATM_POST_OFFICE;
        } else {
            // Any other existing payment maps its convenience type by name, so the type must
            // exactly match a PayPlace constant or valueOf throws.
            this.payPlace = OtamaEnum.PayPlace.valueOf(this.payment.getConvenienceType());
        }
    }

    @Override
    protected final View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.deal_payment_info_input_fragment, container, false);
        this.navigationBar.setTitleText(R.string.payment_input_info_title);
        showBackNavigation();
        ((DealPaymentValuesView) view.findViewById(R.id.deal_payment_input_info_fragment_values_view)).updateValues(this.item, this.commission, this.point);
        this.placeButton = (Button) view.findViewById(R.id.deal_payment_input_info_fragment_select_place);
        this.placeButton.setOnClickListener(new PlaceSelectClickListener(this));
        // With no place yet the button keeps its layout text.
        if (this.payPlace != null) {
            this.placeButton.setText(this.payPlace.getDisplayString(getActivity()));
        }
        EditText kana1EditText = (EditText) view.findViewById(R.id.deal_payment_input_info_fragment_transfer_kana1);
        // Each name part is capped at 20 characters and passed through AccountNameInputFilter; the
        // phone number gets only the 20-character cap.
        kana1EditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), new AccountNameInputFilter()});
        kana1EditText.setText(this.kana1);
        EditText kana2EditText = (EditText) view.findViewById(R.id.deal_payment_input_info_fragment_transfer_kana2);
        kana2EditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), new AccountNameInputFilter()});
        kana2EditText.setText(this.kana2);
        EditText phonenumberEditText = (EditText) view.findViewById(R.id.deal_payment_input_info_fragment_transfer_phone_number);
        phonenumberEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        phonenumberEditText.setText(this.phoneNumber);
        // The seed values are used once here; PaymentOkClickListener reads the inputs themselves,
        // not these fields.
        this.kana1 = null;
        this.kana2 = null;
        this.phoneNumber = null;
        this.okButton = (Button) view.findViewById(R.id.payment_ok_button);
        // The listener keeps the three inputs and reads their text only when OK is pressed.
        this.okButton.setOnClickListener(new PaymentOkClickListener(this, kana1EditText, kana2EditText, phonenumberEditText));
        findAndBindClick(view, R.id.deal_fragment_input_payment_info_cvs_help);
        findAndBindClick(view, R.id.deal_fragment_input_payment_info_atm_help);
        return view;
    }

    @Override
    public final void reload() {
        // Reload leaves this screen instead of fetching anything.
        popFragment();
    }

    @Override
    public final void scrollToTop() {
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        String title = "";
        String url = "";
        // Only the two help buttons set a title and URL; the page opens marked as entered from
        // payment info input.
        if (id == R.id.deal_fragment_input_payment_info_atm_help) {
            title = getString(R.string.deal_label_payment_atm_post_office_help);
            url = getUrlString(R.string.url_how_to_pay_atm);
        } else if (id == R.id.deal_fragment_input_payment_info_cvs_help) {
            title = getString(R.string.deal_label_payment_convenience_help);
            url = getUrlString(R.string.url_how_to_pay_cvs);
        }
        openWebPage(title, url, EntryPoint.FROM_INPUT_PAYMENT_INFO);
        super.onClick(v);
    }

    @Override
    public final void onEvent(AppEvent event, Object... params) {
        // Events arriving after the fragment lost its activity or view are ignored, including the
        // base class handling.
        if (!(getActivity() == null || getView() == null)) {
            if (AppEvent.LIST_SELECT_FINISH.equals(event)) {
                int code = ((Integer) params[0]).intValue();
                ArrayList<ListSelectModel> selectingList = (ArrayList) params[1];
                // params[0] is the request code and params[1] the selection list, whose last entry
                // is taken as the choice.
                ListSelectModel selected = (ListSelectModel) selectingList.get(selectingList.size() - 1);
                // Request code 6 is the pay place selection
                if (code == 6) {
                    // The cast holds because PlaceSelectClickListener fills the list for this code
                    // with PayPlace values only.
                    this.payPlace = (OtamaEnum.PayPlace) selected;
                    this.placeButton.setText(this.payPlace.getDisplayString(getActivity()));
                }
            }
            super.onEvent(event, params);
        }
    }
}
