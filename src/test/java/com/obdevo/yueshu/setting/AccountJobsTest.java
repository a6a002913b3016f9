/*
 * Works on the first user in the server's users collection, read through stored. One test unbinds
 * the phone account with a PIN, binds a new number, logs in with it and signs out. At each step it
 * checks the accounts array and the saved preferences. A second test turns SMS notices on, then
 * removes the phone from the stored accounts and checks that the switch is refused with a toast.
 */
package com.obdevo.yueshu.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Switch;

import com.google.gson.JsonPrimitive;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.dataLoading.DataLoadingActivity;
import com.obdevo.yueshu.setting.activity.SettingActivity;
import com.obdevo.yueshu.user.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Login accounts: change the bound phone with PINs, log in with it, sign out; SMS notices. */
public class AccountJobsTest extends SettingJobTest {

    private String accounts() throws Exception {
        // The accounts array is returned as JSON text, so checks compare strings, quotes included.
        return stored("users").get(0).getAsJsonObject().get("accounts").toString();
    }

    /**
     * Tapping the get-PIN button should make the server record a PIN for the account; the wait
     * ends once pinOf returns one.
     */
    private String askPin(UserBindActivity bind, final String account) throws Exception {
        bind.findViewById(R.id.btn_user_bind_get_pin).performClick();
        waitFor(() -> server.pinOf(account) != null);
        return server.pinOf(account);
    }

    @Test
    public void changeThePhoneWithPinsLogInWithItAndSignOut() throws Exception {
        final PersonalSettingActivityReplace personal = fromMine(R.id.layout_user_fragment_mine, PersonalSettingActivityReplace.class);
        waitFor(() -> text(personal, R.id.et_sub_account).equals("13800138000"));
        assertEquals("zhangwei@example.com", text(personal, R.id.et_main_account));

        // unbind the phone: a wrong PIN is refused, the one sent goes through
        UserBindActivity unbind = click(personal, R.id.tv_sub_bind, UserBindActivity.class);
        String pin = askPin(unbind, "13800138000");
        // The wrong PIN is picked to differ from the one sent: 000000, or 111111 if 000000 was the
        // PIN sent.
        type(unbind, R.id.et_user_bind_pin, pin.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", submit(unbind, R.id.action_done));
        // The refused submit leaves the phone in the stored accounts.
        assertTrue(accounts().contains("13800138000"));
        type(unbind, R.id.et_user_bind_pin, pin);
        submit(unbind, R.id.action_done);
        assertEquals("[\"zhangwei@example.com\"]", accounts());
        returnResult(personal, unbind);
        assertEquals("未设置", text(personal, R.id.et_sub_account));

        // bind a new phone, log in with it
        UserBindActivity bind = click(personal, R.id.tv_sub_bind, UserBindActivity.class);
        type(bind, R.id.et_user_bind_phone, "13500135000");
        type(bind, R.id.et_user_bind_pin, askPin(bind, "13500135000"));
        submit(bind, R.id.action_done);
        // A successful bind finishes the screen and adds the new number to the accounts.
        assertTrue(bind.isFinishing() && accounts().contains("13500135000"));
        returnResult(personal, bind);
        LoginActivity login = click(personal, R.id.tv_sub_login, LoginActivity.class);
        assertEquals("13500135000", text(login, R.id.tv_simple_login_username));
        type(login, R.id.et_login_password, "123456");
        allowClick();
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        // A successful login moves on to the data loading screen and saves the new number as the
        // username.
        assertEquals(DataLoadingActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13500135000", prefs.getUsername());

        allowClick();
        personal.findViewById(R.id.tv_sign_out).performClick();
        waitFor(personal::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
        // Signing out clears both the saved user info and the username, and returns to the login
        // screen.
        assertNull(prefs.getUserinfo());
        assertNull(prefs.getUsername());
    }

    @Test
    public void smsNoticesNeedABoundPhone() throws Exception {
        SettingActivity setting = fromMine(R.id.ll_setting_fragment_mine, SettingActivity.class);
        SmsSettingActivity sms = click(setting, R.id.layout_setting_sms, SmsSettingActivity.class);
        sms.findViewById(R.id.sw_setting_sms_switch).performClick();
        assertTrue(((Switch) sms.findViewById(R.id.sw_setting_sms_apply)).isChecked());
        assertTrue(prefs.getCustomBoolean("setting_sms_apply"));

        // Removing the phone straight from the stored user leaves the account with no bound phone
        // when the SMS screen opens again.
        stored("users").get(0).getAsJsonObject().getAsJsonArray("accounts").remove(new JsonPrimitive("13800138000"));
        sms = click(setting, R.id.layout_setting_sms, SmsSettingActivity.class);
        touch(sms.findViewById(R.id.sw_setting_sms_switch));
        assertEquals(sms.getString(R.string.setting_accounts_sms_switch_unable), ShadowToast.getTextOfLatestToast());
        // The switch keeps the checked state from the first visit, since the refusal only shows a
        // toast.
        assertTrue(((Switch) sms.findViewById(R.id.sw_setting_sms_switch)).isChecked());
    }
}
