/*
 * Base for a reminder about one app, identified by id, app name and package name, where subclasses
 * decide through shouldRemind whether to fire. The timeout defaults to 60000 ms and can be changed
 * after construction, as can the index and extra info.
 */
package com.norvabex.sspsdk.internal;

/**
 * 唤起提醒的Task
 */
public abstract class ReminderTask {

	public int mTimeoutInMillis = 1000 * 60; // 超时时间

	public int mIndex = 0;

	public final String mAppName;

	public final String mPackageName;

	public String mExtraInfo;

	public final int id;

	public ReminderTask(final int id, final String appName, final String packageName) {
		this.mAppName = appName;
		this.mPackageName = packageName;
		this.id = id;
	}

	public abstract boolean shouldRemind();

	@Override
	public final String toString() {
		return "ReminderTask{" +
				"mIndex=" + mIndex +
				", mAppName='" + mAppName + '\'' +
				", mPackageName='" + mPackageName + '\'' +
				'}';
	}
}
