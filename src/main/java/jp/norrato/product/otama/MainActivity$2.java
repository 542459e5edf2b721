package jp.norrato.product.otama;

import android.content.DialogInterface;

/**
 * Button handler for general error dialogs; it does nothing.
 */
final class MainActivity$2 implements android.content.DialogInterface.OnClickListener {
  final MainActivity activity;

  @Override
  public void onClick(DialogInterface dialoginterface, int i) {
  }

  MainActivity$2(MainActivity mainactivity) {
    activity = mainactivity;
  }
}
