package com.fenvovio.Bean;

/**
 * 首页广告(OPT 122 的 homeAds)
 */
public class Advers {
	private String image_filename;//图片路径
	private String url;//点击打开的链接
	public String getUrl() {
		return url;
	}
	public String getImage_filename() {
		return image_filename;
	}
}
