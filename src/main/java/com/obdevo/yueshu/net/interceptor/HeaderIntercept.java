/*
 * Replaces the User-Agent of requests to the two host-name fragments checked in intercept and adds
 * "Connection: close"; all other requests are forwarded untouched. getUserAgent builds the new
 * value from the system http.agent property: it escapes characters outside printable ASCII, pads
 * the third ';' field to a dotted version and puts a fixed prefix in front, followed by the
 * version name. It gets that version name from getVersionName, using the Context stored at
 * construction.
 */
package com.obdevo.yueshu.net.interceptor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @explain 解决头信息中值不能是非 ASCII 字符：\xE6\x9A\xB4（暴）
 */

public class HeaderIntercept implements Interceptor {

    /**
     * Used only to look up the package's version name for the User-Agent.
     */
    private Context context;

    public HeaderIntercept(Context context) {
        this.context = context;
    }


    private String getUserAgent() {

        StringBuffer sb = new StringBuffer();
        // The property must be non-null and must contain a '(' and at least three ';' separators,
        // or the calls below throw.
        String userAgent = System.getProperty("http.agent");
        int length = userAgent.length();
        for (int j = 0; j < length; j++) {
            char c = userAgent.charAt(j);
            if (c > 0x1f && c < 0x7f) { // ASCII可视字符的范围
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        String s = sb.toString().substring(userAgent.toString().indexOf("("));
        String[] split = sb.toString().split(";");//以分号为分隔符拆分成字符串
        // For example, "Dalvik/2.1.0 (Linux; U; Android 9; Model Build/X)" splits into four parts,
        // and the third part, " Android 9", has no dot, so it becomes " Android 9.0.0".
        String securityValue = split[2];
        if (!securityValue.contains(".")) {//如果不含有 点
            securityValue = securityValue + ".0.0";
            split[2] = securityValue;
        }
        if (sb.toString().contains("(")) {
            String substring = sb.toString().substring(sb.toString().indexOf("("));
            sb = new StringBuffer();
            // Only the first four fields are kept and rejoined with ';' after the prefix, the
            // version name and a space, so the example gives " NewCL_SSCL/<version> Dalvik/2.1.0
            // (Linux; U; Android 9.0.0; Model Build/X)"; any fields after the fourth are dropped.
            sb.append(" NewCL_SSCL/" + getVersionName(context) + " " + split[0] + ";" + split[1] + ";" + split[2] + ";" + split[3]);
            return sb.toString();
        } else {
            return sb.toString();
        }
    }

    public static synchronized String getVersionName(Context context) {
        // On any failure the stack trace is printed and null is returned, and the User-Agent then
        // shows that null as the text "null".
        String versionName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context
                    .getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        String host = request.url().host();

        // removeHeader comes first because addHeader appends, so the request carries one
        // User-Agent value rather than two.
        Request withAgent = request.newBuilder().removeHeader("User-Agent").addHeader("User-Agent", getUserAgent()).addHeader("Connection", "close").build();//解决头信息中值不能是非 ASCII 字符：\xE6\x9A\xB4（暴）
        // Only hosts containing "nortavel8" or "cnpc" get the rebuilt User-Agent and "Connection:
        // close"; every other host receives the original request.
        return (host.contains("nortavel8") || host.contains("cnpc")) ? chain.proceed(withAgent) : chain.proceed(request);
    }
}
