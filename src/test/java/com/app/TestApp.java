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
        DownloadService service = Robolectric.setupService(DownloadService.class);
        Intent intent = new Intent("gugugame.DOWNLOAD_SERVICE").setPackage(getPackageName());
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(this, DownloadService.class), service.onBind(intent));
        ShadowStatFs.registerStats("/", 4000000, 2000000, 2000000); // the device's storage: 16 GB, 8 GB free
        super.onCreate();
    }
}
