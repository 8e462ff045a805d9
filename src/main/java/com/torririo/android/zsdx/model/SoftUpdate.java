/*
 * Carries one software update description: the numeric version code and the display version name,
 * the download address, the apk file name, the release time and the update notes. It has no
 * ORMLite annotations, so it is never stored as a table row. Its values arrive through the full
 * constructor or the setters.
 */
package com.torririo.android.zsdx.model;

/**
 * 软件更新
 */
public class SoftUpdate {

	/**
	 * 软件版本号
	 */
	private int versionCode;

	/**
	 * 软件下载地址
	 */
	private String downloadSrc;

	/**
	 * 文件名称
	 */
	private String apkName;

	/**
	 * 发布时间
	 */
	private String issueTime;

	/**
	 * 软件版本名称
	 */
	private String versionName;

	/**
	 * 更新说明
	 */
	private String updateContent;

	/**
	 * Sets all six fields at once; the release time is kept as a string, not parsed.
	 */
	public SoftUpdate(int versionCode, String downloadSrc, String apkName,
			String issueTime, String versionName, String updateContent) {
		super();
		this.versionCode = versionCode;
		this.downloadSrc = downloadSrc;
		this.apkName = apkName;
		this.issueTime = issueTime;
		this.versionName = versionName;
		this.updateContent = updateContent;
	}

	/**
	 * Empty constructor for filling the object through its setters.
	 */
	public SoftUpdate() {
	}

	public String getApkName() {
		return apkName;
	}

	public String getDownloadSrc() {
		return downloadSrc;
	}

	public String getIssueTime() {
		return issueTime;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	/**
	 * The integer version code; versionName is the separate human-readable string.
	 */
	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public void setDownloadSrc(String downloadSrc) {
		this.downloadSrc = downloadSrc;
	}

	public void setIssueTime(String issueTime) {
		this.issueTime = issueTime;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	/**
	 * Prints all six fields, for logging.
	 */
	@Override
	public String toString() {
		return "SoftUpdate [versionCode=" + versionCode + ", downloadSrc="
				+ downloadSrc + ", apkName=" + apkName + ", issueTime="
				+ issueTime + ", versionName=" + versionName
				+ ", updateContent=" + updateContent + "]";
	}

}
