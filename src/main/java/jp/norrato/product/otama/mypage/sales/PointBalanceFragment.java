/*
 * Shows the user's total points and the points due to expire, split into the current month and
 * other months. Two requests start together when the view is created: PointApi.fetchPointBalance
 * for the total, and a PointExpireRequest for the expiry list. Each success stores its result in a
 * field, and the one that finishes second, when both fields are non-null, calls refreshHeader.
 * Either error calls refreshHeader at once and shows a dialog that leaves the screen. The passbook
 * button opens PointPassbookFragment on the back stack.
 */
package jp.norrato.product.otama.mypage.sales;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.PointApi;
import jp.norrato.product.otama.api.PointExpireRequest;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.PointBalance;
import jp.norrato.product.otama.api.model.PointExpire;

public final class PointBalanceFragment extends BaseOtamaFragment implements View.OnClickListener {

    TextView balanceTextView;
    private View passbookButton;
    TextView thisMonthExpireView;
    LinearLayout otherMonthDetailView;
    LinearLayout thisMonthDetailView;
    PointBalance pointBalance;
    OtamaList<PointExpire> expireList;

    public PointBalanceFragment() {
    }

    @Override
    public String getScreenName() {
        return "ポイント確認画面";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.point_balance_fragment, container, false);
        // Clears any list kept from an earlier view, so the both-loaded check waits for this
        // view's fetch.
        expireList = null;
        navigationBar.setTitleText(R.string.point_balance_title);
        navigationBar.setLeftButtonVisible(View.VISIBLE);
        navigationBar.setRightButtonVisible(View.INVISIBLE);

        balanceTextView = (TextView) rootView.findViewById(R.id.point_balance_current_point);
        passbookButton = rootView.findViewById(R.id.point_balance_passbook_button);
        passbookButton.setOnClickListener(this);
        thisMonthExpireView = (TextView) rootView.findViewById(R.id.point_balance_this_month_expire_point);
        thisMonthDetailView = (LinearLayout) rootView.findViewById(R.id.point_balance_this_month_detail_view);
        otherMonthDetailView = (LinearLayout) rootView.findViewById(R.id.point_balance_other_month_detail_view);

        refreshDeals();
        // ポイント残高
        PointApi.fetchPointBalance(getActivity(), new ResultListener<PointBalance>() {
            @Override
            public void onSuccess(PointBalance result) {
                // The response can arrive after the fragment has left its activity or lost its
                // view, so it returns early rather than touch views that no longer exist.
                if (getActivity() == null) {
                    return;
                }
                if (getView() == null) {
                    return;
                }
                pointBalance = result;
                // 合計ポイント
                balanceTextView.setText(String.format("%1$,3d pt", pointBalance.getTotal()));

                // Only the second of the two successful responses finds both fields set, so
                // refreshHeader runs once.
                if (expireList != null && pointBalance != null) {
                    refreshHeader();
                }
            }

            @Override
            public void onError(OtamaError error) {
                // An error does not wait for the other request; the header is refreshed straight
                // away.
                refreshHeader();
                showErrorWithListener(error, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        popBackStackSafely();
                    }
                });
            }
        });
        // ポイント失効
        FragmentActivity context = getActivity();
        ResultListener<OtamaList<PointExpire>> resultListener = new ResultListener<OtamaList<PointExpire>>() {

            @Override
            public void onSuccess(OtamaList<PointExpire> result) {
                if (getActivity() == null) {
                    return;
                }
                if (getView() == null) {
                    return;
                }
                expireList = result;
                long thisMonthPoint = 0L;
                int nowYear = Calendar.getInstance().get(Calendar.YEAR);
                // Calendar.MONTH counts January as 0, and this value is compared directly with
                // expire.getMonth().
                int nowMonth = Calendar.getInstance().get(Calendar.MONTH);
                // Each entry gets its own view. An entry whose year or month differs from now goes
                // to the other-months list and is not counted. For entries of 100 and 50 this
                // month and 30 next month, thisMonthPoint is 150, two views go to the this-month
                // list and one to the other list.
                for (PointExpire expire : expireList) {
                    PointExpireDateView pointExpireDateView = new PointExpireDateView(getActivity());
                    if (nowMonth != expire.getMonth() || nowYear != expire.getYear()) {
                        pointExpireDateView.setExpire(expire, false);
                        otherMonthDetailView.addView(pointExpireDateView);
                        continue;
                    }
                    thisMonthPoint += expire.getPoint();
                    pointExpireDateView.setExpire(expire, true);
                    thisMonthDetailView.addView(pointExpireDateView);
                }
                // 今月の有効期限切れポイント
                thisMonthExpireView.setText(String.format("%1$,3d pt", thisMonthPoint));
                // The this-month detail area is removed from the layout when nothing expires this
                // month.
                thisMonthDetailView.setVisibility(thisMonthPoint > 0 ? View.VISIBLE : View.GONE);
                if (expireList != null && pointBalance != null) {
                    refreshHeader();
                }
            }

            @Override
            public void onError(OtamaError error) {
                refreshHeader();
                showErrorWithListener(error, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        popBackStackSafely();

                    }
                });
            }
        };
        // The request must be set as the HTTP request's listener before execute, so that the
        // response reaches it.
        CookieHttpRequest httpRequest = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        PointExpireRequest pointExpireListRequest = new PointExpireRequest(context, httpRequest, resultListener, resultListener);
        httpRequest.setListener(pointExpireListRequest);
        httpRequest.execute();

        return rootView;
    }

    @Override
    public void reload() {
        // Reloading leaves the screen instead of fetching again.
        popFragment();
    }

    @Override
    public void scrollToTop() {
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (R.id.point_balance_passbook_button == viewId) {
            BaseOtamaFragment nextFragment = new PointPassbookFragment();
            // Pushes the passbook onto the back stack under its own tag.
            pushFragmentWithStack(nextFragment, true, "point_passbook_fragment");
        }
    }
}
