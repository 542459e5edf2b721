package jp.norrato.product.otama;

import android.view.View;
import android.view.animation.Animation;

final class MainActivity$7 implements Animation.AnimationListener {
  final MainActivity activity;

  @Override
  public void onAnimationStart(Animation animation) {
    activity.todoBalloon.setVisibility(View.VISIBLE);
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // Hidden at the end because the view's own visibility decides what shows after the animation.
    activity.todoBalloon.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  MainActivity$7(MainActivity mainactivity) {
    activity = mainactivity;
  }
}
