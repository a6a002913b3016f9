package com.obdevo.yueshu.setting.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.keyValue.KeyValue;
import com.obdevo.yueshu.net.FileResponseBody;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.setting.event.ForceUpdateEvent;
import com.obdevo.yueshu.utils.PermissionUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class UpdateActivity extends BaseActivity {
    /** The package's file in the app's cache folder, where other apps cannot replace it. */
    public static final String APK_PATH = "latest.apk";
    /**
     * Request code for the runtime permission prompt; the button listener passes the same value as
     * a literal 500.
     */
    private static final int REQUEST_PERMISSION = 500;
    /**
     * Request code for the settings screen, matched in onActivityResult so the storage permissions
     * can be checked again.
     */
    private static final int REQUEST_SETTINGS = 501;
    View updateView;
    private View updateButton;//action update now
    private TextView nameText;//update name
    private TextView descriptionText;//update description
    View progressView;
    TextView progressText;
    private TextView copyrightText;
    ProgressBar progressBar;
    private JsonObject updateInfo;
    final String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Set from the optional forceUpdate key in onCreate; it stays false when the key is absent.
     */
    private boolean forceUpdate = false;

    /**
     * Needs onCreate to have run first, because it reads the url key of updateInfo and uses the
     * progress views. Each progress callback sets the bar's maximum to totalBytes and its position
     * to bytesRead, so 3 of 12 MB read shows a quarter-filled bar.
     */
    final void startDownload() {
        String url = this.updateInfo.get("url").getAsString();
        this.progressBar.setProgress(0);
        this.progressText.setText(R.string.downloading);
        NetUtils.getInstance(this).downloadApk(url, new FileResponseBody.ProgressListener() {
            @Override
            public final void onProgress(long bytesRead, long totalBytes, boolean done) {
                UpdateActivity.this.progressBar.setMax((int) totalBytes);
                UpdateActivity.this.progressBar.setProgress((int) bytesRead);
                if (done) {
                    // Open the downloaded package with the system installer
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    File apk = new File(getCacheDir(), UpdateActivity.APK_PATH);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setData(FileProvider.getUriForFile(UpdateActivity.this, "com.obdevo.yueshu.setting.filprovider", apk));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } else {
                        // The installer reads a file path here, so the file is made readable, not writable, to it.
                        apk.setReadable(true, false);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    UpdateActivity.this.startActivity(intent);
                    // Posted through actionHandler so the view changes run on that handler after
                    // the installer has been launched; the progress panel is hidden and the update
                    // panel is shown again, so the button can be pressed again.
                    UpdateActivity.this.actionHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            UpdateActivity.this.progressText.setText(R.string.install);
                            UpdateActivity.this.progressView.setVisibility(View.GONE);
                            UpdateActivity.this.updateView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // On return from the settings screen the permissions are checked again, because the user
        // may or may not have granted them there; if they are still missing, a short toast says
        // so.
        if (requestCode == REQUEST_SETTINGS) {
            if (PermissionUtils.isGranted(this, this.storagePermissions)) {
                this.updateView.setVisibility(View.GONE);
                this.progressView.setVisibility(View.VISIBLE);
                startDownload();
                return;
            }Toast.makeText(this, R.string.no_permission_for_download_manager, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back navigation runs first; for a forced update, ForceUpdateEvent is then posted to
        // the subscribers of the default EventBus.
        if (this.forceUpdate) {
            EventBus.getDefault().post(new ForceUpdateEvent());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_update);
        setTitle("");
        KeyValue deliveryModel = (KeyValue) getIntent().getSerializableExtra("delivery_entity");
        // The KeyValue extra is required, and its value must be update JSON with name and
        // description keys, which are read without has() checks; url is read later, in
        // startDownload.
        this.updateInfo = this.gson.fromJson(deliveryModel.getValue(), JsonObject.class);
        if (this.updateInfo.has("forceUpdate")) {
            this.forceUpdate = this.updateInfo.get("forceUpdate").getAsBoolean();
        }
        this.updateView = findViewById(R.id.v_update_right_now);
        this.updateButton = findViewById(R.id.btn_update_now);

        this.updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (PermissionUtils.isGranted(UpdateActivity.this, UpdateActivity.this.storagePermissions)) {
                    UpdateActivity.this.updateView.setVisibility(View.GONE);
                    UpdateActivity.this.progressView.setVisibility(View.VISIBLE);
                    UpdateActivity.this.startDownload();
                } else if (PermissionUtils.shouldRationale(UpdateActivity.this, UpdateActivity.this.storagePermissions)) {
                    PermissionUtils.showRationale(UpdateActivity.this, UpdateActivity.this.getString(R.string.dialog_title_request_permission), UpdateActivity.this.getString(R.string.permission_tips_forever_denied_when_update), null, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(UpdateActivity.this, UpdateActivity.this.storagePermissions, 500);
                        }
                    });
                } else {
                    ActivityCompat.requestPermissions(UpdateActivity.this, UpdateActivity.this.storagePermissions, 500);
                }
            }
        });
        this.nameText = (TextView) findViewById(R.id.tv_update_name);
        this.nameText.setText(getString(R.string.tv_update_name, new Object[]{this.updateInfo.get("name").getAsString()}));
        this.descriptionText = (TextView) findViewById(R.id.tv_description);
        this.descriptionText.setText(this.updateInfo.get("description").getAsString());
        // The description is also saved in preferences through PreferenceUtils.
        PreferenceUtils.getInstance(this).setCheckUpdateDescription(this.updateInfo.get("description").getAsString());
        this.progressView = findViewById(R.id.v_update_now);

        this.progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        this.progressText = (TextView) findViewById(R.id.tv_update_now_button);
        this.copyrightText = (TextView) findViewById(R.id.tv_copyright);
        Calendar instance = Calendar.getInstance();
        instance.setTime(new Date());
        this.copyrightText.setText(getString(R.string.copyright, new Object[]{Integer.valueOf(instance.get(Calendar.YEAR))}));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // An empty result array means the request was interrupted, so nothing changes.
            if (grantResults.length <= 0) {
                return;
            }
            // Only the first permission's result is checked, and 0 is
            // PackageManager.PERMISSION_GRANTED.
            if (grantResults[0] == 0) {
                this.updateView.setVisibility(View.GONE);
                this.progressView.setVisibility(View.VISIBLE);
                startDownload();
                return;
            }
            // On denial, a dialog offers the settings screen under REQUEST_SETTINGS, so the return
            // is handled in onActivityResult; this dialog's own listener also starts the download.
            PermissionUtils.showSetting(this, getString(R.string.dialog_title_request_permission), getString(R.string.permission_tips_when_update), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    UpdateActivity.this.updateView.setVisibility(View.GONE);
                    UpdateActivity.this.progressView.setVisibility(View.VISIBLE);
                    UpdateActivity.this.startDownload();
                }
            }, REQUEST_SETTINGS);
        }
    }
}
