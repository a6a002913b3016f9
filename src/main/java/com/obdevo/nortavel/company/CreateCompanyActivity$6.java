package com.obdevo.nortavel.company;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

final class CreateCompanyActivity$6 implements Animation.AnimationListener {
   private CreateCompanyActivity activity;


   CreateCompanyActivity$6(CreateCompanyActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
      // 8 is View.GONE. Clearing the staff fields here means a hidden form never carries old
      // values and a later expand starts empty. Each setText also reruns the watcher.
      this.activity.formLayout.setVisibility(8);
      this.activity.genderEdit.setText("");
      this.activity.emailEdit.setText("");
      this.activity.phoneEdit.setText("");
      this.activity.postEdit.setText("");
      this.activity.departmentEdit.setText("");
      this.activity.staffNameEdit.setText("");
   }

   @Override
   public final void onAnimationRepeat(Animation animation) {}

   @Override
   public final void onAnimationStart(Animation animation) {
      AnimationSet animationSet = new AnimationSet(true);
      animationSet.setDuration(500L);
      // Shrinks toward the top-left corner and fades out over 500 ms while the button slides up.
      ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F);
      AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
      animationSet.addAnimation(scaleAnimation);
      animationSet.addAnimation(alphaAnimation);
      this.activity.formLayout.startAnimation(animationSet);
   }
}
