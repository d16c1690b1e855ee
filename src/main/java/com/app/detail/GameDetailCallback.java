/*
 * Handles the reply to the game-detail request for GameDetailFragment, and both failure forms
 * schedule a retry through the fragment. A success is dropped if the fragment is destroyed, if it
 * is for another game id, or if details were already loaded. Otherwise the JSON fields are copied
 * into the fragment, the text views get coloured labels, and the icon and screenshots load. Type 1
 * games then get their action buttons from the installed version, the stored DownloadTask record
 * and the download service's task, and type 2 gets the install-to-phone button. A tracking event
 * follows the parse even when a JSON field is missing, but it is skipped after either early
 * return.
 */
package com.app.detail;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import cz.msebera.android.httpclient.Header;

import com.activeandroid.query.Select;
import com.app.AppInfo;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.download.DebugLog;
import com.download.DownloadInfo;
import com.analytics.event.EventTracker;
import com.gugugame.gugu.R;
import com.app.model.DownloadTask;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GameDetailCallback extends JsonHttpResponseHandler {
    /**
     * Fragment that receives the parsed fields and every view update made here.
     */
    final GameDetailFragment owner;

    GameDetailCallback(GameDetailFragment owner) {
        this.owner = owner;

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // The library uses this overload when the body is plain text, and unlike the JSON form
        // below it is not reported to the application.
        DebugLog.log("游戏详情-网络请求异常-1");
        // On both failure paths the detail load is retried after a delay, with the network tip.
        owner.retryNetworkLoad();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        DebugLog.log("游戏详情-网络请求异常-0");
        owner.retryNetworkLoad();
        owner.app.reportError("GameFragment@INFO:" + throwable.toString());
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // A reply that arrives after the fragment is destroyed is ignored before any view is
        // touched.
        if (owner.isDestroyed) {
            DebugLog.log("已死，不做处理");
            return;
        }

        // Any live reply hides the tip and clears the offline flag, including one ignored just
        // below for a wrong id.
        owner.mainContainerTip.hideTip();
        owner.noNetwork = false;
        try {
            int currentGameId = response.getInt("id");
            // A reply for a previous game is ignored, and so is a second reply for the same id
            // once infoLoaded is set, e.g. one from a retry.
            if (currentGameId != owner.gameIdValue || owner.infoLoaded) {
                DebugLog.log("物是人非，不做处理");
                return;
            }
            DebugLog.log("一路顺风");
            // The flag is set before parsing, so a reply that fails partway still blocks any later
            // reply.
            owner.infoLoaded = true;
            JSONArray nameArray = response.getJSONArray("text");
            JSONArray imageArray = response.getJSONArray("imgUrl");
            JSONArray gifArray = response.getJSONArray("gifUrl");
            JSONObject qrcodeObj = response.getJSONObject("aboutQrcode");
            owner.qrcodeTipText = qrcodeObj.getString("qrcodeTipText");
            // For type 1 the URL-encoded device model is appended to the QR code link as a model
            // parameter.
            if (owner.gameType == 1) {
                owner.qrcodeCorner.setUrl(qrcodeObj.getString("qrcodeUrl")
                        + "&model=" + URLEncoder.encode(owner.app.modelName), qrcodeObj.getString("qrcodeText"));
            } else {
                owner.qrcodeCorner.setUrl(qrcodeObj.getString("qrcodeUrl"), qrcodeObj.getString("qrcodeText"));
            }



            owner.gameName = response.getString("name");
            owner.gameClass = response.getString("klass");
            // The icon URL asks for a webp square of iconSize, truncated to int.
            owner.iconUrl = owner.app.buildImageUrl((int) owner.iconSize, (int) owner.iconSize, response.getString("icoUrl"), "webp");
            owner.downloadCount = response.getLong("downNum");
            owner.apkSize = response.getLong("size");
            owner.score = response.getString("score");
            // The versionCode from the server is used below for the update check and the task
            // lookup.
            owner.versionCode = response.getInt("versionCode");
            owner.versionName = response.getString("versionName");

            owner.packageName = response.getString("packageName");
            owner.language = response.getInt("language");
            // Only type 1 reads the download links, data package, hashes, article fields and
            // operation code.
            if (owner.gameType == 1) {
                owner.apkUrls = DebugLog.toStringArray(response.getJSONArray("downLink"));
                JSONObject dataObj = response.getJSONObject("dataPackage");
                owner.dataSize = dataObj.getLong("size");
                // A dataSize of 0 means no data package, and then dataPath and dataUrls keep
                // whatever values they held before.
                if (owner.dataSize != 0) {
                    owner.dataPath = dataObj.getString("path");
                    owner.dataUrls = DebugLog.toStringArray(dataObj.getJSONArray("downLink"));
                }

                owner.hasArticle = response.getString("hasArticle");
                owner.webUrl = response.getString("webUrl");
                owner.apkMd5 = response.getString("md5Apk");
                owner.dataMd5 = response.getString("md5Zip");
                owner.operation = response.getString("operation");

                // A new DownloadInfo is built from the fields just parsed, and the size label and
                // the record paths below use it.
                owner.downloadInfo = new DownloadInfo(owner.app);
                owner.downloadInfo.gameName = owner.gameName;
                owner.downloadInfo.gameId = owner.gameIdValue;
                owner.downloadInfo.gameIcon = owner.iconUrl;
                owner.downloadInfo.apkUrls = owner.apkUrls;
                owner.downloadInfo.dataUrls = owner.dataUrls;
                owner.downloadInfo.versionCode = owner.versionCode;
                owner.downloadInfo.versionName = owner.versionName;
                owner.downloadInfo.baseName = owner.packageName;
                owner.downloadInfo.source = "GameDetailsPage";
                owner.downloadInfo.apkSize = owner.apkSize;
                owner.downloadInfo.dataSize = owner.dataSize;
                owner.downloadInfo.apkMd5 = owner.apkMd5;
                owner.downloadInfo.dataMd5 = owner.dataMd5;

                // getTotalSize is shown here and again in the size label below.
                owner.aboutView.setFileSize(owner.downloadInfo.getTotalSize());

                // gameType 1 always gets imageDirection 1; other types take it from imgDirection.
                owner.imageDirection = 1;
            } else {
                owner.imageDirection = response.getInt("imgDirection");
            }
            // Exactly five entries are read from each array. An array shorter than five throws
            // JSONException, which leaves the rest of the page unfilled but still sends the
            // tracking event.
            for (int i = 0; i < 5; i++) {
                // imageUrls hold the sized webp URLs for display, while sourceImageUrls keep the
                // raw URLs from the reply.
                owner.imageUrls[i] = owner.app.buildImageUrl(owner.imageWidth, owner.imageHeight, (String) imageArray.get(i), "webp");
                owner.imageNames[i] = (String) nameArray.get(i);
                owner.gifUrls[i] = (String) gifArray.get(i);
                owner.sourceImageUrls[i] = (String) imageArray.get(i);

            }
            owner.gameNameText.setText(owner.gameName);

            String gameClass = "类型: " + owner.gameClass;
            SpannableStringBuilder gameClassBuilder = new SpannableStringBuilder(gameClass);
            // Start index 3 lies just past the two label characters and the colon, so the blue
            // covers the space and the value up to the end. The same offset applies to the size,
            // download and language labels.
            gameClassBuilder.setSpan(new ForegroundColorSpan(owner.getResources().getColor(R.color.blue)), 3, gameClass.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            owner.gameClassText.setText(gameClassBuilder);
            String downNumFinal = "下载: " + DebugLog.formatCount(owner.downloadCount);
            SpannableStringBuilder downNumBuilder = new SpannableStringBuilder(downNumFinal);
            downNumBuilder.setSpan(new ForegroundColorSpan(owner.getResources().getColor(R.color.blue)), 3, downNumFinal.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            owner.downNumText.setText(downNumBuilder);
            String sizeFinal = "";
            // Type 1 shows the DownloadInfo total, and other types show the apk size alone.
            if (owner.gameType == 1) {
                sizeFinal = "大小: " + DebugLog.formatSize(owner.downloadInfo.getTotalSize());
            } else {
                sizeFinal = "大小: " + DebugLog.formatSize(owner.apkSize);
            }
            SpannableStringBuilder sizeBuilder = new SpannableStringBuilder(sizeFinal);
            sizeBuilder.setSpan(new ForegroundColorSpan(owner.getResources().getColor(R.color.blue)), 3, sizeFinal.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            owner.gameSizeText.setText(sizeBuilder);

            // A language code outside 1 to 5 leaves only the label prefix.
            String languageFinal = "语言: ";
            if (owner.language == 1) {
                languageFinal += "中文";
            } else if (owner.language == 2) {
                languageFinal += "中文(需设置)";
            } else if (owner.language == 3) {
                languageFinal += "英文(不影响玩)";
            } else if (owner.language == 4) {
                languageFinal += "英文(需懂点英文)";
            } else if (owner.language == 5) {
                languageFinal += "英文(英文要不错)";
            }
            SpannableStringBuilder languageBuilder = new SpannableStringBuilder(languageFinal);
            languageBuilder.setSpan(new ForegroundColorSpan(owner.getResources().getColor(R.color.blue)), 3, languageFinal.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            owner.languageText.setText(languageBuilder);
            // starCount truncates the score, e.g. "4.5" gives 4, while the stars view gets the
            // full value.
            owner.starCount = (int) (Float.parseFloat(owner.score));
            owner.starsView.removeAllViews();
            owner.starsView.setStars(Double.valueOf(owner.score), (float)owner.iconSpacing);

            if (owner.gameType == 1) {
                // Each operation code has its own text, and the span ranges pick out the device
                // names. A code outside 0 to 6 leaves the builder null, so the text is empty.
                int operationCode = Integer.parseInt(owner.operation);
                SpannableStringBuilder operationBuilder = null;
                if (operationCode == 0) {
                    owner.operationLabel = "仅支持 遥控器";
                    operationBuilder = new SpannableStringBuilder(owner.operationLabel);
                    // Span indices count characters: for code 0, 4 to 7 covers the three
                    // characters after the prefix and the space.
                    operationBuilder.setSpan(new ForegroundColorSpan(owner.getResources().getColor(R.color.blue)), 4, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } else if (operationCode == 1) {
                    owner.operationLabel = "仅支持 手柄 ";
                    operationBuilder = new SpannableStringBuilder(owner.operationLabel);
                    operationBuilder.setSpan(new ForegroundColorSpan(owner.getResources().getColor(R.color.blue)), 4, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } else if (operationCode == 2) {
                    owner.operationLabel = "仅支持 手机手柄";
                    operationBuilder = new SpannableStringBuilder(owner.operationLabel);
                    operationBuilder.setSpan(new ForegroundColorSpan(owner.getResources().getColor(R.color.blue)), 4, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } else if (operationCode == 3) {
                    owner.operationLabel = "支持 遥控器 或 手柄";
                    operationBuilder = new SpannableStringBuilder(owner.operationLabel);
                    // Two spans colour both device names and leave the joining word between them
                    // plain.
                    operationBuilder.setSpan(new ForegroundColorSpan(owner.getResources().getColor(R.color.blue)), 3, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    operationBuilder.setSpan(new ForegroundColorSpan(owner.getResources().getColor(R.color.blue)), 9, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } else if (operationCode == 4) {
                    owner.operationLabel = "支持 遥控器、手柄、手机手柄";
                    operationBuilder = new SpannableStringBuilder(owner.operationLabel);
                    // Three spans colour the three device names and skip the list separators
                    // between them.
                    operationBuilder.setSpan(new ForegroundColorSpan(owner.getResources().getColor(R.color.blue)), 3, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    operationBuilder.setSpan(new ForegroundColorSpan(owner.getResources().getColor(R.color.blue)), 7, 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    operationBuilder.setSpan(new ForegroundColorSpan(owner.getResources().getColor(R.color.blue)), 10, 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } else if (operationCode == 5) {
                    owner.operationLabel = "支持 遥控器 或 手机手柄";
                    operationBuilder = new SpannableStringBuilder(owner.operationLabel);
                    operationBuilder.setSpan(new ForegroundColorSpan(owner.getResources().getColor(R.color.blue)), 3, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    operationBuilder.setSpan(new ForegroundColorSpan(owner.getResources().getColor(R.color.blue)), 9, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } else if (operationCode == 6) {
                    owner.operationLabel = "支持 手柄 或 手机手柄";
                    operationBuilder = new SpannableStringBuilder(owner.operationLabel);
                    operationBuilder.setSpan(new ForegroundColorSpan(owner.getResources().getColor(R.color.blue)), 3, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    operationBuilder.setSpan(new ForegroundColorSpan(owner.getResources().getColor(R.color.blue)), 8, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                owner.operationText.setText(operationBuilder);
            } else {
                owner.operationText.setText("");
            }

            // The icon loads asynchronously, and both listeners are given this callback.
            owner.app.imageLoader.displayImage(owner.iconUrl, owner.gameIcon, owner.displayOptions, new ImageLoadListener(this), new ImageProgressListener(this));
            // Screenshots load after the loop above has filled the image arrays.
            owner.loadScreenshots();
            owner.showView(owner.gameNameText);
            owner.showView(owner.gameIconLayout);
            if (owner.gameType == 1) {
                boolean installed = false;
                boolean hasUpdate = false;
                // The installed list is loaded and then looked up by packageName. An installed
                // versionCode lower than the server's counts as an update, e.g. 5 installed
                // against 7.
                owner.app.loadInstalledApps();
                AppInfo installedApp = (AppInfo) owner.app.installedApps.get(owner.packageName);
                if (installedApp != null) {
                    installed = true;
                    if (installedApp.versionCode < owner.versionCode) {
                        hasUpdate = true;
                    }
                }
                // A record is reused only when it matches this game and this exact versionCode.
                // Records for other versions are handled in the not-installed branch below.
                owner.downloadTask = new Select().from(DownloadTask.class)
                        .where("game_id = ?", owner.gameIdValue).and("version_code = ?", owner.versionCode).executeSingle();

                if (owner.downloadTask != null) {

                    // The record's directories are applied before the existence checks, so those
                    // checks look where that download was written.
                    owner.downloadInfo.setApkDir(owner.downloadTask.apkPath);
                    owner.downloadInfo.setDataDir(owner.downloadTask.dataPath);
                    boolean isFileDownloading = false;

                    // In the data stage the download counts as started if the file exists or the
                    // data package is already unzipped. In the apk stage only the file on disk counts.
                    if (owner.downloadTask.downloadPhase.equals("data")) {
                        isFileDownloading = DebugLog.fileExists(owner.downloadInfo.getDataPath()) || owner.downloadTask.dataIsUnzip;
                        DebugLog.log("Conditions" + isFileDownloading);
                    } else {
                        DebugLog.log("还在apk阶段：" + owner.downloadInfo.getApkPath());
                        if (DebugLog.fileExists(owner.downloadInfo.getApkPath())) {
                            isFileDownloading = true;
                        } else {
                            isFileDownloading = false;
                        }
                    }

                    // A file exists, so three cases follow: the service is downloading it, the
                    // record says complete, or the download stopped partway.
                    if (isFileDownloading) {

                        // Active download: pause and cancel are shown, the phase becomes 1, and
                        // the status view starts calculating.
                        if (owner.app.downloadService.getTask(owner.gameIdValue) != null && owner.app.downloadService.getTask(owner.gameIdValue).isDownloading()) {
                            owner.showPauseButton();
                            owner.pauseButton.setAnimationEnabled(false);
                            owner.showCancelButton();
                            owner.showAboutView();
                            owner.downloadPhase = 1;
                            owner.aboutView.startCalculating();
                        } else if (owner.downloadTask.isDownComplete) {
                            // The record's unzipped flag is copied into DownloadInfo before the
                            // install button is shown.
                            owner.downloadInfo.dataUnzipped = owner.downloadTask.dataIsUnzip;
                            owner.showInstallButton();
                            owner.installButton.setAnimationEnabled(false);
                            owner.showStarsAndAbout();
                            DebugLog.log("已下载，未安装");
                        } else {
                            DebugLog.log("下载一半");
                            // A record that is unfinished and paused, that has no service task, or
                            // whose task waits in the queue, is shown as paused and saved as paused.
                            // A waiting task offers to jump the queue instead.
                            if (owner.downloadTask.isDownStop || !owner.app.downloadService.hasTask(owner.gameIdValue)
                                    || owner.app.downloadService.getTask(owner.gameIdValue).isQueued()) {
                                // Progress is restored from the record's completeSize.
                                owner.aboutView.setCompleteSize(owner.downloadTask.completeSize);
                                owner.showContinueButton();
                                owner.continueButton.setAnimationEnabled(false);
                                owner.showCancelButton();
                                owner.showAboutView();
                                owner.downloadPhase = 0;
                                // Saving the record as stopped makes later openings take this same
                                // branch.
                                owner.downloadTask.isDownStop = true;
                                owner.downloadTask.save();

                                // getTask is checked for null here because the condition above may
                                // have held only because hasTask was false.
                                if (owner.app.downloadService.getTask(owner.gameIdValue) != null && owner
                                        .app.downloadService.getTask(owner.gameIdValue).isQueued()) {
                                    owner.lineUpWaiting = true;
                                    owner.continueButton.setText("插队下载");
                                    owner.aboutView.queue();
                                } else {
                                    owner.aboutView.pause();
                                }
                            } else if (owner.app.downloadService.getTask(owner.gameIdValue) == owner.app.downloadService.getRunningTask()) {
                                // The service's running task is this game, so the page continues
                                // as an active download with phase 1.
                                owner.showPauseButton();
                                owner.pauseButton.setAnimationEnabled(false);
                                owner.showCancelButton();
                                owner.showAboutView();
                                owner.downloadPhase = 1;
                                owner.aboutView.startCalculating();
                            } else {
                                // A service task exists but is neither stopped, queued nor
                                // running, so the record is deleted and a fresh download is
                                // offered.
                                owner.showStarsAndAbout();
                                owner.showDownloadButton();
                                owner.downloadButton.setAnimationEnabled(false);
                                DebugLog.deleteDownloadTask(owner.downloadTask);
                            }
                        }
                    } else {
                        // No file is on disk, so the record is deleted and a fresh download is
                        // offered.
                        owner.showStarsAndAbout();
                        owner.showDownloadButton();
                        owner.downloadButton.setAnimationEnabled(false);
                        DebugLog.deleteDownloadTask(owner.downloadTask);
                    }
                } else {
                    // With no record for this version, the buttons depend on whether the package
                    // is installed and older.
                    if (installed) {
                        if (hasUpdate) {
                            DebugLog.log("有更新");
                            // An update reuses the download button with a new label.
                            owner.downloadButton.setText("立　即　更　新");
                            owner.showDownloadButton();
                            owner.downloadButton.setAnimationEnabled(false);
                            owner.showStarsAndAbout();
                        } else {
                            owner.showOpenGameButton();
                            owner.openGameButton.setAnimationEnabled(false);
                            owner.showStarsAndAbout();
                        }
                    } else {
                        owner.showStarsAndAbout();
                        owner.showDownloadButton();
                        owner.downloadButton.setAnimationEnabled(false);

                        // Because the exact version was not found above, any record for this game
                        // here belongs to another version. executeSingle returns at most one, so
                        // one record is deleted per visit.
                        DownloadTask otherTask = new Select().from(DownloadTask.class).where("game_id = ?", owner.gameIdValue).executeSingle();

                        if (otherTask != null) {
                            DebugLog.log("有上个版本的下载记录，果断删除");
                            DebugLog.deleteDownloadTask(otherTask);
                        } else {
                            DebugLog.log("没有下载过");
                        }
                    }

                }
            } else if (owner.gameType == 2) {
                // Type 2 shows only the install-to-phone button, and other types besides 1 and 2
                // get no action button here.
                owner.showStarsAndAbout();
                owner.showInstallToPhoneButton();
                owner.installToPhoneButton.setAnimationEnabled(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The phone-list source uses its own event name and leaves out the type entry, while every
        // other source is sent as OpenTheDetails with statisticsName as its type.
        if (!owner.statisticsName.equals("OpenTheDetailsInPhoneGameList")) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", owner.statisticsName);
            map.put("game_id", owner.gameIdValue + "");
            map.put("game_name", owner.gameName);
            EventTracker.onEvent(owner.context, "OpenTheDetails", map);
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("game_id", owner.gameIdValue + "");
            map.put("game_name", owner.gameName);
            EventTracker.onEvent(owner.context, "OpenTheDetailsInPhoneGameList", map);
        }
    }
}
