/*
 * Version-check result: error code, latest version code as a string, package path and update
 * notes, read only through the getters.
 */
package com.jalmeria.update;

/**
 * 版本信息(OPT 127)
 */
public class UpdateBean {
	private int error;//-1 为成功
	private String code;//最新版本号(数字)
	private String path;//安装包路径
	private String version_msg;//更新内容
	public int getError() {
		return error;
	}
	public String getCode() {
		return code;
	}
	public String getPath() {
		return path;
	}
	public String getVersion_msg() {
		return version_msg;
	}
}
