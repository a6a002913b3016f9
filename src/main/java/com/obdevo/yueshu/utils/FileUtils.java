/*
 * Reads streams and assets into strings, and writes streams into files under the app's cache or
 * files directory. Every path goes through copy, which moves data in 8 KB chunks and closes the
 * input stream in a finally block. save also opens and closes the output file, and deletes a
 * partly written file when copying fails.
 */
package com.obdevo.yueshu.utils;

import android.content.Context;

import com.obdevo.yueshu.base.CustomApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写
 */
public class FileUtils {

    /**
     * Returns null if reading fails or the charset name is unknown, since
     * UnsupportedEncodingException is an IOException.
     */
    public static String convertToString(InputStream inputStream, String charset) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(inputStream, out);
            return out.toString(charset);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readAssetsFile(Context context, String fileName) {
        try {
            // The asset stream is closed by copy inside convertToString. The catch here only
            // covers open failing, because read errors already come back as null.
            return convertToString(context.getAssets().open(fileName), "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 安装包存到应用缓存目录的 latest.apk
     */
    public static void saveApk(InputStream inputStream) {
        // Overwrites any earlier latest.apk, since FileOutputStream truncates an existing file.
        save(inputStream, new File(CustomApplication.instance.getCacheDir(), "latest.apk"));
    }

    /**
     * 存到应用 files 目录下的 fileName；每块读到即写入，读完时文件已完整
     */
    public static void saveLocFile(InputStream inputStream, String fileName) {
        save(inputStream, new File(CustomApplication.instance.getFilesDir(), fileName));
    }

    private static void save(InputStream inputStream, File file) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            copy(inputStream, out);
        } catch (IOException e) {
            e.printStackTrace();
            // out is non-null only once the file has been opened, so failing to create it deletes
            // nothing. Otherwise the partial file is removed.
            if (out != null) {
                file.delete();
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
            // The input is also closed here, which covers the case where the FileOutputStream
            // constructor threw before copy could close it.
            try {
                inputStream.close();
            } catch (IOException ignore) {
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 only at end of stream; a read of 0 bytes just loops again.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
    }
}
