package com.obdevo.nortavel.company;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obdevo.nortavel.company.entity.Company;
import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.ApiResponse;
import com.obdevo.nortavel.staff.StaffService;
import com.obdevo.nortavel.staff.entity.StaffInfo;

import rx.c.g;

/**
 * Turns the create response into the update request for the new company's own staff record.
 */
final class CreateCompanyActivity$9 implements g {
   private String staffName;
   private String phone;
   private String email;
   private String department;
   private String post;
   private String gender;
   private CreateCompanyActivity activity;


   CreateCompanyActivity$9(CreateCompanyActivity activity, String staffName, String phone, String email, String department, String post, String gender) {
      this.activity = activity;
      this.staffName = staffName;
      this.phone = phone;
      this.email = email;
      this.department = department;
      this.post = post;
      this.gender = gender;
   }

   @Override
   public final Object call(Object o) {
      ApiResponse response = (ApiResponse)o;
      // The response data must include the company's staff, since every field below is written
      // onto it.
      Company company = this.activity.gson.fromJson(response.getData(), Company.class);
      StaffInfo staff = company.getStaff();
      // The name is always set. Phone, email, department and post are set only when non-empty, so
      // blank inputs keep the values the server returned.
      staff.setStaffUserName(this.staffName);
      if(!TextUtils.isEmpty(this.phone)) {
         staff.setStaffUserPhone(this.phone);
      }

      if(!TextUtils.isEmpty(this.email)) {
         staff.setStaffUserEmail(this.email);
      }

      if(!TextUtils.isEmpty(this.department)) {
         staff.setStaffUserDepartment(this.department);
      }

      if(!TextUtils.isEmpty(this.post)) {
         staff.setStaffUserPost(this.post);
      }

      // One literal maps to 0, the other to 1, and any other text to 2.
      int genderValue;
      if("\u7537".equals(this.gender)) {
         genderValue = 0;
      } else if("\u5973".equals(this.gender)) {
         genderValue = 1;
      } else {
         genderValue = 2;
      }

      staff.setGender(genderValue);
      StaffService staffService = ApiClient.getInstance().getRetrofit().create(StaffService.class);
      String staffId = company.getStaff().getStaffId();
      Gson gson = this.activity.gson;
      // The staff is serialized and parsed back so the body is a JsonObject carrying all of its
      // fields.
      return staffService.update(staffId, false, gson.fromJson(gson.toJson(staff), JsonObject.class));
   }
}
