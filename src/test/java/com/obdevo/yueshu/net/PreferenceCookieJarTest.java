package com.obdevo.yueshu.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class PreferenceCookieJarTest {
    private final HttpUrl url = HttpUrl.get("https://api.travel.example/rest/user");

    private Cookie cookie(String name, String value, long expiresAt) {
        return new Cookie.Builder().name(name).value(value).domain("api.travel.example").expiresAt(expiresAt).build();
    }

    @Test
    public void sessionCookieOutlivesTheJarAndTheServerReplacesItByName() {
        Context context = RuntimeEnvironment.getApplication();
        long later = System.currentTimeMillis() + 3600_000L;
        new PreferenceCookieJar(context).saveFromResponse(url, Arrays.asList(cookie("SESSION", "a", later), cookie("lang", "zh", later)));
        new PreferenceCookieJar(context).saveFromResponse(url, Collections.singletonList(cookie("SESSION", "b", later)));

        PreferenceCookieJar restarted = new PreferenceCookieJar(context);
        List<Cookie> sent = restarted.loadForRequest(url);
        assertEquals(2, sent.size());
        assertEquals("SESSION", sent.get(0).name());
        assertEquals("b", sent.get(0).value());
        assertEquals("zh", sent.get(1).value());
        assertTrue(!restarted.isExpired("SESSION"));
    }

    @Test
    public void expiredCookiesAreNotSent() {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        new PreferenceCookieJar(context).saveFromResponse(url, Arrays.asList(cookie("old", "x", now - 1000), cookie("SESSION", "a", now + 3600_000L)));

        PreferenceCookieJar jar = new PreferenceCookieJar(context);
        List<Cookie> sent = jar.loadForRequest(url);
        assertEquals(1, sent.size());
        assertEquals("SESSION", sent.get(0).name());
        assertTrue(jar.isExpired("old"));
        assertTrue(jar.isNearlyExpired("old"));
    }
}
