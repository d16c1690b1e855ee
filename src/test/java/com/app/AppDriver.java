package com.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.store.StoreServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowInputDevice;

/**
 * Runs the app as its users do, under the host: the stand-in store, MainActivity built by the host,
 * remote keys, the package installer's answers to install and uninstall prompts, and what is on screen.
 */
public class AppDriver {
    public final StoreServer store;
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final CustomApplication app;
    private final InputDevice remote = ShadowInputDevice.makeInputDeviceNamed("remote");

    /** Set when the app ended its process (System.exit), which the host outlives here. */
    public boolean exited;

    public AppDriver() throws Exception {
        System.setSecurityManager(new ExitTrap()); // this sandbox's trap, whose Exit press() catches
        store = StoreServer.start();
        // stop() clears the property again, so no store address outlives its driver.
        System.setProperty("store.url", store.url);
        ShadowChoreographer.setPaused(true); // frames come as the clock moves, as on a screen
        controller = Robolectric.buildActivity(MainActivity.class);
        activity = controller.get();
        app = (CustomApplication) activity.getApplication();
        // The ActivityManager reports MainActivity as the top task, as a device does while the app
        // is in front.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService("activity")).setTasks(Collections.singletonList(top));
        controller.setup();
        // the shadow's getCurrentFocus answers only what a test set: make it follow the focus as on a device
        View decor = activity.getWindow().getDecorView();
        shadowOf(activity).setCurrentFocus(decor.findFocus());
        decor.getViewTreeObserver().addOnGlobalFocusChangeListener((from, to) -> shadowOf(activity).setCurrentFocus(to));
        settle(3000);
    }

    public void stop() {
        System.clearProperty("store.url");
        store.stop();
    }

    /** Lets the app's timers, network threads and main looper run for about ms milliseconds. */
    public void settle(long ms) throws InterruptedException {
        // Each step moves looper time by 50 ms and sleeps 20 ms of real time for background
        // threads. For example, settle(3000) is 60 steps, about 1.2 s of real sleep.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawFrame();
            Thread.sleep(20);
            answerPrompts();
        }
        // Runs whatever has come due after the last step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap frame;

    /** The host's part that a screen does: an invalidated window is drawn (views' computeScroll runs). */
    private void drawFrame() {
        View root = activity.getWindow().getDecorView();
        if (root.isDirty() && root.getWidth() > 0) {
            // The bitmap is sized once, at the first laid-out frame; later frames reuse it.
            if (frame == null) {
                frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            }
            root.draw(new Canvas(frame));
        }
    }

    /** Waits up to ms milliseconds for the condition, letting the app run. */
    public boolean waitFor(long ms, java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The condition is checked every 100 ms of looper time and once more at the end, so a
        // success on the last step still returns true.
        for (long t = 0; t < ms && !condition.getAsBoolean(); t += 100) {
            settle(100);
        }
        return condition.getAsBoolean();
    }

    /** Presses a remote key: UP DOWN LEFT RIGHT OK BACK MENU, a letter or a digit. */
    public void press(String key) throws InterruptedException {
        int code;
        switch (key) {
            case "UP": code = KeyEvent.KEYCODE_DPAD_UP; break;
            case "DOWN": code = KeyEvent.KEYCODE_DPAD_DOWN; break;
            case "LEFT": code = KeyEvent.KEYCODE_DPAD_LEFT; break;
            case "RIGHT": code = KeyEvent.KEYCODE_DPAD_RIGHT; break;
            case "OK": code = KeyEvent.KEYCODE_DPAD_CENTER; break;
            case "BACK": code = KeyEvent.KEYCODE_BACK; break;
            case "MENU": code = KeyEvent.KEYCODE_MENU; break;
            default: code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
        }
        for (KeyEvent event : new KeyEvent[] { new KeyEvent(KeyEvent.ACTION_DOWN, code), new KeyEvent(KeyEvent.ACTION_UP, code) }) {
            shadowOf(event).setDevice(remote); // the shadow's getDevice answers only what is set
            try {
                activity.dispatchKeyEvent(event);
            } catch (ExitTrap.Exit e) {
                exited = true;
                return;
            }
        }
        // settle(800) sleeps only 16 × 20 = 320 ms of real time, so short settles go on until 800
        // real milliseconds have passed.
        long pace = System.currentTimeMillis() + 800; // a user's pace in real time too: the app's Timers run on it
        settle(800);
        while (System.currentTimeMillis() < pace) {
            settle(50);
        }
    }

    public void press(String... keys) throws InterruptedException {
        for (String key : keys) {
            press(key);
        }
    }

    /** The package installer: after a second on screen (the user confirms, the package installs), installs or removes the package that a prompt names, then reports it. */
    private void answerPrompts() {
        Intent shown;
        // Each started activity waits until it has been up for a second. The LinkedHashMap keeps
        // start order, so prompts lists answers in that order.
        while ((shown = shadowOf(app).getNextStartedActivity()) != null) {
            shownAt.put(shown, SystemClock.uptimeMillis());
        }
        // Iterates over a copy of the keys, because answered prompts are removed inside the loop.
        for (Intent prompt : new ArrayList<Intent>(shownAt.keySet())) {
            if (SystemClock.uptimeMillis() - shownAt.get(prompt) < 1000) {
                continue;
            }
            shownAt.remove(prompt);
            Uri data = prompt.getData();
            if (Intent.ACTION_VIEW.equals(prompt.getAction()) && data != null && data.getPath().endsWith(".apk")) {
                String name = new File(data.getPath()).getName();
                PackageInfo info = new PackageInfo();
                // The file name must have the form package-version.apk. For example,
                // "com.demo.junglerun-1.2.apk" gives package "com.demo.junglerun" and version
                // "1.2". A name without '-' throws.
                info.packageName = name.substring(0, name.lastIndexOf('-'));
                info.versionName = name.substring(name.lastIndexOf('-') + 1, name.length() - 4);
                info.applicationInfo = new ApplicationInfo(); // the installed copy of the apk, as on a device
                info.applicationInfo.packageName = info.packageName;
                info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = app.getDir("installed", 0) + "/" + name;
                if (!new File(data.getPath()).exists()) {
                    prompts.add(prompt); // the installer can't parse a file that is gone: nothing is installed
                    continue;
                }
                try {
                    // Without options Files.copy refuses an existing target, so a second install
                    // of the same file name ends in IllegalStateException.
                    Files.copy(new File(data.getPath()).toPath(), new File(info.applicationInfo.publicSourceDir).toPath());
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                shadowOf(app.getPackageManager()).installPackage(info);
                report(Intent.ACTION_PACKAGE_ADDED, info.packageName);
            } else if (Intent.ACTION_DELETE.equals(prompt.getAction())) {
                // The package name is the "package:" URI's scheme-specific part.
                shadowOf(app.getPackageManager()).deletePackage(data.getSchemeSpecificPart());
                report(Intent.ACTION_PACKAGE_REMOVED, data.getSchemeSpecificPart());
            }
            // Every answered prompt is recorded, including those of other actions, which change
            // nothing.
            prompts.add(prompt);
        }
    }

    public final List<Intent> prompts = new ArrayList<Intent>();
    private final Map<Intent, Long> shownAt = new LinkedHashMap<Intent, Long>();

    private void report(String action, String pkg) {
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
    }

    /** The texts on screen, one a line, the focused view's marked with "*". */
    public String screen() {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private void collect(View view, StringBuilder out) {
        // Hidden or fully transparent views are skipped with their whole subtree.
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Text counts as focused when the text view or its direct parent holds focus.
            out.append(view.hasFocus() || isFocusedInside(view) ? "* " : "  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // A focused group shows as its class name, e.g. "* [TopListView]".
            if (group.isFocused()) {
                out.append("* [").append(group.getClass().getSimpleName()).append("]\n");
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private boolean isFocusedInside(View view) {
        return view.getParent() instanceof View && ((View) view.getParent()).isFocused();
    }

    /** Turns MainActivity's System.exit into an exception that press() records. */
    static class ExitTrap extends SecurityManager {
        static class Exit extends SecurityException {
        }

        /**
         * Every other permission check passes, so only exit is affected.
         */
        @Override
        public void checkPermission(java.security.Permission permission) {
        }

        @Override
        public void checkExit(int status) {
            // Only an exit with MainActivity on the stack becomes Exit; other exits proceed.
            for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                if (frame.getClassName().equals(MainActivity.class.getName())) {
                    throw new Exit();
                }
            }
        }
    }

    /** On a charged game's page: OK opens the pay page, the test pays its order (its own markPaid call), Back asks the store, which says paid. */
    public void buy(int gameId) throws Exception {
        press("OK");
        // orderNum is private to PayView, so it is read by reflection from the view with id
        // pay_view.
        java.lang.reflect.Field order = com.view.gamePage.PayView.class.getDeclaredField("orderNum");
        order.setAccessible(true);
        store.markPaid((String) order.get(activity.findViewById(com.gugugame.gugu.R.id.pay_view)));
        press("BACK");
        waitFor(5000, () -> ((com.app.model.NewBill) new com.activeandroid.query.Select().from(com.app.model.NewBill.class)
                .where("game_id = ?", gameId).executeSingle()).isPaid);
    }

    /** Writes a PNG of the screen. */
    public void screenshot(File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The root must be laid out, because a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
