package com.welneria.bean;

/**
 * The newest Android version as Setting.AndroidVersion returns it in obj: S_Title is the version
 * name, S_Content the release notes, S_Ext1 the download address.
 */
public class UpdateVersion {
	private String S_Title;
	private String S_Content;
	private String S_Ext1;

	public String getS_Title() {
		return S_Title;
	}

	public String getS_Content() {
		return S_Content;
	}

	public String getS_Ext1() {
		return S_Ext1;
	}
}
