package com.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import com.service.DownloadService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The host's part that Android does on a device: it creates DownloadService when the app binds it,
 * and its storage has free space.
 */
public class TestApp extends CustomApplication {

    @Override
    public void onCreate() {
        DownloadService service = Robolectric.setupService(DownloadService.class);
        Intent intent = new Intent("gugugame.DOWNLOAD_SERVICE").setPackage(getPackageName());
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(this, DownloadService.class), service.onBind(intent));
        // storage with room: 4 GB free of 8 GB outside, 1 GB of 2 GB in the app's own folder
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000000, 1000000, 1000000);
        ShadowStatFs.registerStats(getFilesDir(), 500000, 250000, 250000);
        super.onCreate();
    }
}
