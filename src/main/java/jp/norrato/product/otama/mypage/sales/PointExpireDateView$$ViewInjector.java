/*
 * Binds the two TextViews of PointExpireDateView by id. findRequiredView fails with the quoted
 * field name if a view is absent, and reset sets both fields back to null.
 */
package jp.norrato.product.otama.mypage.sales;

import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import jp.norrato.product.otama.R;

public class PointExpireDateView$$ViewInjector
{
    public static void inject(Finder finder, final jp.norrato.product.otama.mypage.sales.PointExpireDateView target, Object source)
    {
        target.mDateTextView = (TextView) finder.findRequiredView(source, R.id.point_date_textview, "field 'mDateTextView'");
        target.mValueTextView = (TextView) finder.findRequiredView(source, R.id.point_value_textview, "field 'mValueTextView'");
    }

    public static void reset(jp.norrato.product.otama.mypage.sales.PointExpireDateView target)
    {
        target.mDateTextView = null;
        target.mValueTextView = null;
    }
}
