/*
 * Row of the sales passbook that shows one PassbookLog. Each log type sets its own icon,
 * description, amount format and color, right icon, notice mark and responsiveness through
 * MyLinearLayout's setResponsive. Item sales show the item's name and thumbnail with a plain yen
 * amount, and they are the only type with the right icon and a responsive row. Point changes and
 * transfers that are being requested or are completed show a minus yen amount in orange. Failed
 * transfers and canceled deals show a plain amount in black, and only failed transfers show the
 * notice mark.
 */
package jp.norrato.product.otama.mypage.sales;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.PassbookLog;
import jp.norrato.product.otama.view.MyLinearLayout;

public class SalesPassbookCell extends MyLinearLayout
{
    private ImageView icon;
    private TextView description;
    private TextView date;
    private TextView value;
    private ImageView rightIcon;
    private ImageView noticeMark;

    public SalesPassbookCell(Context context)
    {
        super(context);
        init();
    }

    public SalesPassbookCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.sales_passbook_cell, this);
        setOrientation(VERTICAL);

        icon = (ImageView) findViewById(R.id.passbook_cell_icon);
        description = (TextView) findViewById(R.id.passbook_cell_description);
        date = (TextView) findViewById(R.id.passbook_cell_date);
        value = (TextView) findViewById(R.id.passbook_cell_value);
        rightIcon = (ImageView) findViewById(R.id.passbook_cell_right_icon);
        noticeMark = (ImageView) findViewById(R.id.passbook_cell_notice_mark);
    }

    public void setPassbookLog(PassbookLog passbookLog)
    {
        // For a null log only the description stays visible; the other views go INVISIBLE so the
        // row keeps its size, and it is made unresponsive.
        if (passbookLog == null)
        {
            date.setVisibility(View.INVISIBLE);
            description.setVisibility(View.VISIBLE);
            value.setVisibility(View.INVISIBLE);
            icon.setVisibility(View.INVISIBLE);
            rightIcon.setVisibility(View.INVISIBLE);
            noticeMark.setVisibility(View.INVISIBLE);
            setResponsive(false);
        }
        else
        {
            date.setVisibility(View.VISIBLE);
            description.setVisibility(View.VISIBLE);
            value.setVisibility(View.VISIBLE);
            // The right icon and the notice mark are not reset here; each type branch below sets
            // them.
            icon.setVisibility(View.VISIBLE);

            PassbookLog.PassbookLogType type = passbookLog.getType();

            date.setText(passbookLog.getLocaliseDateStr());

            // viewに固有なタグを設定しておく
            this.icon.setTag(new Object());
            // The fresh Object replaces any URL tag left from an earlier binding, so the icon's
            // tag holds a URL only while an item-sales log is shown.
            if (type == PassbookLog.PassbookLogType.ITEM_SALES)
            {
                // The thumbnail URL is set as the icon's tag before loadImage, and the same small
                // placeholder drawable is passed for both drawable arguments.
                Item item = passbookLog.getItem();
                description.setText(item.getName());

                String thumbnailImageUrl = item.getThumbnailImageUrl();
                this.icon.setTag(thumbnailImageUrl);
                OtamaApplication.loadImage(thumbnailImageUrl, this.icon, R.drawable.item_loading_picture_small,
                                           R.drawable.item_loading_picture_small);

                rightIcon.setVisibility(View.VISIBLE);
                // Sales amounts use the plain yen format in black, and the row is the only
                // responsive kind.
                value.setText(getResources().getString(R.string.payment_yen_format, passbookLog.getAmount()));
                value.setTextColor(getResources().getColor(R.color.otama_text_color_black));
                noticeMark.setVisibility(View.INVISIBLE);
                setResponsive(true);
            }
            else if (type == PassbookLog.PassbookLogType.POINT_CHANGE)
            {
                // Point changes use the minus format in orange, and the row is unresponsive.
                icon.setImageResource(R.drawable.passbook_log_point_transfer);
                description.setText(R.string.passbook_log_point_transfer);
                rightIcon.setVisibility(View.INVISIBLE);
                value.setText(getResources().getString(R.string.payment_yen_format_minus, passbookLog.getAmount()));
                value.setTextColor(getResources().getColor(R.color.otama_text_color_orange));
                noticeMark.setVisibility(View.INVISIBLE);
                setResponsive(false);
            }
            else if (type == PassbookLog.PassbookLogType.TRANSFER_REQUESTING)
            {
                // Requested and completed transfers share the same icon, text and minus amount, so
                // this row does not show which of the two states a transfer is in.
                icon.setImageResource(R.drawable.passbook_log_bank_transfer);
                description.setText(R.string.passbook_log_bank_transfer);
                rightIcon.setVisibility(View.INVISIBLE);
                value.setText(getResources().getString(R.string.payment_yen_format_minus, passbookLog.getAmount()));
                value.setTextColor(getResources().getColor(R.color.otama_text_color_orange));
                noticeMark.setVisibility(View.INVISIBLE);
                setResponsive(false);
            }
            else if (type == PassbookLog.PassbookLogType.TRANSFER_COMPLETED)
            {
                icon.setImageResource(R.drawable.passbook_log_bank_transfer);
                description.setText(R.string.passbook_log_bank_transfer);
                rightIcon.setVisibility(View.INVISIBLE);
                value.setText(getResources().getString(R.string.payment_yen_format_minus, passbookLog.getAmount()));
                value.setTextColor(getResources().getColor(R.color.otama_text_color_orange));
                noticeMark.setVisibility(View.INVISIBLE);
                setResponsive(false);
            }
            else if (type == PassbookLog.PassbookLogType.TRANSFER_FAILED)
            {
                // A failed transfer shows its amount without the minus sign, in black, and it is
                // the only type that shows the notice mark.
                icon.setImageResource(R.drawable.passbook_log_bank_transfer_failed);
                description.setText(R.string.passbook_log_bank_transfer_failed);
                rightIcon.setVisibility(View.INVISIBLE);
                value.setText(getResources().getString(R.string.payment_yen_format, passbookLog.getAmount()));
                value.setTextColor(getResources().getColor(R.color.otama_text_color_black));
                noticeMark.setVisibility(View.VISIBLE);
                setResponsive(false);
            }
            else if (type == PassbookLog.PassbookLogType.DEAL_CANCELED)
            {
                // Canceled deals reuse the failed-transfer icon but have their own text and no
                // notice mark.
                icon.setImageResource(R.drawable.passbook_log_bank_transfer_failed);
                description.setText(R.string.passbook_log_deal_canceled);
                rightIcon.setVisibility(View.INVISIBLE);
                value.setText(getResources().getString(R.string.payment_yen_format, passbookLog.getAmount()));
                value.setTextColor(getResources().getColor(R.color.otama_text_color_black));
                noticeMark.setVisibility(View.INVISIBLE);
                setResponsive(false);
            }
        }
    }
}
