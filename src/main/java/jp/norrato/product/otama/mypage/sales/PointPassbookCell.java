/*
 * Row of the point passbook that shows one Point: its icon, description, creation date, amount
 * and, for gains, an expiry date. setPoint with null hides every child but keeps the row's space.
 * Otherwise it shows the children and fills them from the Point and its PointType.
 */
package jp.norrato.product.otama.mypage.sales;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.OtamaEnum.PointType;
import jp.norrato.product.otama.api.model.Point;
import jp.norrato.product.otama.util.DateUtil;

public class PointPassbookCell extends LinearLayout
{
    private ImageView mIcon;
    private TextView mDescription;
    private TextView mDate;
    private TextView mValue;
    private TextView mExpireDate;

    public PointPassbookCell(Context context)
    {
        super(context);
        initViews();
    }

    public PointPassbookCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.point_passbook_cell, this);
        setOrientation(VERTICAL);

        mIcon = (ImageView) findViewById(R.id.passbook_cell_icon);

        mDescription = (TextView) findViewById(R.id.passbook_cell_description);

        mDate = (TextView) findViewById(R.id.passbook_cell_date);

        mValue = (TextView) findViewById(R.id.passbook_cell_value);

        mExpireDate = (TextView) findViewById(R.id.passbook_cell_expire_date);
    }

    public void setPoint(Point point)
    {
        // INVISIBLE rather than GONE keeps the same height as a filled row.
        if (point == null)
        {
            mDate.setVisibility(View.INVISIBLE);
            mValue.setVisibility(View.INVISIBLE);
            mIcon.setVisibility(View.INVISIBLE);
            mDescription.setVisibility(View.INVISIBLE);
            mExpireDate.setVisibility(View.INVISIBLE);
        }
        else
        {
            mDate.setVisibility(View.VISIBLE);
            mDescription.setVisibility(View.VISIBLE);
            mValue.setVisibility(View.VISIBLE);
            mIcon.setVisibility(View.VISIBLE);
            mExpireDate.setVisibility(View.VISIBLE);
            PointType type = point.getType();

            mValue.setText(getResources().getString(R.string.payment_pt_format, point.getPoint()));
            // Amounts above zero are black; zero and negative amounts are orange.
            if (point.getPoint() > 0)
            {
                mValue.setTextColor(getResources().getColor(R.color.otama_text_color_black));
            }
            else
            {
                mValue.setTextColor(getResources().getColor(R.color.otama_text_color_orange));
            }
            String date = point.getLocaliseCreatedAt();
            mDate.setText(date);
            // Only amounts above zero show an expiry line, and GONE removes its space for other
            // rows. Example: a row of 100 points shows the expiry date as yyyy/MM/dd inside the
            // point_log_expire_date text.
            if (point.getPoint() > 0)
            {
                mExpireDate.setVisibility(VISIBLE);
                String expireDate = getContext().getResources().getString(R.string.point_log_expire_date,
                                                                          DateUtil.formatDate(point.getExpireDate(), "yyyy/MM/dd"));
                mExpireDate.setText(expireDate);
            }
            else
            {
                mExpireDate.setVisibility(GONE);
            }
            // The amount is passed along with the type when picking the icon.
            mIcon.setImageResource(type.getIconResId(point.getPoint()));
            // A null or empty name falls back to the type's own string.
            if (point.getName() == null || point.getName().isEmpty())
            {
                mDescription.setText(type.getStringId());
            }
            else
            {
                mDescription.setText(point.getName());
            }
        }
    }
}
