/*
 * Screen for reporting an item: it shows the item's name and thumbnail, a spinner of report types,
 * a text box and a send button. Sending needs a chosen type, then sends the type, item id and text
 * through a CookieHttpRequest whose ReportRequest listener hands the outcome to
 * ReportResultCallback. A deal-inquiry button appears only for a sold-out item whose seller is the
 * viewer or that is under a buy request.
 */
package jp.norrato.product.otama.item;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.ReportRequest;
import jp.norrato.product.otama.api.ReportType;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.view.MyLinearLayout;
import jp.norrato.product.otama.view.NDSpinner;
import jp.norrato.product.otama.view.TextInputBox;

public final class ReportFragment extends BaseOtamaFragment {

  @Override
  public String getScreenName() {
    return "通報画面";
  }

  private MyLinearLayout inquiryAboutDealLayout;

  /* 通報対象商品 */
  private Item item;

  /**
   * Chosen report type, written by ReportSpinnerListener and read by ReportCategoryAdapter and
   * onClick; UN_SELECT means no choice yet.
   */
  ReportType selectedType;

  private TextInputBox reportEditor;

  /**
   * フラグメントのインスタンスを生成します。
   * @param _item アイテム
   * @return インスタンス
   */
  public static ReportFragment newInstance(Item _item) {
    // Stores the item under "item", the key onCreate reads back.
    ReportFragment fragment = new ReportFragment();
    Bundle args = new Bundle();
    args.putSerializable("item", _item);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Bundle args = this.getArguments();
    item = (Item) args.getSerializable("item");
  }

  @Override
  protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.report_fragment, container, false);
    /* ヘッダの設定 */
    navigationBar.setTitleText(R.string.report_title);
    navigationBar.setLeftButtonText(R.string.back);
    navigationBar.setLeftButtonVisible(View.VISIBLE);
    navigationBar.setRightButtonVisible(View.GONE);
    /* アイテム情報の表示 */
    ((TextView) view.findViewById(R.id.report_fragment_item_name)).setText(item.getName());
    ImageView itemImage = (ImageView) view.findViewById(R.id.report_fragment_item_image);
    itemImage.setTag(item.getThumbnailImageUrl());
    OtamaApplication.loadImage(item.getThumbnailImageUrl(), itemImage,
        R.drawable.item_loading_picture_small, R.drawable.item_loading_picture_small);
    /* スピナと入力複数ボックス */
    NDSpinner spinnerReportCategory = (NDSpinner) view.findViewById(R.id.report_fragment_spinner_report_type);
    ReportCategoryAdapter adapter = new ReportCategoryAdapter(this, getActivity());
    adapter.setDropDownViewResource(R.layout.spinner_report_category_drop_down_item);
    spinnerReportCategory.setAdapter(adapter);
    spinnerReportCategory.setOnItemSelectedListener(
        new ReportSpinnerListener(this, spinnerReportCategory, adapter));
    // Must be false before the first selection callback: ReportSpinnerListener reads that as the
    // spinner's own initial pick, records UN_SELECT and makes it focusable, so only later picks
    // set a type.
    spinnerReportCategory.setFocusable(false);
    adapter.notifyDataSetChanged();
    reportEditor = new TextInputBox(view, "", getString(R.string.report_text_placeholder),
        500);
    reportEditor.setMinHeight(getDimensionPixels(R.dimen.otama_edit_text_box_large));
    /* 送信ボタン */
    ((Button) view.findViewById(R.id.report_fragment_send)).setOnClickListener(this);
    /* 取引に関するお問い合わせボタン（売り切れかつ自分か購入予約中の際のみ表示） */
    inquiryAboutDealLayout = (MyLinearLayout) view.findViewById(R.id.report_fragment_inquiry_about_deal);
    inquiryAboutDealLayout.setOnClickListener(this);
    // Hidden first so every case not matched below keeps it hidden.
    inquiryAboutDealLayout.setVisibility(View.GONE);
    if (item.isSoldOut()) {
      if (isOwnUser(item.getSeller()) || item.isBuyRequesting()) {
        inquiryAboutDealLayout.setVisibility(View.VISIBLE);
      }
    }
    return view;
  }

  @Override
  public void scrollToTop() {
    /* このサブクラスでは利用しない*/
  }

  @Override
  public void reload() {
    /* 再表示は前画面に戻す */
    popFragment();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.report_fragment_send) {
      hideKeyboard();
      // 選択されているかチェック
      ReportType type = selectedType;
      // type was copied from selectedType above, so the request sends the type checked here.
      if (selectedType == ReportType.UN_SELECT) {
        showErrorDialog(getString(R.string.report_error_no_type));
      } else {
        refreshDeals();
        FragmentActivity activity = getActivity();
        long itemId = item.getItemId();
        String text = reportEditor.getText().toString();
        ReportResultCallback callback = new ReportResultCallback(this);
        // Built against ApiHelper's base URL and default headers; the ReportRequest set as its
        // listener carries the report data and the callback that receives success or error.
        CookieHttpRequest request = new CookieHttpRequest(activity, ApiHelper.getBaseUrl(),
            ApiHelper.defaultHeaders());
        request.setListener(
            new ReportRequest(activity, request, callback, type, itemId, text, callback));
        request.execute();
      }
    } else {
      if (id == R.id.report_fragment_inquiry_about_deal) {
        // Addresses the seller unless the viewer is the seller, in which case toSeller is false.
        boolean toSeller = !isOwnUser(item.getSeller());
        openDealInquiry(item, toSeller);
      }
      // Reached for every click other than send, including the inquiry button after it opens the
      // inquiry, so the base class also handles those.
      super.onClick(v);
    }
  }
}
