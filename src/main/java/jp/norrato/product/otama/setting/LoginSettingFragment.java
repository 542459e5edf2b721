/*
 * Screen that shows the account's current email and opens the email or password editing screen.
 * onCreateContentView inflates the layout, sets up the navigation bar, fills the email through
 * onAction and binds both buttons to onClick. When an UPDATE_EMAIL event arrives, onEvent runs
 * onAction again, so the shown address follows edits made on the pushed screen. reload pops this
 * screen instead of rebuilding it.
 */
package jp.norrato.product.otama.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Account;

/**
 * ログイン認証メアド・パスワード変更選択画面
 *
 */
public final class LoginSettingFragment extends BaseOtamaFragment implements OnClickListener {

    /**
     * Kept so that onAction can find the email TextView again whenever an event asks for a
     * refresh.
     */
    private View rootView;

    public LoginSettingFragment() {
        super();
    }

    @Override
    public String getScreenName() {
        return "ログイン設定画面";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.setting_login_fragment, container, false);
        // Must be set before onAction runs on the next lines, because onAction looks up the email
        // view through rootView.
        rootView = v;
        navigationBar.setTitleText(R.string.login_setting_title);
        navigationBar.setLeftButtonVisible(View.VISIBLE);
        navigationBar.setRightButtonVisible(View.INVISIBLE);
        onAction();
        // click listener
        ((Button) v.findViewById(R.id.setting_login_fragment_email)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.setting_login_fragment_password)).setOnClickListener(this);
        return v;
    }

    /**
     * Reads the shared Account on every call instead of caching it, so a repeat call shows
     * whatever email the account holds at that moment.
     */
    private void onAction() {
        Account user = Account.getSharedInstance(getActivity());
        // current email
        ((TextView) rootView.findViewById(R.id.setting_login_fragment_current_email)).setText(user.getEmail());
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
    public void onDetach() {
        super.onDetach();
    }

    /*
     * リロード
     */
    @Override
    public void reload() {
        // Reloading leaves this screen by popping it rather than refreshing its content.
        popFragment();
    }

    @Override
    public void scrollToTop() {
    }

    @Override
    public void onClick(View v) {
        // email
        int id = v.getId();
        if (id == R.id.setting_login_fragment_email) {
            // Both editing screens are pushed under this fragment's tag as their back-stack name.
            pushFragmentWithStack(new EditEmailFragment(), true, getTag());
        } // password
        else if (id == R.id.setting_login_fragment_password) {
            pushFragmentWithStack(new EditPasswordFragment(), true, getTag());
        }
    }

    @Override
    public void onEvent(AppEvent event, Object... args) {
        // Only UPDATE_EMAIL refreshes the text, and every event, including this one, is still
        // passed on to the base class.
        if (event.equals(AppEvent.UPDATE_EMAIL))
            onAction();
        super.onEvent(event, args);
    }
}
