package jp.norrato.product.otama;

import android.content.DialogInterface;

/**
 * Button handler for the server-down dialog; it does nothing itself.
 */
final class MainActivity$10 implements android.content.DialogInterface.OnClickListener {
  final MainActivity activity;

  @Override
  public void onClick(DialogInterface dialoginterface, int i) {
  }

  MainActivity$10(MainActivity mainactivity) {
    activity = mainactivity;
  }
}
