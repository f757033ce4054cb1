/*
 * Holds one app entry parsed from a JSON object, with its strings defaulting to empty.
 */
package com.midedor.baselib.model;

import org.json.JSONObject;

public final class AppInfo {
	private String name = "";
	private String url = "";
	private String packageName = "";
	private String detail = "";
	private boolean recommended = false;
	private int versionCode;

	public final void parse(JSONObject obj) {
		this.name = obj.optString("name", "");
		this.url = obj.optString("url", "");
		packageName = obj.optString("package", "");
		versionCode = obj.optInt("version_code", 0);
		// detail and recommended are overwritten only when their key is present, so a second parse
		// keeps the earlier values for missing keys.
		if(obj.has("detail"))
			detail = obj.optString("detail", "");
		if(obj.has("recommend"))
			recommended = obj.optBoolean("recommend", false);
	}

	/**
	 * Returns the text after the last '=' in the package field. For example, "details?id=com.x.y"
	 * gives "com.x.y". An empty field, or one without '=', gives an empty string.
	 */
	public final String getPackageId() {
		return !getPackageName().equals("") &&
				getPackageName().contains("=") ? this.packageName.substring(
				this.packageName.lastIndexOf("=") + 1,
				this.packageName.length()) : "";
	}

	public final String getName() {
		return name;
	}

	public final String getUrl() {
		return url;
	}

	private String getPackageName() {
		return packageName;
	}

	public final int getVersionCode() {
		return versionCode;
	}

	public final String getDetail() {
		return detail;
	}
}
