/*
 * Checks the first launch of GuidePageActivity for a new user under Robolectric. The guide pager
 * holds four pages and the privacy dialog opens by itself. Tapping its agree view stores the
 * consent flag and moves the pager to its second page.
 */
package com.obdevo.yueshu.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.guide.activity.GuidePageActivity;
import com.obdevo.yueshu.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GuidePageActivityTest {

    @Test
    public void newUserSeesTheGuideAndThePrivacyDialogAndAgreeingIsStored() {
        ActivityController<GuidePageActivity> controller = Robolectric.buildActivity(GuidePageActivity.class).setup();
        GuidePageActivity activity = controller.get();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        View agree = dialog.getWindow().findViewById(R.id.agree);
        agree.performClick();

        // After the click, the consent flag must read back as true from the shared PreferenceUtils
        // instance, and the pager must sit on index 1, the page after the first.
        assertTrue(PreferenceUtils.getInstance(activity).isFirstPrivacyPolicy());
        assertEquals(1, pager.getCurrentItem());
    }
}
