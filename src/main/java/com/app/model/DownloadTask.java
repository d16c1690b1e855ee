/*
 * ActiveAndroid row for one game download: its identity, apk and data package locations and sizes,
 * expected MD5 values, and progress flags. checkDownloadedApks builds the apk file name from
 * apkPath, packageName and versionName as apkPath + packageName + - + versionName + .apk. It then
 * clears installTip and saves the row.
 */
package com.app.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "DownloadTask")
public class DownloadTask extends Model {
	
	/**
	 * Starting value of downloadPhase for every new task.
	 */
	public static final String PHASE_APK = "apk";
	
    //游戏id
    @Column(name = "game_id") public int gameId;
    //游戏名称
    @Column(name = "game_name") public String gameName;
    //游戏图标
    @Column(name = "game_ico") public String gameIcon;
    //Apk的保存目录
    @Column(name = "apk_path") public String apkPath;
    //数据包路径
    @Column(name = "data_path")public String dataPath;
    
    //应用包名
    @Column(name = "package_name") public String packageName;
    //版本名称
    @Column(name = "version_name") public String versionName;
    //版本号
    @Column(name = "version_code") public int versionCode;
    //文件大小
    @Column(name = "file_size") public long fileSize;
    //数据包大小
    @Column(name = "file_size_data") public long fileSizeData;
    //apk已完成大小
    @Column(name = "complete") public long completeSize;
    
    //是否已经解压过
    @Column(name = "data_is_unzip") public boolean dataIsUnzip;
    @Column(name = "source") public String source;
    
    /**
     * Both MD5 strings start empty rather than null.
     */
    @Column(name = "md5_apk") public String md5Apk = "";
    @Column(name = "md5_zip") public String md5Zip = "";
    // 阶段
    @Column(name = "download_phase") public String downloadPhase = PHASE_APK;
    //下载是否停止
    @Column(name = "is_down_stop") public boolean isDownStop = false;
    //下载是否完成
    @Column(name = "is_down_complete") public boolean isDownComplete = false;
    //是否需要提示安装
    @Column(name = "install_tip") public boolean installTip = false;
    
    
}
