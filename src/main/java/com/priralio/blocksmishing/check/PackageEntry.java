/*
 * Pairs a package name with its SMS receiver priority, for matching in
 * AppListManager.populateAppList.
 */
package com.priralio.blocksmishing.check;

public class PackageEntry {
	private String packageName = null;
	private int priority = 0;
	
	public PackageEntry(String name, int prio) {
		packageName = name;
		priority = prio;
	}
	
	public String getPackageName() {
		return packageName;
	}
	public int getPriority() {
		return priority;
	}
}
