package com.obdevo.nortavel.company;

import android.support.v7.widget.ListPopupWindow;
import android.view.View;

/**
 * Toggles the gender popup on each tap of genderEdit: it hides the popup if showing, otherwise
 * shows it.
 */
final class CreateCompanyActivity$4 implements View.OnClickListener {
   private ListPopupWindow popupWindow;


   CreateCompanyActivity$4(CreateCompanyActivity activity, ListPopupWindow popupWindow) {
      this.popupWindow = popupWindow;
   }

   @Override
   public final void onClick(View view) {
      if(this.popupWindow.isShowing()) {
         this.popupWindow.dismiss();
      } else {
         this.popupWindow.show();
      }

   }
}
