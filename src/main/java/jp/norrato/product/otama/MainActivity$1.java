package jp.norrato.product.otama;

import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.ResultListener;

/**
 * Stores the loaded list as app-wide search params; errors are ignored.
 */
final class MainActivity$1 implements ResultListener {
  final MainActivity activity;

  @Override
  public void onSuccess(Object o) {
    OtamaApplication.setSearchParams((OtamaList)o);
  }

  @Override
  public void onError(OtamaError otamaerror) {
  }

  MainActivity$1(MainActivity mainactivity) {
    activity = mainactivity;
  }
}
