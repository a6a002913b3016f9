package com.obdevo.nortavel.company;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Listener for the opening slide. The form grows in while the button slides and becomes visible
 * only when the slide ends.
 */
final class CreateCompanyActivity$5 implements Animation.AnimationListener {
   private CreateCompanyActivity activity;


   CreateCompanyActivity$5(CreateCompanyActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
      // 0 is View.VISIBLE. It is set only now, so onClick treats the form as hidden until the
      // animation finishes.
      this.activity.formLayout.setVisibility(0);
   }

   @Override
   public final void onAnimationRepeat(Animation animation) {}

   @Override
   public final void onAnimationStart(Animation animation) {
      AnimationSet animationSet = new AnimationSet(true);
      animationSet.setDuration(500L);
      // Type 0 is Animation.ABSOLUTE: the form starts 200 px higher and drops into place while
      // scaling up from 0 and fading in.
      TranslateAnimation translateAnimation = new TranslateAnimation(0, 0.0F, 0, 0.0F, 0, -200.0F, 0, 0.0F);
      ScaleAnimation scaleAnimation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F);
      AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
      animationSet.addAnimation(translateAnimation);
      animationSet.addAnimation(scaleAnimation);
      animationSet.addAnimation(alphaAnimation);
      this.activity.formLayout.startAnimation(animationSet);
   }
}
