/*
 * Application that, at process start, pre-initializes push, runs the consent-gated SDK setup,
 * installs foreground tracking, initializes the database and sets global toast and dialog styles.
 * initSdksAfterConsent is public so it can run again later, and it returns at once while the
 * privacy-consent flag is not set. The static instance gives other code access to the application
 * after onCreate.
 */
package com.obdevo.yueshu.base;

import android.content.Context;

import android.support.multidex.MultiDexApplication;

import com.nortavel.dao.database.DbManager;
import com.facebook.stetho.Stetho;
import com.obdevo.yueshu.PushHelper;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.zxing.activity.ZxingBootstrap;
import com.oasisfeng.condom.CondomContext;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;

public class CustomApplication extends MultiDexApplication {


	/**
	 * Null until onCreate assigns it; initSdksAfterConsent reads it, so the assignment must come
	 * first.
	 */
	public static CustomApplication instance;

	/**
	 * 初始化Bugly崩溃报告
	 */
	private void initCrashReport() {
		// The last argument turns off the crash SDK's debug mode.
		CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
	}

	/**
	 * 在后台线程初始化推送
	 */
	private void initBackgroundSdks() {
		// PushHelper.init runs on a fresh thread, so it may finish after onCreate has returned.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PushHelper.init(getApplicationContext());
			}
		}).start();
	}

	/**
	 * 用户同意隐私政策后，初始化需要用户同意才能使用的SDK
	 */
	public void initSdksAfterConsent() {
		// 未同意隐私政策前不初始化任何内容
		if (!PreferenceUtils.getInstance(instance).isFirstPrivacyPolicy()) return;
		System.out.println("同意后执行...");
		Stetho.initializeWithDefaults(this);
		io.realm.Realm.init(CondomContext.wrap(this, "Realm"));
		ZxingBootstrap.init(this);
		initBackgroundSdks();
		// 异常上报 Bugly
		initCrashReport();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Must precede initSdksAfterConsent, which reads instance for its preference lookup.
		instance = this;

		// 1. 日志控制
		UMConfigure.setLogEnabled(false);

		// 2. 预初始化
		PushHelper.preInit(this);

		// 3. 初始化需用户同意隐私政策后才能使用的SDK
		initSdksAfterConsent();

		// 4. 注册全局Activity生命周期监听（用于前后台检测）
		registerActivityLifecycleCallbacks(ForegroundTracker.install(this));

		// 5. 数据库初始化
		DbManager.init(getApplicationContext());
		DbManager.setLogging(true);


		// 6. SmartShow 初始化
		com.coder.zzq.smartshow.core.SmartShow.init(this);
		com.coder.zzq.smartshow.toast.SmartToast.init(this);

		// 7.全局弹窗配置
		com.kongzue.dialog.util.DialogSettings.init();
		com.kongzue.dialog.util.DialogSettings.checkRenderscriptSupport(this);
		// Debug logging, blurred backgrounds and automatic keyboard display apply to every dialog
		// built by this library.
		com.kongzue.dialog.util.DialogSettings.DEBUGMODE = true;
		com.kongzue.dialog.util.DialogSettings.isUseBlur = true;
		com.kongzue.dialog.util.DialogSettings.autoShowInputKeyboard = true;



		// Notifications appear as a floating window, and dialogs use the iOS style with the light
		// theme.
		com.kongzue.dialog.v3.Notification.mode = com.kongzue.dialog.v3.Notification.Mode.FLOATING_WINDOW;
		com.kongzue.dialog.util.DialogSettings.style = com.kongzue.dialog.util.DialogSettings.STYLE.STYLE_IOS;
		com.kongzue.dialog.util.DialogSettings.theme = com.kongzue.dialog.util.DialogSettings.THEME.LIGHT;
	}

}
