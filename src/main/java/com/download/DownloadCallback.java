/*
 * Declares the callbacks a download task's threads call as a game package moves through download,
 * MD5 checks, optional unzip, and completion or failure.
 */
package com.download;

public abstract interface DownloadCallback {

    /** 解压数据包之前回调 */
    public void onUnzipStart();

    /**
     * 下载并校验完成
     *
     * @return 为false时需要手动安装
     */
    public abstract boolean onComplete(DownloadInfo info);

    /** 全部下载线程完成 */
    public abstract void onApkCheckStart(DownloadInfo info);

    /** 开始校验数据包 */
    public abstract void onDataCheckStart(DownloadInfo info);

    /** 失败 */
    public abstract void onFail(DownloadInfo info);

}
