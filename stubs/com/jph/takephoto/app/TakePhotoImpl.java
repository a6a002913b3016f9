// Stand-in for TakePhoto 4.x's TakePhotoImpl (library not served): only the members this app calls; starts the system camera/gallery and reports the picked file path.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {
    private static final int REQUEST_CAPTURE = 0x7a01;
    private static final int REQUEST_GALLERY = 0x7a02;
    private static final String KEY_OUTPUT_URI = "com.jph.takephoto.outputUri";

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outputUri;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String saved = savedInstanceState.getString(KEY_OUTPUT_URI);
            outputUri = saved != null ? Uri.parse(saved) : null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_OUTPUT_URI, outputUri != null ? outputUri.toString() : null);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        outputUri = outPutUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareable(outPutUri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CAPTURE);
    }

    @Override
    public void onPickFromGallery() {
        start(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        if (requestCode == REQUEST_CAPTURE) {
            deliver(outputUri == null ? null : pathOf(outputUri), TImage.FromType.CAMERA);
        } else {
            Uri picked = data == null ? null : data.getData();
            deliver(picked == null ? null : pathOf(picked), TImage.FromType.OTHER);
        }
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            listener.takeFail(TResult.of(null), "无法打开相机或相册：" + e.getMessage());
        }
    }

    private void deliver(String path, TImage.FromType fromType) {
        if (path == null) {
            listener.takeFail(TResult.of(null), "没有取得图片");
        } else {
            listener.takeSuccess(TResult.of(TImage.of(path, fromType)));
        }
    }

    /** On API 24+ a file Uri is offered through one of the app's FileProviders that covers the file. */
    private Uri shareable(Uri uri) {
        // Each of the app's providers is tried in turn, and the first whose paths cover the file
        // gives the content Uri. TakePhoto itself uses only the authority made of the package name
        // plus ".fileprovider".
        if (uri == null || Build.VERSION.SDK_INT < 24 || !"file".equals(uri.getScheme())) {
            return uri;
        }
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PROVIDERS);
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    try {
                        return FileProvider.getUriForFile(activity, provider.authority, new File(uri.getPath()));
                    } catch (RuntimeException notThisOne) {
                        // try the next provider
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // fall back to the file Uri
        }
        return uri;
    }

    private String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
            // no DATA column: copy the stream below
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return copyToCache(uri);
    }

    private String copyToCache(Uri uri) {
        File file = new File(activity.getCacheDir(), "takephoto_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // already closed or unusable
            }
        }
    }
}
