/*
 * Converts an OkHttp Cookie, which is not itself Serializable, to and from a lowercase hex string.
 * encode sets the cookie field and serializes this wrapper, so Java serialization calls
 * writeObject, which writes the cookie's attributes one by one. decode turns the hex back into
 * bytes and deserializes it; readObject reads the same attributes in the same order and rebuilds
 * the cookie through Cookie.Builder. The reflection helpers for the private httpOnly field are not
 * used by encode or decode.
 */
package com.obdevo.yueshu.net;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;

import okhttp3.Cookie;

public class SerializableHttpCookie implements Serializable {

    private static final String TAG = "SerializableHttpCookie";

    /**
     * Fixed so that previously stored strings still deserialize, as long as the write and read
     * order stays the same.
     */
    private static final long serialVersionUID = -2488922504341186936L;

    /**
     * Transient because the cookie is written attribute by attribute in writeObject instead of by
     * default serialization.
     */
    private transient Cookie cookie;

    private Field fieldHttpOnly;

    private void initFieldHttpOnly() throws NoSuchFieldException {
        fieldHttpOnly = cookie.getClass().getDeclaredField("httpOnly");
        fieldHttpOnly.setAccessible(true);
    }

    /**
     * Masking with 0xff maps a negative byte to 0 to 255, and values below 16 get a leading zero
     * so every byte takes exactly two characters: byte -1 gives "ff", byte 10 gives "0a".
     */
    private String byteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte element : bytes) {
            int v = element & 0xff;
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }

    /**
     * Reads OkHttp's private httpOnly field by reflection and returns false if the lookup or read
     * fails for any reason.
     */
    private boolean getHttpOnly() {
        boolean b;
        try {
            initFieldHttpOnly();
            b = (boolean) fieldHttpOnly.get(cookie);
        } catch (Exception e) {
            Log.w(TAG, e);
            b = false;
        }
        return b;
    }

    /**
     * Expects an even-length string of hex digits, as byteArrayToHexString produces, and combines
     * each pair as high * 16 + low: "0a" gives 0 * 16 + 10 = 10.
     */
    private byte[] hexStringToByteArray(String hexString) {
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(
                    hexString.charAt(i + 1),
                    16));
        }
        return data;
    }

    /**
     * deserialize cookie
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();

        Cookie.Builder builder = new Cookie.Builder();

        builder = builder.name(name);
        builder = builder.value(value);
        // -1 is the marker writeObject uses for a non-persistent cookie, so no expiry is set on
        // the builder in that case.
        if (expiresAt != -1L) builder = builder.expiresAt(expiresAt);
        builder = builder.domain(domain);
        builder = builder.path(path);
        if (secure) builder = builder.secure();
        if (httpOnly) builder = builder.httpOnly();
        // hostOnlyDomain replaces the domain set above and marks the rebuilt cookie as host-only.
        if (hostOnly) builder = builder.hostOnlyDomain(domain);
        cookie = builder.build();
    }

    /**
     * Failures are logged and ignored, leaving the cookie unchanged.
     */
    private void setHttpOnly(boolean httpOnly) {
        try {
            initFieldHttpOnly();
            fieldHttpOnly.set(cookie, httpOnly);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * serialize cookie
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.name());
        out.writeObject(cookie.value());
        // Non-persistent cookies are written with -1 instead of their expiresAt, which readObject
        // treats as "no expiry set".
        out.writeLong(cookie.persistent() ? cookie.expiresAt() : -1L);
        out.writeObject(cookie.domain());
        out.writeObject(cookie.path());
        out.writeBoolean(cookie.secure());
        out.writeBoolean(cookie.httpOnly());
        out.writeBoolean(cookie.hostOnly());
    }

    /**
     * 解析字符串为cookie
     * 将保存在sharedPreference中的字符串解析为cookie
     */
    public Cookie decode(String encodedCookie) {
        byte[] bytes = hexStringToByteArray(encodedCookie);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        Cookie cookie = null;
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            cookie = ((SerializableHttpCookie) objectInputStream.readObject()).cookie;
        } catch (IOException e) {
            Log.d(TAG, "IOException in decodeCookie", e);
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "ClassNotFoundException in decodeCookie", e);
        }
        return cookie;
    }

    public String encode(Cookie cookie) {
        // Stores the cookie on this instance before serializing it, because writeObject reads it
        // from the field; returns null if writing fails.
        this.cookie = cookie;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(os);
            outputStream.writeObject(this);
        } catch (IOException e) {
            Log.d(TAG, "IOException in encodeCookie", e);
            return null;
        }
        return byteArrayToHexString(os.toByteArray());
    }

}
