/*
 * Robolectric test in native graphics mode, so drawn views yield real pixels. It walks a first
 * start from the guide pages through the splash screen to the login screen against a StubServer,
 * printing each screen's visible texts and saving a PNG of it. Preferences start emptied, marked
 * as first use with the privacy policy not accepted, and the finally block empties them again
 * whatever the outcome. After the guide, each screen is built from the intent its predecessor
 * started, because Robolectric does not launch started activities by itself.
 */
package com.obdevo.yueshu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.yueshu.guide.activity.GuidePageActivity;
import com.obdevo.yueshu.guide.activity.SplashActivity;
import com.obdevo.yueshu.stub.server.StubServer;
import com.obdevo.yueshu.user.activity.LoginActivity;
import com.obdevo.yueshu.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The README's start command: the start chain of a new user up to the login screen, screen by screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Counts saved screenshots; the pre-incremented value gives the two-digit file prefix, 01 for
     * the first.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(0);
        // Port 0 asks for any free port; start reports the one used, which becomes part of the
        // server URL in the yueshu.server property.
        System.setProperty("yueshu.server", "http://127.0.0.1:" + server.start());
        PreferenceUtils prefs = PreferenceUtils.getInstance(RuntimeEnvironment.application);
        prefs.clear();
        prefs.setFirstUse(true);
        prefs.setFirstPrivacyPolicy(false);
        try {
            GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
            Dialog privacy = ShadowDialog.getLatestDialog();
            show(guide, privacy);
            privacy.getWindow().findViewById(R.id.agree).performClick();

            ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
            // Jumps to the last guide page, where the finish button is; idle lets the page change
            // run before the screenshot.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            idle();
            show(guide, null);
            guide.findViewById(R.id.btn_guide_finish).performClick();

            Intent next = shadowOf(guide).getNextStartedActivity();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
            // Polls up to 200 times, 50 ms apart (about 10 s), until the android_update key
            // appears in the preferences, running the main looper between tries. The test goes on
            // even if the key never appears.
            for (int i = 0; i < 200 && prefs.getKeyValue("android_update") == null; i++) {
                Thread.sleep(50);
                idle();
            }
            show(splash, null);
            // Advances the looper clock by one second so posts delayed up to that long run; only
            // after that is the splash screen's next activity looked up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

            next = shadowOf(splash).getNextStartedActivity();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
            idle();
            show(login, null);
        } finally {
            prefs.setFirstUse(true);
            prefs.setFirstPrivacyPolicy(false);
            prefs.clear();
            System.clearProperty("yueshu.server");
            server.stop();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Prints the activity's class name and texts, then the dialog's texts if one is given, and
     * writes one PNG with the dialog drawn over the dimmed activity, named like
     * 01-GuidePageActivity.png.
     */
    private void show(Activity activity, Dialog dialog) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + activity.getClass().getName() + (dialog != null ? " + dialog" : ""));
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        Bitmap bitmap = draw(decor, null);
        if (dialog != null) {
            View dialogDecor = dialog.getWindow().getDecorView();
            System.out.println("-- dialog");
            printTexts(dialogDecor);
            bitmap = draw(dialogDecor, bitmap);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", ++shot, name));
        FileOutputStream out = new FileOutputStream(png);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("   -> " + png.getPath());
    }

    /**
     * Without a base, draws the view into a new bitmap of the view's size, at least 1 by 1 because
     * createBitmap rejects a zero dimension. With a base, dims it with black at alpha 128 of 255
     * (about half) and draws the view centred: a 1080×1920 base and a 900×600 view give an offset
     * of (90, 660).
     */
    private static Bitmap draw(View view, Bitmap under) {
        if (under == null) {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        }
        Canvas canvas = new Canvas(under);
        canvas.drawARGB(128, 0, 0, 0);
        canvas.translate((under.getWidth() - view.getWidth()) / 2f, (under.getHeight() - view.getHeight()) / 2f);
        view.draw(canvas);
        return under;
    }

    /**
     * Walks the view tree depth first, skipping any subtree that is not shown. It prints each
     * TextView's trimmed text on one line, falls back to the hint when the text is empty, and
     * skips blank results.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("   " + text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
