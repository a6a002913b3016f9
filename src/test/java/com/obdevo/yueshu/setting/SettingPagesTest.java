package com.obdevo.yueshu.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.service.UpdateService;
import com.obdevo.yueshu.setting.activity.AboutActivity;
import com.obdevo.yueshu.setting.activity.LicenseActivity;
import com.obdevo.yueshu.setting.activity.SettingActivity;
import com.obdevo.yueshu.setting.activity.SupportActivity;
import com.obdevo.yueshu.setting.activity.UpdateActivity;
import com.obdevo.yueshu.user.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Personal settings, about, update, support. */
public class SettingPagesTest extends SettingJobTest {

    private JsonObject staff() throws Exception {
        return stored("companies").get(0).getAsJsonObject().getAsJsonArray("staffList").get(0).getAsJsonObject();
    }

    @Test
    public void editPhoneAndEmailSeeTheBankCardAndShareTheVCard() throws Exception {
        // the company's HR gave the staff member a bank card
        staff().add("bankCardList", JsonParser.parseString("[{\"type\":1,\"bankName\":\"中国银行\",\"holder\":\"张伟\",\"number\":\"6216610100001234567\"}]"));
        PersonalSettingActivityReplace personal = fromMine(R.id.layout_user_fragment_mine, PersonalSettingActivityReplace.class);
        assertEquals("13800138000", text(personal, R.id.et_phone));
        type(personal, R.id.et_phone, "1380013800");
        assertEquals(personal.getString(R.string.phone_false), submit(personal, R.id.fl_save));
        type(personal, R.id.et_phone, "13600136001");
        type(personal, R.id.et_email, "wei.zhang@example.com");
        assertEquals("保存成功", submit(personal, R.id.fl_save));
        assertEquals("13600136001 wei.zhang@example.com", staff().get("staffUserPhone").getAsString() + " " + staff().get("staffUserEmail").getAsString());
        assertEquals("13600136001", prefs.getCurrentCompany().getStaff().getStaffUserPhone());

        // the card shows its bank's icon, unpacked at login, and opens read-only
        assertNotNull(((ImageView) row(personal, R.id.rv_bank_card, 0).findViewById(R.id.bank_icon)).getDrawable());
        allowClick();
        row(personal, R.id.rv_bank_card, 0).performClick();
        BankCardActivity card = next(personal, BankCardActivity.class);
        assertEquals("6216610100001234567 false", text(card, R.id.number_edit_text) + " " + card.findViewById(R.id.number_edit_text).isEnabled());

        // a tap on the lower half of the header opens the profile; its share sends a vCard file
        touch(personal.toolbar);
        ProfileActivity profile = next(personal, ProfileActivity.class);
        shadowOf(profile).clickMenuItem(R.id.action_share);
        allowClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent send = shadowOf(profile).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " content://com.obdevo.yueshu.setting.filprovider/cache/test.vcf",
                send.getAction() + " " + send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(read(new File(profile.getExternalCacheDir(), "test.vcf")).contains("\nTEL;CELL:13800138000\n"));
    }

    @Test
    public void aboutShowsTheVersionNotesPolicyAndLicencesAndHelpTheQuestionnaire() throws Exception {
        SettingActivity setting = fromMine(R.id.ll_setting_fragment_mine, SettingActivity.class);
        assertEquals("版本 1.1", text(setting, R.id.tv_setting_version));
        final AboutActivity about = click(setting, R.id.layout_setting_about, AboutActivity.class);
        waitFor(() -> text(about, R.id.tv_description).length() > 0);
        assertEquals("当前已是最新版本", text(about, R.id.tv_description));
        PrivacyActivity privacy = click(about, R.id.button_policy, PrivacyActivity.class);
        assertEquals("https://platform.example/privacy.html", shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
        final LicenseActivity licences = click(about, R.id.button_about, LicenseActivity.class);
        waitFor(() -> ((RecyclerView) licences.findViewById(R.id.list_content)).getAdapter() != null);
        assertEquals("Android Support Library", text(row(licences, R.id.list_content, 0), R.id.tv_item_license_title));

        SupportActivity support = click(setting, R.id.layout_setting_help, SupportActivity.class);
        assertEquals("https://wj.qq.com/s2/8258143/c58d/", shadowOf((WebView) support.findViewById(R.id.web)).getLastLoadedUrl());
    }

    /** Opens the login screen as the splash leaves it and runs the update service it starts. */
    private Intent checkAtLogin() throws Exception {
        prefs.setUpdateShowed(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Robolectric.buildService(UpdateService.class, shadowOf(login).getNextStartedService()).create().startCommand(0, 1);
        settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aNewerVersionIsDownloadedAndInstalled() throws Exception {
        assertNull(checkAtLogin());
        stored("keyValues").get(0).getAsJsonObject().addProperty("value", "{\"version\":15,\"url\":"
                + "\"https://api.travel.example/download/yueshu-1.5.0.apk\",\"name\":\"1.5.0\",\"description\":\"修复问题\"}");
        final UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, checkAtLogin()).setup().get();
        assertEquals("修复问题", text(update, R.id.tv_description));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        update.findViewById(R.id.btn_update_now).performClick();
        waitFor(() -> shadowOf(update).peekNextStartedActivity() != null);
        Intent install = shadowOf(update).getNextStartedActivity();
        // the package lies in the app's own cache, where no other app can replace it
        assertEquals(Intent.ACTION_VIEW + " content://com.obdevo.yueshu.setting.filprovider/update/latest.apk", install.getAction() + " " + install.getData());
        assertEquals("PK\u0003\u0004 stand-in apk 1.5.0", read(new File(update.getCacheDir(), "latest.apk")));
    }
}
