package com.fenvovio.Bean;

import java.io.Serializable;

/**
 * 帮助中心的问题(OPT 75 的 list), 以 "question" 放进 Intent
 */
public class Question implements Serializable {
	private String title;//问题
	private String answer;//回答
	public String getTitle() {
		return title;
	}
	public String getAnswer() {
		return answer;
	}
}
