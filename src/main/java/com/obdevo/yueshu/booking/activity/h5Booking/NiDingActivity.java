/*
 * Opens a third-party booking page in a WebView for one trip item passed in the launching intent.
 * onCreate uses the item's type (11, 10 or 16) to pick an action name and build a JSON parameter
 * object. It then hashes the app id, app secret, a millisecond timestamp, the action and the
 * whitespace-stripped JSON into an uppercase MD5 signature. The signature, the unstripped JSON,
 * the action and the timestamp go to NiDingWebViewClient before the fixed endpoint is loaded. For
 * type 10, readAssetMap turns JSON asset files into lookup maps that translate place names into
 * codes.
 */
package com.obdevo.yueshu.booking.activity.h5Booking;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.TripApply;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.utils.DateUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 尼丁订机票订酒店 url  http://m.niding.net/
 */
public class NiDingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Maps a 4-bit value 0–15 to its lowercase hex character; md5 looks up two entries per digest
     * byte.
     */
    private static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private WebView webView;

    /**
     * All work happens here: if the intent or its trip item is missing, nothing is loaded and the
     * WebView stays blank.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_booking);
        webView = (WebView) findViewById(R.id.webview_booking);
        final Intent intent = getIntent();
        if (intent != null) {
            final String companyId = intent.getStringExtra("companyId");
            final String applyId = intent.getStringExtra("applyId");
            final String userId = intent.getStringExtra("staffId");
            boolean isInternational = intent.getBooleanExtra("isInternational", false);
            TripApply travelItem = (TripApply) intent.getSerializableExtra("delivery_entity");
            if (travelItem != null) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    String actionStr = "";
                    // Any type other than 11, 10 or 16 leaves the JSON empty and actionStr as "",
                    // so the accountsid check below fails and the error toast is shown.
                    switch (travelItem.getType()) {
                        case 11:
                            actionStr = "ticket_addorder";
                            jsonObject.put("applyid", applyId);
                            jsonObject.put("userid", userId);
                            jsonObject.put("cid", companyId);
                            jsonObject.put("accountsid", travelItem.getTravelId());
                            String depart = travelItem.getDepart();
                            String arrive = travelItem.getArrive();
                            // For type 11 the depart and arrive values are sent unchanged, unlike
                            // type 10, which maps them through the asset tables.
                            jsonObject.put("dptcode", depart);
                            jsonObject.put("arrcode", arrive);
                            String date;
                            date = DateUtils.getNiDingDate(travelItem.getStartTime());
                            jsonObject.put("firstdate", date);
                            break;
                        case 10:
                            actionStr = "flight_searchflight";
                            String dptcode;
                            String arrcode;
                            final Map<String, String> planCodeMap;
                            // Domestic trips use plan_code.txt only, while international trips
                            // merge plan_code_foreign.txt with it. If the foreign file yields
                            // null, the domestic map is used alone.
                            if (!isInternational) {
                                planCodeMap = readAssetMap("plan_code.txt");
                            } else {
                                planCodeMap = readAssetMap("plan_code.txt");
                                final Map<String, String> planCodeForeignMap = readAssetMap("plan_code_foreign.txt");
                                if (planCodeForeignMap != null) {
                                    // Adding the domestic entries last means a name present in
                                    // both files resolves to its domestic code. Copying the result
                                    // back keeps planCodeMap as the single map for the lookups
                                    // below.
                                    planCodeForeignMap.putAll(planCodeMap);
                                    planCodeMap.clear();
                                    planCodeMap.putAll(planCodeForeignMap);
                                }
                            }
                            dptcode = travelItem.getDepart();
                            arrcode = travelItem.getArrive();
                            // A name missing from the map gives null, and org.json's put with a
                            // null value removes the key, so dptcode or arrcode is then simply
                            // absent from the JSON.
                            String dptCode = planCodeMap.get(dptcode);
                            String arrCode = planCodeMap.get(arrcode);
                            jsonObject.put("applyid", applyId);
                            jsonObject.put("userid", userId);
                            jsonObject.put("cid", companyId);
                            jsonObject.put("accountsid", travelItem.getTravelId());
                            jsonObject.put("dptcode", dptCode);
                            jsonObject.put("arrcode", arrCode);
                            jsonObject.put("firstdate", DateUtils.getNiDingDate(travelItem.getStartTime()));
                            break;
                        case 16:
                            actionStr = "hotel_gethotellist";
                            jsonObject.put("applyid", applyId);
                            jsonObject.put("cid", companyId);
                            jsonObject.put("userid", userId);
                            jsonObject.put("accountsid", travelItem.getTravelId());
                            // The city is sent by name, with the id fixed at "0".
                            jsonObject.put("cityid", "0");
                            jsonObject.put("cityname", travelItem.getCity());
                            jsonObject.put("checkindate", DateUtils.getNiDingDate(travelItem.getStartTime()));
                            jsonObject.put("checkoutdate", DateUtils.getNiDingDate(travelItem.getEndTime()));
                            jsonObject.put("hotelname", "");
                            break;
                    }
                    // accountsid is set only in the three known cases, and a null travel id
                    // removes the key. optString then returns "", so this one check rejects both
                    // unknown types and missing travel ids.
                    if (!TextUtils.isEmpty(jsonObject.optString("accountsid"))) {
                        String jsonStr = jsonObject.toString();
                        // The same timestamp string is both signed here and handed to the web
                        // client, so the signature and the sent values agree.
                        String timestamp = String.valueOf(System.currentTimeMillis());
                        // The signed string is app id + app secret + timestamp + action + quote +
                        // compact JSON + quote. For example, timestamp "123", action
                        // "hotel_gethotellist" and JSON {"a":"b c"} give
                        // …123hotel_gethotellist"{"a":"bc"}".
                        StringBuffer content = new StringBuffer();
                        content.append("YOUR_APP_ID");
                        content.append("YOUR_APP_SECRET");
                        content.append(timestamp);
                        content.append(actionStr);
                        content.append("\"");
                        // 先把空格、回车、和tab键去掉再MD5
                        String newParam = "";
                        if (jsonStr != null) {
                            // Every whitespace character is removed, including spaces inside
                            // string values. Only the signed text is changed; jsonStr passed to
                            // the client keeps them.
                            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
                            Matcher m = p.matcher(jsonStr);
                            newParam = m.replaceAll("");
                        }
                        content.append(newParam);
                        content.append("\"");
                        String sign = content.toString();
                        WebSettings settings = webView.getSettings();
                        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                        settings.setJavaScriptEnabled(true);
                        //使用localStorage则必须打开
                        settings.setDomStorageEnabled(true);
                        //扩大比例的缩放
                        settings.setUseWideViewPort(true);
                        //提高渲染的优先级
                        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                        }
                        // A private app directory named "database" holds the WebView's geolocation
                        // database.
                        String appCacheDir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
                        settings.setDatabaseEnabled(true);
                        //设置WebView的定位功能是否开启
                        settings.setGeolocationDatabasePath(appCacheDir);
                        settings.setGeolocationEnabled(true);
                        // The client receives the signature already hashed by md5, and the
                        // original jsonStr rather than the stripped copy.
                        webView.setWebViewClient(new NiDingWebViewClient(this, md5(sign), jsonStr, actionStr, timestamp));
                        webView.setWebChromeClient(new NiDingChromeClient());
                        webView.loadUrl("http://m.niding.net/NDInterface.ashx");

                    } else {
                        Toast.makeText(this, "订票信息有误，请直接联系差旅顾问或拨打400电话订票", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the whole asset, joining lines without separators, and parses it with Gson as a JSON
     * object of string to string. It returns null when the file can't be opened or parsed, or when
     * its text has two characters or fewer, such as "{}".
     */
    private Map<String, String> readAssetMap(final String fileName) {
        try {
            InputStream is = getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            String result = "";
            while ((line = reader.readLine()) != null) {
                result += line;
            }
            reader.close();
            if (result.length() > 2) {
                Gson gSon = new Gson();
                Map map = null;
                if (!TextUtils.isEmpty(result.trim())) {
                    map = gSon.fromJson(result.trim(), new TypeToken<Map<String, String>>() {
                    }.getType());
                }
                return map;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * Back is consumed while a WebView exists: it steps back through page history and leaves
     * through onBackPressed only once no history remains. Other keys, or a null WebView, go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (webView != null) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        onBackPressed();
                    }
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回md5摘要
     */
    private static String md5(String message) {
        String hex = null;

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII text such as Chinese city
            // names is hashed in that encoding.
            byte[] datas = messageDigest.digest(message.getBytes());
            if (datas != null && datas.length > 0) {
                char[] hexChars = new char[datas.length * 2];
                int k = 0;
                int length = datas.length;

                for (int i = 0; i < length; ++i) {
                    byte byte0 = datas[i];
                    // byte0 is widened to a sign-extended int, and masking after the shift keeps
                    // only the high nibble. For example, byte 0xA3 gives 10 → 'a' here and 3 → '3'
                    // next, which becomes "A3" after uppercasing.
                    hexChars[k++] = HEX_DIGITS[byte0 >>> 4 & 15];
                    hexChars[k++] = HEX_DIGITS[byte0 & 15];
                }

                hex = new String(hexChars);
            }
            hex = hex.toUpperCase();
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
        }

        return hex;
    }
}
