/*
 * ActiveAndroid row for one byte range of a download task, linked through downloadTaskId, with
 * start and end positions, bytes completed and a type string.
 */
package com.app.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "DownloadThreadTable")
public class DownloadThread extends Model {

	@Column(name = "download_task_id") public long downloadTaskId;
	@Column(name = "start_pos") public long startPos;
	@Column(name = "end_pos") public long endPos;
	@Column(name = "compelete_size") public long completeSize;
	@Column(name = "type") public String type;
}
