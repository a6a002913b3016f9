package com.obdevo.nortavel.company;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import anetwork.channel.f.b;

// Marks empty required fields and invalid contact fields, and enables submitting once the required ones are filled.
final class CreateCompanyActivity$1 implements TextWatcher {
   private CreateCompanyActivity activity;


   CreateCompanyActivity$1(CreateCompanyActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void afterTextChanged(Editable editable) {
      // Only the company name, plus staff name and gender while the form is shown, can turn
      // enabled off.
      boolean enabled = true;
      TextInputLayout layout;
      String error;
      if(TextUtils.isEmpty(this.activity.companyNameEdit.getText())) {
         // A single space marks the field as failing without showing text; an empty string removes
         // the mark.
         this.activity.companyNameLayout.setError(" ");
         enabled = false;
      } else {
         this.activity.companyNameLayout.setError("");
         // 0 is View.VISIBLE. Staff name and gender are required only while the form is shown.
         if(this.activity.formLayout.getVisibility() == 0) {
            layout = this.activity.staffNameLayout;
            if(TextUtils.isEmpty(this.activity.staffNameEdit.getText())) {
               error = " ";
            } else {
               error = "";
            }

            layout.setError(error);
            layout = this.activity.genderLayout;
            if(TextUtils.isEmpty(this.activity.genderEdit.getText())) {
               error = " ";
            } else {
               error = "";
            }

            layout.setError(error);
            if(TextUtils.isEmpty(this.activity.staffNameEdit.getText())
                  || TextUtils.isEmpty(this.activity.genderEdit.getText())) {
               enabled = false;
            }
         }
      }

      // Email and phone only set error marks and never change enabled; onClick rejects invalid
      // values on submit.
      if(!TextUtils.isEmpty(this.activity.emailEdit.getText())) {
         layout = this.activity.emailLayout;
         if(b.j(this.activity.emailEdit.getText().toString())) {
            error = "";
         } else {
            error = " ";
         }

         layout.setError(error);
      } else {
         this.activity.emailLayout.setError("");
      }

      if(!TextUtils.isEmpty(this.activity.phoneEdit.getText())) {
         layout = this.activity.phoneLayout;
         if(b.i(this.activity.phoneEdit.getText().toString())) {
            error = "";
         } else {
            error = " ";
         }

         layout.setError(error);
      } else {
         this.activity.phoneLayout.setError("");
      }

      this.activity.submitButton.setEnabled(enabled);
   }

   @Override
   public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

   @Override
   public final void onTextChanged(CharSequence sequence, int start, int before, int count) {}
}
