package com.obdevo.nortavel.company;

import android.support.v7.widget.ListPopupWindow;
import android.view.View;

/**
 * Shows the gender popup when genderEdit gains focus and hides it when focus is lost. The
 * isShowing checks keep either call from repeating.
 */
final class CreateCompanyActivity$3 implements View.OnFocusChangeListener {
   private ListPopupWindow popupWindow;


   CreateCompanyActivity$3(CreateCompanyActivity activity, ListPopupWindow popupWindow) {
      this.popupWindow = popupWindow;
   }

   @Override
   public final void onFocusChange(View view, boolean hasFocus) {
      if(hasFocus) {
         if(!this.popupWindow.isShowing()) {
            this.popupWindow.show();
         }
      } else if(this.popupWindow.isShowing()) {
         this.popupWindow.dismiss();
      }

   }
}
