package com.obdevo.nortavel.company;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.obdevo.nortavel.dataMigrate.DataMigrateActivity;
import com.obdevo.nortavel.net.subscriber.ResponseSubscriber;

/**
 * Handles the result of creating a company from the name alone. Success opens DataMigrateActivity
 * and closes this screen.
 */
final class CreateCompanyActivity$7 extends ResponseSubscriber {
   private CreateCompanyActivity activity;


   CreateCompanyActivity$7(CreateCompanyActivity activity, Handler handler, Context context) {
      super(handler, context);
      this.activity = activity;
   }

   @Override
   protected final String getFailureMessage() {
      return this.activity.getString(2131689897);
   }

   @Override
   protected final void onFailure(int code, String message, JsonElement data) {
      switch(code) {
      // Code 2012 sends 1001 to the handler and shows its own toast. Any other code falls back to
      // the default handling in ResponseSubscriber.
      case 2012:
         this.activity.handler.sendEmptyMessage(1001);
         Toast.makeText(this.activity, 2131689580, 0).show();
         break;
      default:
         super.onFailure(code, message, data);
      }

   }

   @Override
   protected final void onSuccess(JsonElement data) {
      Intent intent = new Intent(this.activity, DataMigrateActivity.class);
      this.activity.startActivity(intent);
      this.activity.finish();
   }
}
