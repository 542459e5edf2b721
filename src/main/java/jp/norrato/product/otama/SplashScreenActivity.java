package jp.norrato.product.otama;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.util.PreferenceUtils;

/**
 * 起動画面. 利用規約に同意するまではここに留まり、同意するとメイン画面を開く.
 * 利用規約はcontentLayoutの中にWebViewFragmentで表示する.
 */
public class SplashScreenActivity extends FragmentActivity implements View.OnClickListener {

	/** 利用規約のWebViewを表示する領域 */
	View contentLayout;

	/**
	 * 同意済みでも起動画面の表示から始める.
	 */
	public static void launchSkipping(final Activity activity) {
		final Intent intent = new Intent(activity, SplashScreenActivity.class);
		intent.putExtra("skip", true);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!getIntent().getBooleanExtra("skip", false) && PreferenceUtils.getBoolean(this, "term_agree")) {
			MainActivity.start(this);
			finish();
			return;
		}
		setContentView(R.layout.splash_screen_activity);
		this.contentLayout = findViewById(R.id.splash_screen_content);
		findViewById(R.id.splash_screen_agree_button).setOnClickListener(this);
		findViewById(R.id.splash_screen_terms_button).setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		if (v.getId() == R.id.splash_screen_agree_button) {
			PreferenceUtils.saveBoolean(this, "term_agree", true);
			AnalyticsUtil.trackTermsAgree(true);
			MainActivity.start(this);
			finish();
		} else if (v.getId() == R.id.splash_screen_terms_button) {
			this.contentLayout.setVisibility(View.VISIBLE);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.splash_screen_content, WebViewFragment.newInstance(getString(R.string.splash_screen_terms),
							ApiHelper.getBaseUrl() + "/terms", EntryPoint.FROM_OTHER))
					.commit();
		}
	}

	@Override
	public void onBackPressed() {
		if (this.contentLayout != null && this.contentLayout.getVisibility() == View.VISIBLE) {
			this.contentLayout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}
}
