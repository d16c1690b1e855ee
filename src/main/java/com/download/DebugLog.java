/*
 * Static helpers for a download client: rounding image corners, naming key codes, formatting
 * counts and sizes, starting install, launch and uninstall screens, hashing files with MD5,
 * extracting zip archives, walking and deleting directories, checking the network and directory
 * writes, and removing download task rows. Hashing and unzipping publish progress through shared
 * static counters (hashedBytes/totalBytes and unzipBytes/zipFileSize) plus status ints.
 * getHashProgress and getUnzipProgress turn those counters into percentages. Because the counters
 * are shared, a second hash or unzip running at the same time would overwrite the first one's
 * figures. Status values come from setHashStatus, setUnzipStatus or the unzip argument. Debug text
 * goes through log, which prints only when silent is false.
 */
package com.download;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;

import com.activeandroid.query.Select;
import com.analytics.event.EventTracker;
import com.app.CustomApplication;
import com.app.model.DownloadTask;
import com.app.model.DownloadThread;
import com.app.model.DownloadUrl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;

// 工具方法类
public class DebugLog {
	// 为true时不输出调试日志
	static public boolean silent = true;
	
	// 图片圆角化
		static public Bitmap roundCorners(final Bitmap bitmap,	final int radius) {
			// Returns a new ARGB_8888 bitmap of the same size whose pixels outside a rounded
			// rectangle of the given radius are transparent; a null input gives null and the input
			// bitmap itself is not drawn on.
			Bitmap output = null;
			if (bitmap == null) {
				return null;
			}
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(output);
			final Paint paint = new Paint();
			final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			final Rect dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			final RectF rectF = new RectF(dst);

			paint.setAntiAlias(true);
			// Clears the new canvas to fully transparent so the corners start empty.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(0xff424242);
			// The rounded rectangle is drawn opaque; only its alpha matters for the next step.
			canvas.drawRoundRect(rectF, radius, radius, paint);
			// SRC_IN keeps source pixels only where the destination already has alpha, so the
			// bitmap shows through the rounded rectangle and the corners stay clear.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, src, src, paint);
			return output;
		}

	/**
	 * 按键名称
	 */
	public static String keyCodeName(int keyCode) {
		// D-pad, confirm, back and menu codes, including gamepad buttons and keyboard keys, map to
		// fixed names; any other code returns null. The code is logged first.
		log("Code" + keyCode);
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			return "Up";
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			return "Under";
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			return "Left";
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			return "Right";
		}
		if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_BUTTON_A) {
			return "Ok";
		}

		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_BUTTON_SELECT || keyCode == KeyEvent.KEYCODE_BUTTON_B
				|| keyCode == KeyEvent.KEYCODE_ESCAPE) {
			return "Back";
		}

		// Code 262 is matched by its number alongside the named constants and also yields "Menu".
		if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BUTTON_START || keyCode == KeyEvent.KEYCODE_M
				|| keyCode == 262) {
			return "Menu";
		}
		return null;
	}

    // 格式化计数

    public static String formatCount(long count) {
        // Counts above 10000 and below 10000000 are shown in units of 10000 with at most one
        // decimal, e.g. 123456 → 12.3456 → "12.3万+"; from 10000000 upward in units of 10000000,
        // e.g. 25000000 → "2.5千万+"; anything else, including exactly 10000 and negatives, is
        // printed as is.
        String countStr = null;
        if (count > 10000 && count < 10000000) {
            DecimalFormat df = new DecimalFormat("#.#");
            countStr = df.format(count * 1.0f / 10000.0f) + "万+";
        } else if (count >= 10000000) {
            DecimalFormat df = new DecimalFormat("#.#");
            countStr = df.format(count * 1.0f / 10000000.0f) + "千万+";
        } else {
            countStr = count + "";
        }
        return countStr;
    }

    /*keyCode与按键名称映射*/

    private static HashMap keyNames = new KeyNameMap();

    /*已完成哈希计算的字节数，用于显示校验进度*/

    public static long hashedBytes = 0;

    /*待校验文件的总字节数，用于显示校验进度*/

    static public long totalBytes = 1;

    /*当前校验状态*/

    static public int hashStatus = 0;

    /*当前任务已解压的字节数，用于显示解压进度*/

    static public long unzipBytes = 0;

    /*当前任务的Zip文件字节数，用于显示解压进度*/

    static public long zipFileSize = 1;

    /*当前解压状态*/

    public static int unzipStatus = 0;

    /**
     * 生成指定间范围的随机数
     *
     * @param min 最小值
     * @param max 最大值
     * @return 指定范围的随机数
     */
    public static int randomInt(int min, int max) {
        // Both bounds are inclusive: min 3 and max 5 give nextInt(3) + 3, so 3, 4 or 5. If max is
        // below min the bound is not positive and Random.nextInt throws IllegalArgumentException.
        Random rand = new Random();
        return rand.nextInt(max - min + 1) + min;
    }

    /**
     * 根据按键事件中的按键码返回按键名称
     *
     * @param keyCode
     * @return new String
     */
    public static String getKeyChar(int keyCode) {
        // The int is boxed to Integer, matching the boxed keys KeyNameMap stores; codes not in the
        // map give null.
        return (String) keyNames.get(keyCode);
    }

    /** 格式化文件尺寸 */

    public static String formatSize(long fileLen) {
        DecimalFormat df = new DecimalFormat("#.#");
        String fileLenStr = null;
        // Sizes under 1024 bytes all show as "1KB"; the KB branch truncates by integer division,
        // e.g. 1536 → "1KB"; M and G keep at most one decimal, e.g. 1610612736 → 1.5 → "1.5G".
        if (fileLen < 1024) {
            fileLenStr = "1KB";
        } else if (fileLen >= 1024 && fileLen < 1048576) {
            fileLenStr = (int) (Math.floor(fileLen / 1024)) + "KB";
        } else if (fileLen >= 1048576 && fileLen < 1073741824) {
            fileLenStr = df.format(fileLen * 1.0f / 1048576f) + "M";
        } else if (fileLen >= 1073741824) {
            fileLenStr = df.format(fileLen * 1.0f / 1073741824f) + "G";
        }
        return fileLenStr;
    }

    /**
     * 获取版本号
     */
    public static String getVersionName(Context context) {
        // Returns an empty string when the version name is null or empty, or when the package
        // lookup throws; in that case the exception is logged and versionName keeps its initial
        // "".
        String versionName = "";
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * 计算文件的MD5哈希值
     *
     * @param file 文件
     * @return string 哈希值
     */
    public static String computeMd5(File file) {
        // Progress counters are set before reading so getHashProgress reflects this file:
        // hashedBytes restarts at 0 and totalBytes becomes the file length.
        hashedBytes = 0;
        totalBytes = file.length();
        FileInputStream in = null;
        String md5 = "";
        MessageDigest md5Digest = null;
        try {
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            in = new FileInputStream(file);
            // Reads keep filling the 80 KB buffer from byteCount, so a short read does not trigger
            // a digest; the digest and hashedBytes advance in full-buffer steps.
            byte[] bytes = new byte[80 * 1024];
            int len = 1;
            int byteCount = 0;
            while (len > 0) {
                len = in.read(bytes, byteCount, bytes.length - byteCount);
                if (len > 0) {
                    byteCount = byteCount + len;
                    // Falls through to the digest when the buffer is full or when read returns -1
                    // at end of file, which flushes the partial last block. E.g. a 100 KB file
                    // digests 81920 bytes, then the remaining 20480 once end of file is reported;
                    // a file of an exact buffer multiple ends with a zero-length update.
                    if (byteCount < bytes.length) {
                        continue;
                    }
                }
                hashedBytes = hashedBytes + byteCount;
                md5Digest.update(bytes, 0, byteCount);
                byteCount = 0;
            }
            // Hex-encodes the 16-byte digest into a 32-character lowercase string; on a read or
            // open error the method returns the initial empty string instead.
            md5 = new String(org.apache.commons.codec.binary.Hex.encodeHex(md5Digest.digest()));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return md5;
    }

    /**
     * 循环删除下载目录 所有文件
     *
     * @param f
     * @return result 删除是否成功
     */
    public static boolean deleteRecursive(File f) {
        // Returns true whenever f existed at the start, without checking whether any delete
        // succeeded; a missing path returns false.
        boolean result = false;
        if (f.exists()) {
            if (f.isFile()) {
                f.delete();
            } else if (f.isDirectory()) {
                // Children go first because File.delete removes a directory only once it is empty.
                File files[] = f.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursive(files[i]);
                }
            }
            f.delete();
            result = true;
        }
        return result;
    }

    /** 检验文件存在性 */
    public static boolean fileExists(String filePath) {
        if (filePath != null) {
            return new File(filePath).exists();
        }
        return false;
    }

    /** 检验目录存在性，若不存在自动创建 */
    public static void ensureDirectory(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            log("//不存在" + dir);
            // mkdirs also creates any missing parent directories.
            file.mkdirs();
        } else {
            log("//目录存在" + dir);
        }
    }

    /** 卸载应用 */
    public static void uninstallApp(Context context, String packageName) {
        ((CustomApplication) (context.getApplicationContext())).notifyUninstallPrompt();
        // The application is notified before the system uninstall screen is opened with
        // ACTION_DELETE on a package: URI.
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent(android.content.Intent.ACTION_DELETE, packageURI);
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is not
        // an Activity, such as the application context.
        uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(uninstallIntent);
    }

    /** 启动应用 */
    public static boolean launchApp(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // getLaunchIntentForPackage gives null when the package is not installed or has no
        // launcher entry; then nothing is started and false is returned.
        Intent mainIntent = packageManager.getLaunchIntentForPackage(packageName);
        if (mainIntent != null) {
            context.startActivity(mainIntent);
            return true;
        }
        return false;
    }

    /** 安装应用 */
    public static void installApk(Context context, String filePath) {
        EventTracker.onEvent(context, "StartInstall");
        ((CustomApplication) (context.getApplicationContext())).notifyInstallPrompt();
        // Permissions are widened only for paths containing this app's package name.
        if (filePath.contains(context.getPackageName())) {
            // 安装器只需读取apk：apk对其他应用可读，其上直到files的目录可进入，其余私有文件不开放
            File apk = new File(filePath);
            apk.setReadable(true, false);
            // Walks upward from the apk's folder, making each ancestor whose path starts with
            // getFilesDir()'s path searchable by all users, and stops at the first one outside;
            // the files directory itself qualifies since its path starts with itself.
            for (File dir = apk.getParentFile(); dir != null && dir.getPath().startsWith(context.getFilesDir().getPath()); dir = dir.getParentFile()) {
                dir.setExecutable(true, false);
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 获取哈希校验状态和进度百分比
     */

    public static int[] getHashProgress() {
        // Integer percentage, e.g. 40960 of 102400 bytes → 40. For an empty file totalBytes is 0,
        // the double division gives NaN, and the int cast turns that into 0.
        int persent = (int) ((double) hashedBytes / totalBytes * 100.0);
        return new int[]{hashStatus, persent};
    }

    /** 获取目录尺寸 */

    public static long directorySize(File file) {
        // Sums file lengths recursively; a missing path or a plain file (listFiles gives null)
        // yields 0, and an exception ends the walk and returns the sum reached so far.
        long size = 0;
        try {
            if (file.exists()) {
                File flist[] = file.listFiles();
                if (flist != null) {
                    for (int i = 0; i < flist.length; i++) {
                        if (flist[i].isDirectory()) {
                            size = size + directorySize(flist[i]);
                        } else {
                            size = size + flist[i].length();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /** 重置已经解压字节数 */

    public static void resetUnzipBytes() {
        // unzip itself starts this counter at 1, not 0.
        unzipBytes = 0;
    }

    /** 重置已经生成哈希校验字节数 */

    public static void resetHashedBytes() {
        hashedBytes = 0;
    }

    /**
     * 删除下载任务
     *
     * @param downloadTask
     */
    public static void deleteDownloadTask(DownloadTask downloadTask) {
        // Child DownloadThread and DownloadUrl rows are found by download_task_id and deleted
        // before the task row, so none is left referring to a removed task id.
        List<DownloadThread> downloadThreads = new Select().from(DownloadThread.class).where("download_task_id = ?", downloadTask.getId()).execute();
        int downloadThreadSize = downloadThreads.size();
        for (int k = 0; k < downloadThreadSize; k++) {
            if (downloadThreads.get(k) != null) {
                downloadThreads.get(k).delete();
                log("DownloadThreadTableList.delete()");
            }
        }

        List<DownloadUrl> downloadUrls = new Select().from(DownloadUrl.class).where("download_task_id = ?", downloadTask.getId()).execute();
        int downloadListSize = downloadUrls.size();
        for (int m = 0; m < downloadListSize; m++) {
            if (downloadUrls.get(m) != null) {
                downloadUrls.get(m).delete();
                log("DownloadUrlList.delete()");
            }
        }
        log("downloadTask.delete()");
        downloadTask.delete();
    }

    /** 解压文件到指定目录，并记录解压进度 */
    public static void unzip(File zipFile, String descDir, long zipSize, int status) throws IOException {
        // Counters are set before any entry is read so getUnzipProgress reflects this archive;
        // unzipBytes starts at 1.
        unzipBytes = 1;
        zipFileSize = zipSize;
        unzipStatus = status;
        ZipFile zip = new ZipFile(zipFile);
        // Each entry's target is checked against this base, and one resolving outside it closes
        // the archive and aborts with IOException.
        File baseDir = new File(descDir + File.separator);
        for (Enumeration<?> entries = zip.entries(); entries.hasMoreElements(); ) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            InputStream in = zip.getInputStream(entry);
            String entryName = entry.getName();
            if (entry.isDirectory()) {
                // Directory entry names end in a slash, which is cut off; "obb" and "data" are
                // compared whole, so only those two top-level directory entries are skipped, while
                // nested directories and files under them are still extracted.
                String dirName = entryName.substring(0, entryName.length() - 1);
                log("dirName:" + dirName + dirName.equals("obb"));
                if ((!dirName.equals("obb")) && (!dirName.equals("data"))) {
                    File dirs = new File(descDir + File.separator + dirName);
                    if (!isInsideDir(baseDir, dirs)) {
                        zip.close();
                        throw new IOException("Zip entry outside target directory: " + entryName);
                    }
                    dirs.mkdirs();
                }
            } else {
                log("entryName:" + entryName);
                File objFile = new File(descDir + File.separator + entryName);
                if (!isInsideDir(baseDir, objFile)) {
                    zip.close();
                    throw new IOException("Zip entry outside target directory: " + entryName);
                }
                // 压缩包可以不带目录条目，文件所在的目录先建好
                objFile.getParentFile().mkdirs();
                // Creates the file if absent; FileOutputStream truncates an existing one either
                // way.
                objFile.createNewFile();
                OutputStream out = new FileOutputStream(objFile);

                byte[] buffer = new byte[32 * 1024];
                int readBytesLen = 0;
                try {
                    while ((readBytesLen = in.read(buffer)) != -1) {
                        // Counts uncompressed bytes written, whereas getUnzipProgress divides by
                        // 1.4 times zipSize.
                        unzipBytes = unzipBytes + readBytesLen;
                        out.write(buffer, 0, readBytesLen);
                        out.flush();
                    }
                } catch (IOException e) {
                    // On a read or write failure the output and the archive are both closed before
                    // the exception is rethrown.
                    out.close();
                    zip.close();
                    throw e;
                }
                out.close();
            }
        }
        // After all entries the counter becomes 1.45 times zipSize, which getUnzipProgress turns
        // into 103 (1.45 / 1.4 × 100, truncated), so a finished extraction reads above 100
        // whatever the real ratio.
        unzipBytes = (long) (zipSize * 1.45);
        zip.close();
    }

    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        // Canonical paths resolve ".." and symbolic links before comparing. The added separator
        // makes the prefix test respect path boundaries: with base /data/out, /data/out2/x is
        // rejected and /data/out/x accepted; the base itself counts as inside.
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (targetPath.equals(basePath)) {
            return true;
        }
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return targetPath.startsWith(basePath);
    }

    public static long fileLength(String path) {
        // A null path gives 0; for a missing file File.length also gives 0.
        long length = 0;
        if (path != null) {
            File file = new File(path);
            if (file != null) {
                length = file.length();
            }
        }
        return length;
    }

    /** 设置解压任务状态
     *
     * @param status 解压状态*/

    public static void setUnzipStatus(int status) {
        unzipStatus = status;
    }

    /**
     * Sets the value returned as the first element of getHashProgress.
     */
    public static void setHashStatus(int status) {
        hashStatus = status;
    }

    /** 获取当前解压任务进度
     *
     * @return 当前解压任务的解压状态，解压百分比
     */

    public static int[] getUnzipProgress() {
        log("lenCumulative:" + unzipBytes);
        log("zipFileSize:" + zipFileSize);
        // Progress is measured against 1.4 times the archive size, e.g. zipFileSize 1000 and
        // unzipBytes 700 → 700 / 1400 × 100 = 50; the result can pass 100.
        int persent = (int) (unzipBytes / (zipFileSize * 1.4) * 100.0);
        return new int[]{unzipStatus, persent};
    }

    /**
     * 应用系统是否在前台执行
     *
     * @param context 上下文
     * @return true 执行，false 退到后台
     */
    public static boolean isAppForeground(Context context) {
        boolean foregroundLocked = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top running task is read; the result is true when its top activity's package
        // equals this app's package.
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        String topActivityPackageName = runningTasks.get(0).topActivity.getPackageName();
        if (topActivityPackageName != null && topActivityPackageName.equals(context.getPackageName())) {
            return  true;
        }
        return foregroundLocked;
    }

    /** 非静默时输出调试信息 */
    static public void log(String s) {
        // silent starts true, so nothing prints until it is set to false.
        if(!silent){
            System.out.println(s);
        }
    }

    /** 字符串 json数组 转换 String[]
     *
     * @param jsonArray 需要转换的json数组
     * @return 转换的字符串数组
     * */

    public static String[] toStringArray(JSONArray jsonArray) throws JSONException {
        // Order is kept; each element is read through JSONArray.getString, whose JSONException
        // propagates.
        String[] stringArray = new String[jsonArray.length()];
        for (int i = 0; i < stringArray.length; i++) {
            stringArray[i] = jsonArray.getString(i);

        }
        return stringArray;
    }

    /** 网络是否可用
     *
     * @param  context 上下文
     * @return boolean 网络是否畅通
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns false for a null context or when there is no active network; otherwise the
        // active network's isAvailable result.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 目录可读写性 检查
     *
     * @param  dir
     * @return int 检查结果：0 写入出错，1 正常，2 两次写入耗时过于接近
     * 分别在远端偏移和起始位置各写入一个字节，比较两次写入所用时间。
     */

    public static int checkDirWritable(String dir) {
        // Stays 1 unless an IOException sets 0 or the timing check sets 2.
        int status = 1;
        String filePath0 = dir + File.separator + "writeTest0.txt";

        String filePath1 = dir + File.separator + "writeTest1.txt";
        File tempFile0 = new File(filePath0);
        File tempFile1 = new File(filePath1);
        long time0Cut = 0;
        long time1Cut = 0;
        RandomAccessFile tempFile = null;
        RandomAccessFile tempFile1R = null;
        try {
            byte[] testBytes = new byte[1];
            tempFile = new RandomAccessFile(filePath0, "rw");

            long time0Begin = System.currentTimeMillis();
            // The first write lands 10000000 bytes into a new file, so the file must grow to that
            // length; the second writes at offset 0 of another file, and the two durations are
            // compared.
            tempFile.seek(10000000);
            tempFile.write(testBytes);
            long time0End = System.currentTimeMillis();
            tempFile.close();

            time0Cut = time0End - time0Begin;
            log("time0Cut" + time0Cut);

            byte[] testBytes1 = new byte[1];
            tempFile1R = new RandomAccessFile(filePath1, "rw");

            long time1Begin = System.currentTimeMillis();
            tempFile1R.seek(0);
            tempFile1R.write(testBytes1);
            long time1End = System.currentTimeMillis();
            tempFile1R.close();
            time1Cut = time1End - time1Begin;
            log("time1Cut" + time1Cut);
            // minTimeLong holds the far write's time minus the near write's; below 2 ms gives 2,
            // e.g. 5 and 1 → 4 → stays 1, but 1 and 0 → 1 → 2.
            long minTimeLong = time0Cut - time1Cut;
            if (minTimeLong < 2) {
                status = 2;
            }
        } catch (IOException e) {
            // Any IO failure, including being unable to create the file in dir, returns 0; open
            // files are closed here because the normal path closes them inline.
            status = 0;
            e.printStackTrace();
            try {
                if (tempFile != null) tempFile.close();
                if (tempFile1R != null) tempFile1R.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        // Both test files are removed whatever the outcome.
        if (tempFile0.exists()) {
            tempFile0.delete();
        }
        if (tempFile1.exists()) {
            tempFile1.delete();
        }
        log(dir + "目录状态：" + status);
        return status;
    }
}
