/*
 * Persists OkHttp cookies in a private SharedPreferences file as one JSON array of hex strings,
 * each made by SerializableHttpCookie. Cookies from responses are merged into storage by name,
 * with server cookies replacing stored ones. Every request reloads the whole store, drops expired
 * cookies, writes the rest back and sends those matching the URL. The in-memory cookies list is
 * only a snapshot taken at construction or set by setCookies; the expiry checks read that
 * snapshot, not the live store.
 */
package com.obdevo.yueshu.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/*
*使用Preferences来管理服务器的Cookie
*
*
* **/
public class PreferenceCookieJar implements CookieJar {
    private static final String COOKIE_PREFERENCE = "Cookies";
    /**
     * Static and reassigned by each constructor, so clear() only works once at least one instance
     * has been built.
     */
    private static SharedPreferences preferences;
    private static final String KEY_COOKIES = "cookieKey";
    private Gson gson;
    /**
     * Null when nothing was stored at construction; later saves do not refresh it.
     */
    private List<Cookie> cookies;

    public PreferenceCookieJar(Context context) {
        preferences = context.getSharedPreferences(COOKIE_PREFERENCE, Context.MODE_PRIVATE);
        gson = new Gson();//创建解析工具
        cookies = getSerialCookie();//没有保存的cookie时为null
    }

    public static void clear(){
        preferences.edit().clear().apply();
    }

    /**
     * Returns null, not an empty list, when the key is missing or empty; otherwise decodes each
     * array entry in stored order.
     */
    private ArrayList<Cookie> getSerialCookie() {
        ArrayList<Cookie> cookiesR = null;
        String cookieString = preferences.getString(KEY_COOKIES, "");
        if (!TextUtils.isEmpty(cookieString)) {
            cookiesR = new ArrayList<>();
            JsonArray array = gson.fromJson(cookieString, JsonArray.class);
            for (int i = 0; i < array.size(); i++) {
                cookiesR.add(new SerializableHttpCookie().decode(array.get(i).getAsString()));
            }
        }
        return cookiesR;
    }

    /**
     * Overwrites the single stored key with the full list; apply() commits the write
     * asynchronously.
     */
    private void saveCookieSerial(ArrayList<Cookie> cookiesS) {
        JsonArray array = new JsonArray();
        for (Cookie cookie : cookiesS) {
            array.add(new SerializableHttpCookie().encode(cookie));
        }
        preferences.edit().putString(KEY_COOKIES, gson.toJson(array)).apply();
    }

    /**
     * Merges by name only, ignoring domain and path: server cookies come first, followed by the
     * stored cookies whose names the server did not send. For example, stored [a, b] and server
     * [b', c] are saved as [b', c, a]. A null or empty server list leaves storage untouched.
     */
    private void saveCookies(List<Cookie> cookies) {
        //if no cookies from server ,do nothing and just reuse old cookies
        if (cookies != null && cookies.size() > 0) {
            //cookies来自http response header,cookies2获取自preference
            ArrayList<Cookie> cookies3 = new ArrayList<>();
            ArrayList<Cookie> cookies2 = getSerialCookie();//获取存储的cookie

            //as cookies from server dominate cookies from preferences
            if (cookies2 != null && cookies2.size() > 0) {
                Iterator<Cookie> iterator1 = cookies2.iterator();
                if (cookies2.size() > 0) {
                    while (iterator1.hasNext()) {
                        Cookie cookie = iterator1.next();
                        Iterator<Cookie> iterator2 = cookies.iterator();
                        //用服务器中获取的cookie覆盖本地存储的cookie
                        while (iterator2.hasNext()) {
                            Cookie cookie2 = iterator2.next();
                            if (cookie2.name().equals(cookie.name())) {
                                // Removing through the iterator drops the stored cookie without
                                // breaking the outer loop, and break stops scanning once one name
                                // match is found.
                                iterator1.remove();
                                break;
                            }
                        }
                    }
                }
                if (cookies != null && cookies.size() > 0) {
                    for (Cookie cookie : cookies) {
                        cookies3.add(cookie);
                    }
                }
                if (cookies2 != null && cookies2.size() > 0) {
                    for (Cookie cookie : cookies2) {
                        cookies3.add(cookie);
                    }
                }
            } else {
                cookies3.addAll(cookies);
            }
            saveCookieSerial(cookies3);
        }
    }

    public List<Cookie> getCookies() {
        return cookies;
    }

    //检查Cookie是否过期
    public boolean isExpired(String name) {
        // Defaults to true, so a missing snapshot, an empty name or a name not present all count
        // as expired; only the first cookie with that name is checked.
        boolean b = true;
        if (cookies != null && cookies.size() > 0) {
            for (Cookie cookie : cookies) {
                if (!TextUtils.isEmpty(name) && name.equals(cookie.name())) {
                    b = cookie.expiresAt() <= System.currentTimeMillis();
                    break;
                }
            }
        }
        return b;
    }

    /**
     * Returns true when the named cookie's expiry lies within the past 24 hours up to now, and
     * also when the snapshot is missing or the name is empty or not found. For example, with now =
     * 100,000,000 ms, the window is 13,600,000 to 100,000,000.
     */
    public boolean isNearlyExpired(String name) {
        boolean b = true;
        if (cookies != null && cookies.size() > 0) {
            long currentTime = System.currentTimeMillis();
            // 24 * 3600 * 1000 = 86,400,000, which still fits in an int before widening to long.
            long dayInMillis = 24 * 3600 * 1000; // day in millis
            for (Cookie cookie : cookies) {
                if (!TextUtils.isEmpty(name) && name.equals(cookie.name())) {
                    b = cookie.expiresAt() >= (currentTime - dayInMillis) && cookie.expiresAt() <= currentTime;
                    break;
                }
            }
        }
        return b;
    }
    //加载请求
    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // Only stored, unexpired cookies that match the url are sent with the request.
        ArrayList<Cookie> cookiesF = getSerialCookie();//loadForRequest获取自preference

        if (cookiesF != null) {
            // An expiry equal to the current time already counts as expired.
            Iterator<Cookie> iterator = cookiesF.iterator();
            while (iterator.hasNext()) {
                Cookie cookie = iterator.next();
                //if cookie is expired,remove it from cache.
                if (cookie.expiresAt() <= System.currentTimeMillis()) {
                    iterator.remove();
                }
            }
        }else {
            return Collections.emptyList();
        }
        // The unexpired cookies replace the stored ones, even when none remain.
        saveCookieSerial(cookiesF);
        ArrayList<Cookie> cookiesM = new ArrayList<>();
        // Cookie.matches applies OkHttp's domain, path and secure-scheme rules for this url.
        if(cookiesF.size()>0){
            for(Cookie cookie:cookiesF){
                if (cookie.matches(url)) {
                    cookiesM.add(cookie);
                }
            }
        }
        return cookiesM;
    }

    //reponse,保存来自服务器的cookie
    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // The url is ignored, and the cookies field is not updated, so isExpired keeps using the
        // earlier snapshot.
        saveCookies(cookies);
    }


    /**
     * Replaces only the snapshot read by the expiry checks; preferences are not written.
     */
    public void setCookies(List<Cookie> cookies) {
        this.cookies = cookies;
    }
}
