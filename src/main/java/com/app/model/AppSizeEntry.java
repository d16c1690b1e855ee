/*
 * ActiveAndroid row in AppSizeTable pairing a package name with a size stored in the val column.
 */
package com.app.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "AppSizeTable")
public class AppSizeEntry extends Model {
	
	@Column(name = "val")
	public long size;
	
	@Column(name = "packageName")
	public String packageName;
}
