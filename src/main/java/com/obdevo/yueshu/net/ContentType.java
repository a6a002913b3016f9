/*
 * Each constant holds a whole Content-Type header line, name and value together in "Name: value"
 * form, rather than a bare media type.
 */
package com.obdevo.yueshu.net;

public class ContentType {

    public static final String ENCODED_FORM = "Content-Type: application/x-www-form-urlencoded";
    public static final String JSON = "Content-Type: application/json";
    public static final String APK = "Content-Type: application/vnd.android.package-archive";
    public static final String TEXT = "Content-Type: text/plain";
}
