/*
 * Receives the package name each time an app is installed or removed.
 */
package com.service;

public interface PackageChangeListener {
	public void onPackageAdded(String packageName);
	public void onPackageRemoved(String packageName);
}
