package jp.norrato.product.otama;

import android.content.DialogInterface;

/**
 * Treats cancelling a dialog as pressing its button, after first dismissing it.
 */
final class MainActivity$12 implements android.content.DialogInterface.OnCancelListener {
  final MainActivity activity;
  final android.content.DialogInterface.OnClickListener cancelListener;

  @Override
  public void onCancel(DialogInterface dialoginterface) {
    dialoginterface.dismiss();
    // Passes 0 as the button value.
    cancelListener.onClick(dialoginterface, 0);
  }

  MainActivity$12(MainActivity mainactivity, android.content.DialogInterface.OnClickListener onclicklistener) {
    activity = mainactivity;
    cancelListener = onclicklistener;
  }
}
