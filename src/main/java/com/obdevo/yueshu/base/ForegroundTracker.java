/*
 * Detects app foreground and background changes from activity resume and pause events across the
 * whole application. A pause posts a check 500 ms later, and a resume inside that window cancels
 * it, so moving between activities does not count as leaving. On a real transition each registered
 * ForegroundListener is notified, and going to the background also uploads the user config through
 * NetUtils. A single shared instance is created by install.
 */
package com.obdevo.yueshu.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.obdevo.yueshu.net.NetUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

	private static ForegroundTracker instance;
	private static Application application;
	private Runnable pendingCheck;
	/**
	 * resumed means the app counts as foreground; paused means the latest lifecycle event was a
	 * pause.
	 */
	private boolean resumed = false, paused = true;

	/**
	 * Bound to the looper of the thread that builds the instance, normally the main thread via
	 * Application.onCreate.
	 */
	private Handler handler = new Handler();
	/**
	 * Copy-on-write lets the loops below iterate while listeners are added or removed.
	 */
	private List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();

	public static ForegroundTracker install(Application app) {
		// Later calls return the first instance and keep the first application unchanged.
		if (instance == null) {
			instance = new ForegroundTracker();
			application = app;
			app.registerActivityLifecycleCallbacks(instance);
		}

		return instance;
	}

	private void uploadConfig() {
		NetUtils.getInstance(application).uploadUserConfig();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		paused = false;
		// resumed starts false, so the very first resume also reports onForeground.
		boolean wasBackground = !resumed;
		resumed = true;

		if (pendingCheck != null) {
			handler.removeCallbacks(pendingCheck);
		}

		if (wasBackground) {
			for (ForegroundListener l : listeners) {
				try {
					l.onForeground();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		paused = true;

		if (pendingCheck != null) {
			handler.removeCallbacks(pendingCheck);
		}

		// Example: activity A pauses at 0 ms and B resumes at 100 ms, so the check is removed and
		// never runs; if nothing resumes by 500 ms, it finds resumed and paused both true and
		// reports background.
		handler.postDelayed(pendingCheck = new Runnable() {

			@Override
			public void run() {
				// Checking resumed, which is then set to false, keeps one background period from
				// being reported twice.
				if (resumed && paused) {
					resumed = false;
					//退到后台
					uploadConfig();
					for (ForegroundListener l : listeners) {
						try {
							l.onBackground();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

		}, 500);
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}


	public interface ForegroundListener {
		void onForeground();

		void onBackground();
	}
}
