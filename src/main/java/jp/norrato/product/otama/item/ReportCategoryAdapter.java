/*
 * Lists the reportable types for the report screen's spinner. The closed spinner shows the
 * UN_SELECT label while the fragment has no choice and the row's own label after one is made,
 * while the drop-down always lists each type's label.
 */
package jp.norrato.product.otama.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ReportType;

/**
 * 通報種別スピナ用アダプタ
 *
 */
public final class ReportCategoryAdapter extends ArrayAdapter<ReportType> {
  final ReportFragment fragment;

  private LayoutInflater inflater;
  private int itemLayoutRes;

  /**
   * コンストラクタ。
   * @param item フラグメント
   * @param context コンテキスト
   */
  public ReportCategoryAdapter(ReportFragment item, Context context) {
    super(context, R.layout.spinner_report_category_item, ReportType.getReportableTypes());
    fragment = item;
    inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    itemLayoutRes = R.layout.spinner_report_category_item;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    View view;
    if (convertView == null) {
      view = inflater.inflate(itemLayoutRes, parent, false);
    } else {
      view = convertView;
    }
    // The whole inflated row is cast, so the layout's root must itself be a TextView.
    TextView tv = (TextView) view;
    ReportType type = getItem(position);
    // Reads the fragment's selectedType, which ReportSpinnerListener sets before calling
    // notifyDataSetChanged to redraw this view.
    if (fragment.selectedType == ReportType.UN_SELECT) {
      tv.setText(fragment.selectedType.labelResId);
    } else {
      tv.setText(type.labelResId);
    }
    return view;
  }

  @Override
  public final View getDropDownView(int position, View convertView, ViewGroup parent) {
    // Inflates a new row on each call instead of reusing convertView.
    View view = inflater.inflate(R.layout.spinner_report_category_drop_down_item, parent, false);
    ReportType type = getItem(position);
    TextView tv = (TextView) view.findViewById(R.id.spinner_report_category_drop_down_item_text);
    tv.setText(type.labelResId);
    return view;
  }

}
