/*
 * Shows one notification's title, body and date on its own screen. newInstance stores the three
 * strings in the fragment arguments, onCreate copies them into fields, and onCreateContentView
 * fills the layout from those fields. The body's links are made clickable and routed through
 * handleWebUrl. The navigation bar shows only a back button, and reload returns to the previous
 * screen.
 */
package jp.norrato.product.otama.notification;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.EntryPoint;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.util.DateUtil;
import jp.norrato.product.otama.util.LinkUtil;
import jp.norrato.product.otama.util.UrlCallback;

/**
 * お知らせ詳細表示用のフラグメント
 */
public final class NotificationDetailFragment extends BaseOtamaFragment {

	private String title;
	private String body;
	private String date;

	@Override
	public String getScreenName() {
		return "お知らせ詳細画面";
	}

	/**
	 * Values travel in the arguments Bundle rather than through a constructor, because the
	 * framework restores arguments when it recreates a fragment.
	 */
	public static NotificationDetailFragment newInstance(String title, String body, String date) {
		NotificationDetailFragment fragment = new NotificationDetailFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("body", body);
		args.putString("date", date);
		fragment.setArguments(args);
		return fragment;
	}
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance; without arguments getArguments returns null and
        // the reads below fail.
        Bundle args = getArguments();
        title = args.getString("title");
        body = args.getString("body");
        date = args.getString("date");
    }

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The layout is attached by the caller, so inflate gets attachToRoot false.
		View view = inflater.inflate(R.layout.notification_detail_fragment, container, false);

		// ナビゲーションバーの装飾
		navigationBar.setLeftButtonVisible(View.VISIBLE);
		// The left button reads "back" and the right button is hidden, leaving the left button as
		// the only navigation control.
		navigationBar.setLeftButtonText(R.string.back);
		navigationBar.setRightButtonVisible(View.GONE);
		navigationBar.setTitleText(R.string.notification_title);

		TextView titleTextView = (TextView) view.findViewById(R.id.notification_detail_fragment_title);
		TextView bodyTextView = (TextView) view.findViewById(R.id.notification_detail_fragment_body);
		TextView dateTextView= (TextView) view.findViewById(R.id.notification_detail_fragment_date);

		titleTextView.setText(title);
		bodyTextView.setText(body);
		// Links in the body are made clickable and open as links from a notification.
		LinkUtil.linkify(getActivity(), bodyTextView, new UrlCallback() {
			@Override
			public void onUrlSelected(String url) {
				// Selected URLs are handled with the notification entry point and no extra
				// argument.
				handleWebUrl(url, EntryPoint.FROM_NOTIFICATION, null);
			}
		});
		// The raw date string is formatted with the same DateUtil call the notification list rows
		// use.
		dateTextView.setText(DateUtil.formatDateTime(date));

		return view;
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

	@Override
	public void scrollToTop() {
	}

	/**
	 * A reload request here leaves the screen instead of refetching, since the content comes only
	 * from the arguments.
	 */
	@Override
	public void reload() {
		// 前画面に戻る
		popFragment();
	}

}
