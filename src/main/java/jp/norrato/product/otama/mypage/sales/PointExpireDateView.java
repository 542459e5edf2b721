/*
 * Row that shows one point expiry: the date and the point count, both in vermilion when
 * isExpiredSoon is true and in black otherwise. Each constructor inflates the layout into this
 * view and injects the fields, so setExpire can be called right after construction.
 */
package jp.norrato.product.otama.mypage.sales;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.PointExpire;

public class PointExpireDateView extends RelativeLayout
{
    @InjectView(R.id.point_date_textview)
    TextView mDateTextView;
    @InjectView(R.id.point_value_textview)
    TextView mValueTextView;

    public PointExpireDateView(Context context)
    {
        super(context);
        initViews();
    }

    public PointExpireDateView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.point_expire_date_view, this);
        ButterKnife.inject(this);
    }

    public final void setExpire(PointExpire expire, boolean isExpiredSoon)
    {
        Resources res = getResources();
        int color = isExpiredSoon
                ? res.getColor(R.color.otama_text_color_vermilion)
                : res.getColor(R.color.otama_text_color_black);
        mDateTextView.setTextColor(color);
        mValueTextView.setTextColor(color);
        mDateTextView.setText(expire.getExpireDateString());
        // Groups digits with the default locale's separator and pads to at least three characters:
        // 1234 gives 1,234 pt, and 5 gives two spaces followed by 5 pt.
        mValueTextView.setText(String.format("%1$,3d pt", expire.getPoint()));
    }
}
