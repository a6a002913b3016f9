/*
 * Logs in as a plain staff member, checks the three-entry toolkit menu and the billing details on
 * ticket info, then registers a company-car trip. The trip form stays disabled until a city comes
 * back from the picker. Submitting it opens a QR code screen, whose bitmap is fed as a camera
 * frame to the scanner, and the scanned code's JSON is read back. A fresh form then opens enabled,
 * showing the trip was kept, and emptying a field disables it again.
 */
package com.obdevo.yueshu.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obdevo.yueshu.JobTest;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;
import com.obdevo.yueshu.toolkit.activity.ToolkitActivity;
import com.obdevo.yueshu.toolkit.companycar.CompanyCarQRCode;
import com.obdevo.yueshu.toolkit.companycar.RegisterCompanyCar;
import com.obdevo.yueshu.toolkit.ticketinfo.TicketInfoActivity;
import com.obdevo.yueshu.zxing.activity.CaptureActivity;
import com.obdevo.yueshu.zxing.camera.CameraManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The toolkit and ticket info, a company-car trip and its QR code, the scanner (nothing starts it) reading that code. */
public class ToolkitTest extends JobTest {

    @Test
    public void menuListsAPlainStaffMembersToolsAndTicketInfoShowsTheBillingDetails() throws Exception {
        ToolkitActivity toolkit = toolkit();
        RecyclerView menu = toolkit.findViewById(R.id.recycler_view);
        String[] labels = {"票务信息", "签到", "派车登记"};
        // Labels are read from children by position, so the menu's order is asserted as well.
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((TextView) menu.getChildAt(i).findViewById(R.id.tv_label)).getText().toString());
        }
        menu.getChildAt(0).performClick();
        TicketInfoActivity ticket = next(toolkit, TicketInfoActivity.class);
        assertEquals("示例科技有限公司", ((TextView) ticket.findViewById(R.id.et_ticket_info_name)).getText().toString());
        assertEquals("91110105MA01ABCD2X", ((TextView) ticket.findViewById(R.id.et_ticket_info_num)).getText().toString());
    }

    @Test
    public void carTripIsKeptAndItsQrCodeScansToTheForm() throws Exception {
        ToolkitActivity toolkit = toolkit();
        ((RecyclerView) toolkit.findViewById(R.id.recycler_view)).getChildAt(2).performClick();
        RegisterCompanyCar form = next(toolkit, RegisterCompanyCar.class);
        fill(form, R.id.edit_custom_plate_id, "A-07");
        fill(form, R.id.edit_plate_number, "京A12345");
        fill(form, R.id.edit_from, "国贸");
        fill(form, R.id.edit_to, "首都机场");
        // Four fields are filled, yet submit stays disabled while the city is empty.
        assertFalse(form.findViewById(R.id.button_submit).isEnabled());
        // A bare ACTION_UP at (1, 1) is enough to open the city picker.
        form.findViewById(R.id.edit_city).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent picker = shadowOf(form).getNextStartedActivity();
        // The picker's answer comes back under simple_data.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("simple_data", "北京"));
        form.findViewById(R.id.button_submit).performClick();
        CompanyCarQRCode qr = next(form, CompanyCarQRCode.class);
        assertEquals("车牌号  京A12345", ((TextView) qr.findViewById(R.id.text_plate_number)).getText().toString());

        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // The QR bitmap is the image view's background; handing it to the camera manager as a
        // frame lets the scanner decode it and finish.
        CameraManager.get().handFrame(((BitmapDrawable) qr.findViewById(R.id.image).getBackground()).getBitmap());
        waitFor(scanner::isFinishing);
        String code = shadowOf(scanner).getResultIntent().getStringExtra("simple_data");
        JsonObject car = JsonParser.parseString(code.replace("companyCar://", "")).getAsJsonObject();
        assertEquals("北京", car.get("city").getAsString());
        assertEquals("u1001", car.get("driverUserId").getAsString());

        RegisterCompanyCar again = Robolectric.buildActivity(RegisterCompanyCar.class).setup().get();
        // A new form starts from the kept trip, so submit is enabled at once; clearing the from
        // field turns it off again.
        assertTrue(again.findViewById(R.id.button_submit).isEnabled());
        fill(again, R.id.edit_from, "");
        assertFalse(again.findViewById(R.id.button_submit).isEnabled());
    }

    private ToolkitActivity toolkit() throws Exception {
        MainReplaceActivity main = logInToMain();
        main.findViewById(R.id.tv_toolkit).performClick();
        ToolkitActivity toolkit = next(main, ToolkitActivity.class);
        RecyclerView menu = toolkit.findViewById(R.id.recycler_view);
        // A plain staff member's menu has three entries, matching the labels test.
        waitFor(() -> menu.getChildCount() == 3);
        return toolkit;
    }

    private static void fill(Activity form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }
}
