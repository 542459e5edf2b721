/*
 * Banner above the sales passbook that appears only while a bank transfer is being requested. It
 * starts out GONE. setBankTransferLog fills in the request date, the deposit date and the yen
 * amount from a BankTransferLog whose status is REQUESTING, then shows itself; a null log or any
 * other status hides it again.
 */
package jp.norrato.product.otama.mypage.sales;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.BankTransferLog;
import jp.norrato.product.otama.util.DateUtil;

public class SalesPassbookHeaderView extends LinearLayout
{
    private TextView requestDateText;
    private TextView transferDateText;
    private TextView valueText;

    public SalesPassbookHeaderView(Context context)
    {
        super(context);
        initViews();
    }

    public SalesPassbookHeaderView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.sales_passbook_header_view, this);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.otama_color_white_v2));

        requestDateText = (TextView) findViewById(R.id.sales_passbook_header_request_date_text);
        transferDateText = (TextView) findViewById(R.id.sales_passbook_header_transfer_date_text);
        valueText = (TextView) findViewById(R.id.sales_passbook_header_value_text);

        // Stays hidden until a REQUESTING log is set.
        setVisibility(GONE);
    }

    public void setBankTransferLog(BankTransferLog log)
    {
        // Returns before any text is touched, so texts from an earlier log remain but cannot be
        // seen.
        if (log == null ||
                log.getStatus() != BankTransferLog.BankTransferStatus.REQUESTING)
        {
            setVisibility(GONE);
            return;
        }

        // データセット
        String dateFormat = getResources().getString(R.string.passbook_log_bank_transfer_request_date_format);
        // Both dates use the same format string from resources, and each one is then placed in its
        // own labelled message.
        String requestDate = DateUtil.formatDate(log.getStartDate(), dateFormat);
        String transferDate = DateUtil.formatDate(log.getDepositDate(), dateFormat);
        requestDateText.setText(getResources().getString(R.string.passbook_log_bank_transfer_request_date, requestDate));
        transferDateText.setText(getResources().getString(R.string.passbook_log_bank_transfer_request_deposit, transferDate));
        // The amount uses the same plain yen format as the sales rows.
        valueText.setText(getResources().getString(R.string.payment_yen_format, log.getAmount()));

        setVisibility(VISIBLE);
    }
}
