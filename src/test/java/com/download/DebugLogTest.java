package com.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class DebugLogTest {

    private static File zip(File dir, String... names) throws IOException {
        File file = new File(dir, "data.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) {
                    out.write(name.getBytes("UTF-8"));
                }
                out.closeEntry();
            }
        }
        return file;
    }

    @Test
    public void unzipPutsTheDataPackageUnderTheTargetAndRefusesEntriesOutsideIt() throws IOException {
        File dir = Files.createTempDirectory("unzip").toFile();
        File target = new File(dir, "Android");
        target.mkdirs();

        DebugLog.unzip(zip(dir, "obb/", "obb/com.game/", "obb/com.game/main.obb"), target.getPath(), 100, 1);
        assertArrayEquals("obb/com.game/main.obb".getBytes("UTF-8"),
                Files.readAllBytes(new File(target, "obb/com.game/main.obb").toPath()));
        // an archive without folder entries: the folders are made for its files
        DebugLog.unzip(zip(dir, "obb/com.other/main.obb"), target.getPath(), 100, 1);
        assertArrayEquals("obb/com.other/main.obb".getBytes("UTF-8"),
                Files.readAllBytes(new File(target, "obb/com.other/main.obb").toPath()));

        try {
            DebugLog.unzip(zip(dir, "../evil.txt"), target.getPath(), 100, 1);
            fail("an entry outside the target was unpacked");
        } catch (IOException expected) {
            assertFalse(new File(dir, "evil.txt").exists());
        }
    }
}
