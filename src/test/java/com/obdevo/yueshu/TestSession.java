/*
 * Seeds the preferences with a signed-in user, a bearer token and a single company whose staff
 * entry belongs to that user, and makes that company the current one. The ID constants tie the
 * records together: USER_ID is the user, the staff's user and the company's creator. COMPANY_ID is
 * set on the staff, the company and the current-company setting. signIn returns the company object
 * it stored.
 */
package com.obdevo.yueshu;

import android.content.Context;

import com.google.gson.JsonObject;
import com.obdevo.yueshu.company.model.CompanyBasicConfig;
import com.obdevo.yueshu.company.model.CompanyDetail;
import com.obdevo.yueshu.company.model.NoticeType;
import com.obdevo.yueshu.staff.model.Staff;
import com.obdevo.yueshu.user.UserProfile;
import com.obdevo.yueshu.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;

/** A signed-in user with one current company, as the screens expect after login. */
public class TestSession {

    public static final String USER_ID = "u-1001";
    public static final String COMPANY_ID = "c-2001";
    public static final String STAFF_ID = "s-3001";

    public static CompanyDetail signIn(Context context) {
        PreferenceUtils prefs = PreferenceUtils.getInstance(context);

        UserProfile user = new UserProfile();
        user.setUserId(USER_ID);
        user.setNickname("张三");
        user.setCreateTime("2020-01-01 08:00:00");
        prefs.setUserinfo(user);

        JsonObject token = new JsonObject();
        token.addProperty("access_token", "access-token-1");
        token.addProperty("refresh_token", "refresh-token-1");
        token.addProperty("token_type", "bearer");
        // Under OAuth 2.0 conventions expires_in counts seconds, so 7200 is two hours.
        token.addProperty("expires_in", 7200L);
        prefs.setToken(token);

        Staff staff = new Staff();
        staff.setStaffId(STAFF_ID);
        staff.setCompanyId(COMPANY_ID);
        staff.setUserId(USER_ID);
        staff.setStaffUserName("张三");
        staff.setStaffUserPhone("13800000000");
        staff.setStaffUserEmail("zhangsan@example.com");
        staff.setStaffUserDepartment("研发部");
        staff.setStaffUserPost("工程师");
        staff.setWorkPlace("北京");
        staff.setStaffType(0);

        CompanyDetail company = new CompanyDetail();
        company.setCompanyId(COMPANY_ID);
        company.setCompanyName("测试公司");
        company.setCompanyCreator(USER_ID);
        company.setStaff(staff);
        // Positional arguments whose meaning is set by the CompanyBasicConfig constructor; an
        // empty map is passed there rather than null.
        company.setCompanyBasicConfig(new CompanyBasicConfig(true, "BEFORE_TODAY", null, 30, null,
                new HashMap<String, String>(), null, false, NoticeType.SIGN, false, 90, 180,
                false, false, false, false, false, null));

        // One entry, so the user belongs to exactly this company.
        ArrayList<CompanyDetail> companies = new ArrayList<>();
        companies.add(company);
        prefs.setCompanies(companies);
        // The company list, the company itself and the current ID are stored separately, so all
        // three are set to agree.
        prefs.setCompany(company);
        prefs.setCurrentCompanyId(COMPANY_ID);
        return company;
    }
}
