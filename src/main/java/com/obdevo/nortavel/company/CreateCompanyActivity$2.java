package com.obdevo.nortavel.company;

import android.support.v7.widget.ListPopupWindow;
import android.view.View;
import android.widget.AdapterView;

import com.obdevo.nortavel.view.adapter.OptionListAdapter;

/**
 * Puts the chosen option into genderEdit, which also reruns the shared watcher, and then closes
 * the popup.
 */
final class CreateCompanyActivity$2 implements AdapterView.OnItemClickListener {
   private ListPopupWindow popupWindow;
   private OptionListAdapter adapter;
   private CreateCompanyActivity activity;


   CreateCompanyActivity$2(CreateCompanyActivity activity, OptionListAdapter adapter, ListPopupWindow popupWindow) {
      this.activity = activity;
      this.adapter = adapter;
      this.popupWindow = popupWindow;
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      this.activity.genderEdit.setText(this.adapter.getOption(position));
      this.popupWindow.dismiss();
   }
}
