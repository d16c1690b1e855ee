/*
 * Downloads one byte range of a game file over HTTP Range requests and writes it into a
 * RandomAccessFile at the matching offset, so several threads can fill one file. Progress is saved
 * to the thread's own record and to the task's downloadRecord, so a restart resumes at rangeStart
 * plus downloadedBytes. Threads share the task's downloadedBytes, finishedCount and idleCount
 * counters, which are incremented under a lock on the task. The thread whose count reaches
 * threadNum starts the data threads, and the thread whose count reaches totalThreads stops the
 * others, checks MD5s, unzips the data package and reports through the listener. On an error the
 * thread moves to the next URL, or counts itself idle once the URLs run out.
 */
package com.download;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import com.analytics.event.EventTracker;

import cz.msebera.android.httpclient.client.ClientProtocolException;

public class DownloadThread extends Thread {

	/**
	 * 下载流
	 */
	private InputStream inputStream = null;

	/**
	 * 用来写文件
	 */
	private RandomAccessFile file = null;

	/**
	 * 文件头部位置
	 */
	private long rangeStart;

	/**
	 * 文件尾巴位置
	 */
	private long rangeEnd;

	/**
	 * 本线程已经下载的长度(断点续传)
	 */
	private long downloadedBytes;

	/**
	 * 连接实例
	 */
	private HttpURLConnection connection;

	/**
	 * URL句柄
	 */
	private String[] urls;

	/**
	 * 当前使用的URL下标
	 */
	private int urlIndex = 0;

	/**
	 * 缓存
	 */
	private byte[] buffer;

	/**
	 * 线程进度记录
	 */
	private com.app.model.DownloadThread record;

	/**
	 * 任务实例
	 */
	final DownloadTask task;

	/**
	 * 是否已经中断
	 */
	public boolean cancelled = false;

	/**
	 * 下载任务
	 */
	public DownloadThread(DownloadTask task, com.app.model.DownloadThread record,
			String[] urls, String fileUri, String type) {
		super();
		this.task = task;
		// Reads fill this buffer completely before it is written, so its size sets the size of
		// each write.
		this.buffer = new byte[task.bufferSize];
		this.record = record;
		this.rangeStart = record.startPos;
		this.rangeEnd = record.endPos;
		// Resuming from the saved completeSize makes the next request start at rangeStart +
		// completeSize.
		this.downloadedBytes = record.completeSize;
		this.urls = urls;
		// If opening fails, file stays null, and the later seek throws inside run's try, which
		// then takes the error path.
		try {
			// 创建文件可读写对象
			file = new RandomAccessFile(fileUri, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存当前进度
	 */
	void saveProgress(boolean pause) {
		// Saves the thread's own count before the task total. This is called after each error and
		// once more when the thread finishes.
		record.completeSize = downloadedBytes;
		record.save();
		if (pause) {
			task.downloadRecord.isDownStop = true;
		}
		task.downloadRecord.completeSize = task.downloadedBytes;
		task.downloadRecord.save();
		DebugLog.log("现在下载地址:" + urls[urlIndex]);
	}

	/**
	 * 关闭文件
	 */
	public void closeFile() {
		try {
			if (file != null) {
				file.close();
				// Reset to null so that a second call does nothing.
				file = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重试另外一个地址
	 */
	public void retryFromUrl(int index) {
		// run() is called directly on the current thread, so each retry nests one level deeper.
		// downloadedBytes is kept, so the new URL resumes at the same offset.
		disconnect();
		DebugLog.log("网络请求出错-一个地址不行，再换一个地址");
		urlIndex = index;
		run();
	}

	/**
	 * 关闭连接、流
	 */
	public void disconnect() {
		DebugLog.log("开始断开连接");
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
		try {
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			inputStream = null;
		}

	}

	/**
	 * 线程运行
	 */
	@Override
	public void run() {
		if (!cancelled) {
			int total = 0;
			try {

				/** 打开连接 */
				if (task.app.useHttpImages) {
					// String.replace changes every "https" in the URL, and the result is stored
					// back into the shared urls array.
					urls[urlIndex] = urls[urlIndex].replace("https", "http");
				}
				URL url = new URL(urls[urlIndex]);
				// The Range header resumes mid-range; for example, rangeStart 1000,
				// downloadedBytes 200 and rangeEnd 1999 request "bytes=1200-1999".
				connection = (HttpURLConnection) url.openConnection();
				// 设置请求方式
				connection.setRequestMethod("GET");
				// 设置请求范围
				connection.setRequestProperty("Range", "bytes="
						+ (rangeStart + downloadedBytes) + "-" + rangeEnd);
				connection.setConnectTimeout(20000);
				connection.setRequestProperty("User-agent", "GuGuGameApp");
				int respCode = connection.getResponseCode();
				// Any other code, including a full 200 response, is sent through the same catch
				// path as a network error.
				if (respCode != HttpURLConnection.HTTP_PARTIAL) {
					// 如果返回码不是206则交给重试流程处理
					throw new ClientProtocolException();
				}

				/** 获得网络数据流 */
				inputStream = connection.getInputStream();
				// Seeks to the same offset the Range header asked for, so the bytes land in place.
				file.seek(rangeStart + downloadedBytes);
				// 并没有中断，就将中断的标识修改为false
				task.downloadRecord.isDownStop = false;
				task.downloadRecord.save();

				/** 读取数据，并写入缓存 */
				int len = 1;
				total = 0;
				// Example with bufferSize 8192: reads of 3000 and 3000 leave total at 6000, so the
				// loop continues; a read of 2192 fills the buffer and it is written. At end of
				// stream, read returns -1 and whatever is left is flushed. If cancelled
				// mid-buffer, the unwritten bytes are not counted, so a resume requests them
				// again.
				while (!cancelled && len > 0) {
					len = inputStream.read(buffer, total, task.bufferSize - total);
					if (len > 0) {
						total += len;
						if (total < task.bufferSize) {
							continue;
						}
					}
					// 写入硬盘
					file.write(buffer, 0, total);
					// 下载进程内累计下载的字节数
					downloadedBytes += total;
					// Several threads add to this shared total, so the update is done under the
					// task lock.
					synchronized (task) {
						task.downloadedBytes += total;
					}
					// 清空缓存
					total = 0;
				}

				if (!cancelled) {
					// Marking the thread cancelled makes the catch ignore later exceptions and
					// makes any re-entry into run do nothing.
					cancelled = true;
					// 下载结束的线程增加1个，各线程各得一个计数，只有一个线程见到最后的计数
					int finished;
					synchronized (task) {
						finished = task.finishedCount += 1;
					}
					DebugLog.log("一个下载线程完成:" + finished + "@" + task.threadNum + "@" + task.totalThreads + "@" + downloadedBytes);
					// 下载结束后，判断所有线程是否下载完成
					if (finished >= task.threadNum) {
						if (finished >= task.totalThreads) {
							EventTracker.onEvent(task.context, "DownloadComplete", task.gameParams);
							// The remaining threads are stopped and cleared before the files are
							// hashed.
							task.cancelThreads();
							task.setThreadsStopped(false);
							task.pauseThreads();
							task.cleanAndInterruptThreads();
							// 把状态改为完成
							task.state = 4;

							// 标志包下载完成
							task.downloadRecord.isDownComplete = true;
							task.downloadRecord.completeSize = task.downloadedBytes;
							task.downloadRecord.save();
							// The hash-progress counter is reset before each MD5 pass.
							DebugLog.resetHashedBytes();
							DebugLog.setHashStatus(task.info.gameId);
							task.listener.onApkCheckStart(task.info);

							Map<String, String> data = new HashMap<String, String>();
							data.put("game_id", task.info.gameId + "");
							data.put("game_name", task.info.gameName + "");
							EventTracker.onEvent(task.context, "CheckApkMd5", data);

							// 检查APK文件
							File file = new File(task.info.getApkPath());
							String md5 = DebugLog.computeMd5(file);
							// 校验MD5
							boolean md5ApkSucc = md5.equals(task.info.apkMd5);

							if (md5ApkSucc) {
								EventTracker.onEvent(task.context, "CheckApkMd5Same", data);
							} else {
								EventTracker.onEvent(task.context, "CheckApkMd5NotSame", data);
							}

							boolean md5DataSucc = true;
							// 有的包没有数据包
							if (md5ApkSucc && task.dataSize != 0) {
								DebugLog.resetHashedBytes();
								task.listener.onDataCheckStart(task.info);
								EventTracker.onEvent(task.context, "CheckZipMd5", data);

								md5DataSucc = DebugLog.computeMd5(new File(
										task.info.getDataPath())).equals(
										task.info.dataMd5);
								if (md5DataSucc) {
									EventTracker.onEvent(task.context, "CheckZipMd5Same", data);
								} else {
									EventTracker.onEvent(task.context, "CheckZipMd5NotSame", data);
								}
							}
							if (md5ApkSucc && md5DataSucc) {
								// 如果没有数据包，直接一个压缩包回调完成
								if (task.dataSize == 0) {
									// This guard keeps onComplete from being reported more than
									// once for the task.
									if (!task.completeReported) {
										task.completeReported = true;
										task.listener.onComplete(task.info);
										DebugLog.log("没有数据包，直接回调完成:"
												+ task.downloadRecord.isDownComplete);
									}
								} else {
									// 有数据包就解压
									DebugLog.setUnzipStatus(task.info.gameId);
									task.listener.onUnzipStart();
									EventTracker.onEvent(task.context, "BeganUnpack", task.gameParams);
									// 确保obb和data目录存在
									DebugLog.ensureDirectory(task.app.storagePaths.get(0) + "/Android/obb");
									DebugLog.ensureDirectory(task.app.storagePaths.get(0) + "/Android/data");

									File dataFile = new File(task.info.getDataPath());
									DebugLog.unzip(dataFile, task.app.storagePaths.get(0) + "/Android", task.info.dataSize,
											task.info.gameId);
									// The archive is deleted once unpacked, and dataIsUnzip is
									// recorded afterwards.
									DebugLog.deleteRecursive(dataFile);
									DebugLog.log("解压数据包完成");
									boolean doInstall = task.listener.onComplete(task.info);
									task.downloadRecord.dataIsUnzip = true;
									if (!doInstall) {
										// installTip is set when the listener reports that
										// installation must be done by hand.
										task.downloadRecord.installTip = true;
									}
									task.downloadRecord.save();
									EventTracker.onEvent(task.context, "UnpackComplete", task.gameParams);
								}
							} else {
								// 都下载了，结果MD5不正确，给出错误提示
								DebugLog.log("*****************MD5 不同******************");
								task.listener.onFail(task.info);
							}

						} else {

							// 只有apk包的下载线程已经结束
							if (finished == task.threadNum) {

								// 此处只下载了APK，没有下载到数据包
								if (!task.dataStarted) {
									DebugLog.log("只下载完apk,开始下载数据包");
									// dataStarted is set before the data threads start, so a later
									// count equal to threadNum does not start them again.
									task.dataStarted = true;
									task.downloadRecord.downloadPhase = "data";
									task.downloadRecord.save();
									task.startDataThreads();
								}
							}
						}
					}

					// 保存下载进度,并退出现场
					saveProgress(false);
					// Progress is saved before the file and connection are released.
					closeFile();
					disconnect();
				}

			} catch (Exception e) {
				if (!cancelled) {
					// The partly filled buffer is flushed so that downloadedBytes matches what is
					// on disk before the retry resumes.
					if (total > 0) {
						try {
							file.write(buffer, 0, total);
							downloadedBytes += total;
							synchronized (task) {
								task.downloadedBytes += total;
							}
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					task.app.reportError("DownloaderGame@URL:" + urls[urlIndex] + "#INFO:" + e.toString());

					// 保存进展
					saveProgress(false);

					// 尝试使用下一个URL
					if (urlIndex + 1 < urls.length) {
						// The retry runs with the same offset and moves on through the URL list in
						// order.
						retryFromUrl(urlIndex + 1);
					} else {
						int idle;
						synchronized (task) {
							idle = task.idleCount += 1;
						}
						// 所有的下载都挂起了
						if (idle + task.finishedCount >= task.totalThreads
								&& task.state == 2) {
							DebugLog.log("所有线程都挂了，是时候做点什么了");
							// idleCount is reset so the next round of failures is counted afresh.
							task.idleCount = 0;
							if (task.app.downloadService.hasWaitingTasks()) {
								task.reschedule();
							} else {
								task.restartAfterDelay();
							}
						}
					}
					e.printStackTrace();
				} else {
					// Exceptions after cancellation, such as those caused by disconnect closing
					// the stream, are ignored.
					DebugLog.log("如果是因为主动中断请求而导致的报错，不做任何处理。");
				}
			}

		}
	}
}
