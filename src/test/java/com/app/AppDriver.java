package com.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.store.StoreServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
    private static final InputDevice REMOTE = ShadowInputDevice.makeInputDeviceNamed("remote");

    public AppDriver() throws Exception {
        store = StoreServer.start();
        System.setProperty("store.url", store.url);
        ShadowChoreographer.setPaused(true); // frames come as the clock moves, as on a screen
        controller = Robolectric.buildActivity(MainActivity.class);
        activity = controller.get();
        app = (CustomApplication) activity.getApplication();
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService("activity")).setTasks(Collections.singletonList(top));
        controller.setup();
        settle(3000);
    }

    public void stop() {
        System.clearProperty("store.url");
        store.stop();
    }

    /** Lets the app's timers, network threads and main looper run for about ms milliseconds. */
    public void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            answerPrompts();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to ms milliseconds for the condition, letting the app run. */
    public boolean waitFor(long ms, java.util.function.BooleanSupplier condition) throws InterruptedException {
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
            shadowOf(event).setDevice(REMOTE); // keys come from a device, as on a TV
            activity.dispatchKeyEvent(event);
        }
        settle(800);
    }

    public void press(String... keys) throws InterruptedException {
        for (String key : keys) {
            press(key);
        }
    }

    /** The package installer: installs or removes the package that a prompt names, then reports it. */
    private void answerPrompts() {
        // a prompt is answered a step after it shows, once the app has handled what it posted before it
        List<Intent> shown = new ArrayList<Intent>(showing);
        showing.clear();
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            showing.add(started);
        }
        for (Intent prompt : shown) {
            Uri data = prompt.getData();
            if (Intent.ACTION_VIEW.equals(prompt.getAction()) && data != null && data.getPath().endsWith(".apk")) {
                String name = new File(data.getPath()).getName();
                PackageInfo info = new PackageInfo();
                info.packageName = name.substring(0, name.lastIndexOf('-'));
                info.versionName = name.substring(name.lastIndexOf('-') + 1, name.length() - 4);
                shadowOf(app.getPackageManager()).installPackage(info);
                report(Intent.ACTION_PACKAGE_ADDED, info.packageName);
            } else if (Intent.ACTION_DELETE.equals(prompt.getAction())) {
                shadowOf(app.getPackageManager()).deletePackage(data.getSchemeSpecificPart());
                report(Intent.ACTION_PACKAGE_REMOVED, data.getSchemeSpecificPart());
            }
            prompts.add(prompt);
        }
    }

    public final List<Intent> prompts = new ArrayList<Intent>();
    private final List<Intent> showing = new ArrayList<Intent>();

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
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(view.hasFocus() || isFocusedInside(view) ? "* " : "  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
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

    /** Writes a PNG of the screen. */
    public void screenshot(File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
