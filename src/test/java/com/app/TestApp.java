package com.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.service.DownloadService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The host's part that Android does on a device: it creates DownloadService when the app binds it,
 * and its storage reports free space.
 */
public class TestApp extends CustomApplication {

    @Override
    public void onCreate() {
        // Registered before super.onCreate(), so a bind made during it already resolves to this
        // service.
        DownloadService service = Robolectric.setupService(DownloadService.class);
        // The binding is keyed by this intent. Its action and package must be the ones the app
        // binds with.
        Intent intent = new Intent("gugugame.DOWNLOAD_SERVICE").setPackage(getPackageName());
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(this, DownloadService.class), service.onBind(intent));
        // Registered before start so the app reads it. At 4096-byte blocks, 4,000,000 blocks is
        // about 16 GB and 2,000,000 blocks about 8 GB.
        ShadowStatFs.registerStats("/", 4000000, 2000000, 2000000); // the device's storage: 16 GB, 8 GB free
        super.onCreate();
        // the device's own third-party apps (the uninstall grid lists them): 1 MB and 3 MB apks
        installApp("com.example.chess", "Chess", 1 << 20);
        installApp("com.example.racer", "Racer", 3 << 20);
    }

    private void installApp(String pkg, String label, int apkSize) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // Both paths point at one file in the app's own folder.
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = getDir("app", 0) + "/" + pkg + ".apk";
        try (java.io.RandomAccessFile apk = new java.io.RandomAccessFile(info.applicationInfo.publicSourceDir, "rw")) {
            // The file's length is the size the app measures for this apk.
            apk.setLength(apkSize);
        } catch (java.io.IOException e) {
            // A file that cannot be sized stops the app's start.
            throw new IllegalStateException(e);
        }
        shadowOf(getPackageManager()).installPackage(info);
    }
}
