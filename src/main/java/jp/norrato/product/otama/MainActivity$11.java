package jp.norrato.product.otama;

import android.content.DialogInterface;

import jp.norrato.android.util.AppInfo;

/**
 * Button handler for the forced-update dialog: it closes the app and finishes this activity.
 */
final class MainActivity$11 implements android.content.DialogInterface.OnClickListener {
  final MainActivity activity;

  @Override
  public void onClick(DialogInterface dialoginterface, int i) {
    AppInfo.closeApp(activity.getApplicationContext());
    activity.finish();
  }

  MainActivity$11(MainActivity mainactivity) {
    activity = mainactivity;
  }
}
