package com.fenvovio.Bean;

import java.io.Serializable;

/**
 * 服务器返回的时间, 形如 {"time": 毫秒数}
 */
public class TimeDate implements Serializable {
	private long time;
	public long getTime() {
		return time;
	}
}
