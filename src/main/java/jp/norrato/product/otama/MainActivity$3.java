package jp.norrato.product.otama;

import android.content.DialogInterface;

/**
 * Clears errorDialog so showError can open a new dialog.
 */
final class MainActivity$3 implements android.content.DialogInterface.OnDismissListener {
  final MainActivity activity;

  @Override
  public void onDismiss(DialogInterface dialoginterface) {
    activity.errorDialog = null;
  }

  MainActivity$3(MainActivity mainactivity) {
    activity = mainactivity;
  }
}
