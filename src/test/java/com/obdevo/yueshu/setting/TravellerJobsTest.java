/*
 * Tests of the common-traveller screens: adding, editing and deleting a traveller, the local and
 * server refusals on saving, and filling a new traveller from a colleague chosen in the staff
 * list. Every test starts with add, which leaves the traveller list in the travellers field for
 * later row checks and returns the add form. pick chooses from the form's private popups, and save
 * fills the contact fields and returns the save's toast. Results move back through returnResult,
 * and the server's stored travellers confirm what was written.
 */
package com.obdevo.yueshu.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.SearchView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.setting.activity.SettingActivity;
import com.obdevo.yueshu.staff.activity.StaffListActivity;
import com.obdevo.yueshu.traveller.activity.TravellerActivityReplace;
import com.obdevo.yueshu.traveller.activity.TravellerDetailActivityReplace;
import com.obdevo.yueshu.traveller.activity.UseTravellersFragmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Common travellers, the staff list, and the rules a new traveller rests on. */
public class TravellerJobsTest extends SettingJobTest {

    /**
     * Set by add, so any test reading rows of the list must call add first.
     */
    private UseTravellersFragmentActivity travellers;

    /** Settings → common travellers → add. */
    private TravellerActivityReplace add() throws Exception {
        SettingActivity setting = fromMine(R.id.ll_setting_fragment_mine, SettingActivity.class);
        travellers = click(setting, R.id.layout_setting_traveller, UseTravellersFragmentActivity.class);
        // Waiting for the two existing travellers ensures the list has loaded before the add menu
        // is used.
        waitFor(() -> list(travellers, R.id.ptr_lmrv).getAdapter().getItemCount() == 2);
        return menu(travellers, R.id.ptr_add_new_traveller, TravellerActivityReplace.class);
    }

    /**
     * The touch opens the field's popup; the private ListPopupWindow named by popup is then read
     * by reflection and clicked at item, counted from zero, so 1 is the second entry.
     */
    private void pick(TravellerActivityReplace add, int field, String popup, int item) throws Exception {
        touch(add.findViewById(field));
        ((ListPopupWindow) field(add, TravellerActivityReplace.class, popup)).performItemClick(item);
    }

    /**
     * The caller sets name and gender beforehand; this fills the remaining three fields and
     * returns the toast text of the save.
     */
    private String save(TravellerActivityReplace add, String phone, String email, String id) throws Exception {
        type(add, R.id.et_traveller_replace_phone, phone);
        type(add, R.id.et_traveller_replace_email, email);
        type(add, R.id.et_traveller_replace_id, id);
        return submit(add, R.id.save);
    }

    @Test
    public void listAddEditAndDeleteCommonTravellers() throws Exception {
        TravellerActivityReplace add = add();
        assertEquals("ZHANG MING", text(row(travellers, R.id.ptr_lmrv, 1), R.id.name));
        type(add, R.id.et_traveller_replace_name, "王五");
        pick(add, R.id.et_traveller_replace_gender, "genderPopup", 1);
        save(add, "13500135000", "wangwu@example.com", "11010519850101001x");
        // The stored id number ends in an upper-case X though a lower-case x was typed, and the
        // second gender entry is stored as the number 1.
        assertEquals("u1001 1 11010519850101001X", traveller("name", "王五").get("userId").getAsString() + " "
                + traveller("name", "王五").get("gender") + " " + traveller("name", "王五").get("idNumber").getAsString());
        // After the form's result reaches the list, the new traveller is at row 0, ahead of the
        // two that were there.
        returnResult(travellers, add);
        assertEquals("王五", text(row(travellers, R.id.ptr_lmrv, 0), R.id.name));

        allowClick();
        row(travellers, R.id.ptr_lmrv, 0).performClick();
        TravellerDetailActivityReplace detail = next(travellers, TravellerDetailActivityReplace.class);
        TravellerActivityReplace edit = menu(detail, R.id.traveller_detail_edit, TravellerActivityReplace.class);
        // The edit form opens prefilled, showing as text the gender picked at creation.
        assertEquals("女", text(edit, R.id.et_traveller_replace_gender));
        type(edit, R.id.et_traveller_replace_phone, "13500135001");
        submit(edit, R.id.save);
        assertEquals("13500135001", traveller("name", "王五").get("phone").getAsString());
        // Results go back one screen at a time: the edit form to the detail, then the finished
        // detail to the list.
        returnResult(detail, edit);
        assertEquals("13500135001", text(detail, R.id.tv_traveller_phone));
        detail.finish();
        returnResult(travellers, detail);

        // Row 2 is now an original traveller pushed down by the new one; in the confirmation that
        // follows the negative button is the one that deletes, leaving two rows again.
        row(travellers, R.id.ptr_lmrv, 2).findViewById(R.id.select_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> list(travellers, R.id.ptr_lmrv).getAdapter().getItemCount() == 2);
        assertNull(traveller("travellerId", "t1002"));
    }

    @Test
    public void wrongOrUsedNumbersAreRefused() throws Exception {
        TravellerActivityReplace add = add();
        type(add, R.id.et_traveller_replace_name, "赵六");
        type(add, R.id.et_traveller_replace_gender, "男");
        // Three local refusals in turn: a phone starting with 2, an email with no dot in its
        // domain, and a 17-digit id number.
        assertEquals(add.getString(R.string.traveller_wrong_phone), save(add, "23800138000", "zl@example.com", "110105198001010011"));
        assertEquals(add.getString(R.string.traveller_wrong_email), save(add, "13300133000", "zl@example", "110105198001010011"));
        assertEquals(add.getString(R.string.traveller_wrong_id_card), save(add, "13300133000", "zl@example.com", "11010519800101001"));
        // the stand-in refuses the numbers of the user's other travellers
        assertEquals(add.getString(R.string.response_code_traveller_identity_card), save(add, "13300133000", "zl@example.com", "110105199003071239"));
        // An existing traveller's phone is refused as well, and across all five refusals nothing
        // was stored: still two travellers.
        assertEquals(add.getString(R.string.response_code_traveller_phone_number), save(add, "13800138000", "zl@example.com", "110105198001010011"));
        assertEquals(2, stored("travellers").size());
    }

    @Test
    public void searchAColleagueAndAddHerAsTraveller() throws Exception {
        TravellerActivityReplace add = add();
        // The second type entry opens the staff list instead of setting a value.
        pick(add, R.id.et_traveller_replace_type, "typePopup", 1);
        final StaffListActivity staff = next(add, StaffListActivity.class);
        // Three items: a contacts header counting two, then the two colleagues it counts.
        waitFor(() -> list(staff, R.id.lmrv_staff).getAdapter().getItemCount() == 3);
        assertEquals("联系人(2) 张伟", text(row(staff, R.id.lmrv_staff, 0), R.id.tv_item_staff_parent) + " "
                + text(row(staff, R.id.lmrv_staff, 1), R.id.tv_item_staff_title));
        ((SearchView) field(staff, StaffListActivity.class, "searchView")).setQuery("李", true);
        // Submitting the query narrows the list to the single matching colleague.
        waitFor(() -> list(staff, R.id.lmrv_staff).getAdapter().getItemCount() == 1);
        row(staff, R.id.lmrv_staff, 0).performClick();
        returnResult(add, staff);
        // The returned colleague fills name and phone, and the name field becomes disabled.
        assertEquals("李娜 13900139000", text(add, R.id.et_traveller_replace_name) + " " + text(add, R.id.et_traveller_replace_phone));
        assertFalse(add.findViewById(R.id.et_traveller_replace_name).isEnabled());
        pick(add, R.id.et_traveller_replace_gender, "genderPopup", 1);
        save(add, "13900139000", "lina@example.com", "110105198801011234");
        // The saved traveller records source 1 and the chosen colleague's id as bindId.
        assertEquals("1 s1002", traveller("name", "李娜").get("source") + " " + traveller("name", "李娜").get("bindId").getAsString());
    }
}
