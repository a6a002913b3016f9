/*
 * Checks that a home banner opens the app's own web screen at the banner's address. The test scans
 * the banner ViewPager's children for the one whose text matches a notice title, clicks it, and
 * reads the last URL loaded by the started screen's WebView.
 */
package com.obdevo.yueshu.booking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdevo.yueshu.JobTest;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;
import com.obdevo.yueshu.web.JsWebPagerActivity;

import org.junit.Test;

/** An in-app web page, opened from a home banner (the free-booking channels open the other kind). */
public class WebPageTest extends JobTest {

    @Test
    public void bannerLinkOpensInTheAppsWebPage() throws Exception {
        MainReplaceActivity main = logInToMain();
        ViewPager banners = main.findViewById(R.id.vp_banner);
        // Only the pages the ViewPager has already created are its children, so the wanted banner
        // must be among them. Every matching child is clicked.
        for (int i = 0; i < banners.getChildCount(); i++) {
            if ("差旅制度已更新".contentEquals(((TextView) banners.getChildAt(i).findViewById(R.id.tv_banner_text)).getText())) {
                banners.getChildAt(i).performClick();
            }
        }
        JsWebPagerActivity page = next(main, JsWebPagerActivity.class);
        WebView web = page.findViewById(R.id.webview);
        assertEquals("https://www.travel.example/notice/2026", shadowOf(web).getLastLoadedUrl());
    }
}
