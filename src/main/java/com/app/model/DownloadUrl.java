/*
 * ActiveAndroid row linking a URL and a type string to a download task through downloadTaskId.
 */
package com.app.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "DownloadUrl")
public class DownloadUrl extends Model {

	@Column(name = "download_task_id") public long downloadTaskId;
	@Column(name = "url") public String url;
	@Column(name = "type") public String type;
}
