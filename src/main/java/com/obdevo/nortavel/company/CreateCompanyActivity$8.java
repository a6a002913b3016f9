package com.obdevo.nortavel.company;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.obdevo.nortavel.dataMigrate.DataMigrateActivity;
import com.obdevo.nortavel.net.subscriber.ResponseSubscriber;

/**
 * Handles the result of the staff update that follows creation when the form was filled. It has
 * the same success path as $7.
 */
final class CreateCompanyActivity$8 extends ResponseSubscriber {
   private CreateCompanyActivity activity;


   CreateCompanyActivity$8(CreateCompanyActivity activity, Handler handler, Context context) {
      super(handler, context);
      this.activity = activity;
   }

   @Override
   protected final String getFailureMessage() {
      return this.activity.getString(2131689897);
   }

   @Override
   protected final void onFailure(int code, String message, JsonElement data) {
      CreateCompanyActivity context;
      int messageId;
      // Codes 1001, 2012 and 4006 each send 1001 to the handler and pick their own toast. Every
      // other code goes to the default handling and returns before the shared toast.
      switch(code) {
      case 1001:
         this.activity.handler.sendEmptyMessage(1001);
         context = this.activity;
         messageId = 2131689954;
         break;
      case 2012:
         this.activity.handler.sendEmptyMessage(1001);
         context = this.activity;
         messageId = 2131689580;
         break;
      case 4006:
         this.activity.handler.sendEmptyMessage(1001);
         context = this.activity;
         messageId = 2131689961;
         break;
      default:
         super.onFailure(code, message, data);
         return;
      }

      Toast.makeText(context, messageId, 0).show();
   }

   @Override
   protected final void onSuccess(JsonElement data) {
      Intent intent = new Intent(this.activity, DataMigrateActivity.class);
      this.activity.startActivity(intent);
      this.activity.finish();
   }
}
