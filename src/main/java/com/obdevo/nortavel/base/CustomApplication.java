/*
 * Application subclass that sets up crash reporting, Stetho, push messaging, the DAO layer and
 * several other third-party calls once per process in onCreate, and exposes itself through the
 * static instance field. Push setup and the Umeng pre-init run before the optional AppInitializer
 * step, which runs only when PreferenceUtils says it should. Activity lifecycle callbacks are
 * registered near the end of onCreate, so they see every activity the process starts afterwards.
 */
package com.obdevo.nortavel.base;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;

import com.nortavel.dao.helper.DaoInitializer;
import com.facebook.stetho.Stetho;
import com.obdevo.nortavel.AppInitializer;
import com.obdevo.nortavel.util.PreferenceUtils;
import com.oasisfeng.condom.CondomContext;
import com.oasisfeng.condom.CondomProcess;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;

/**
 * init objects for application<br/>
 */
public class CustomApplication extends MultiDexApplication{

	/**
	 * 应用上下文引用
	 */
	public static CustomApplication instance;

	/**
	 * Kept as a plain super call: MultiDexApplication installs the secondary dex files here,
	 * before classes from them are loaded.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
        Bugly.init(this, "YOUR_BUGLY_APP_ID", true);
        CondomProcess.a(this);
        Stetho.initializeWithDefaults(this);
        io.realm.e.a(CondomContext.a(this, "Realm"));
		if (this != null) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            float scaledDensity = displayMetrics.density;
            int scaledDensityDpi = displayMetrics.densityDpi;
            int screenWidthPixels = displayMetrics.widthPixels;
            int screenHeightPixels = displayMetrics.heightPixels;
			anetwork.channel.f.b.c(this, screenWidthPixels);
			anetwork.channel.f.b.c(this, screenHeightPixels);
		}
		// Assigned only after the setup calls above, so code running during them sees instance as
		// null.
		instance = this;
		UMConfigure.setLogEnabled(false);
		PushAgent.setup(this, "YOUR_UMENG_APPKEY", "YOUR_UMENG_MESSAGE_SECRET");    //Push Agent SDK初始化 友盟KEY
		UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", "Umeng");
		// The main-process check chooses the thread: in the main process, AppInitializer runs on a
		// new background thread so onCreate does not wait for it; in any other process, it runs
		// inline before onCreate returns.
		if (PreferenceUtils.getInstance(this).shouldInit()) {
			if (UMUtils.isMainProgress(this)) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						AppInitializer.init(getApplicationContext());
					}
				}).start();
			} else {
				AppInitializer.init(getApplicationContext());
			}
		}
		// Registered here, so LifecycleCallbacks.create(this) receives callbacks for every
		// activity started after this point.
		registerActivityLifecycleCallbacks(LifecycleCallbacks.create(this));
		DaoInitializer.init(getApplicationContext());
		DaoInitializer.setDebugMode(true);
        com.coder.zzq.smartshow.core.a_2.a(this);
        com.coder.zzq.smartshow.a.a_2.a(this);
        com.kongzue.dialog.util.b.a();
        com.kongzue.dialog.util.b.a(this);
        com.kongzue.dialog.util.b.f = true;
        com.kongzue.dialog.util.b.a = true;
        com.kongzue.dialog.util.b.i = true;
        com.kongzue.dialog.a.a_2.a = com.kongzue.dialog.a.b.FLOATING_WINDOW$47d576e6;
        com.kongzue.dialog.util.b.b = com.kongzue.dialog.util.c.STYLE_IOS$7b45c8a1;
        com.kongzue.dialog.util.b.c_3 = com.kongzue.dialog.util.d.LIGHT$7c487389;
	}


}
