package com.fenvovio.Bean;

import java.io.Serializable;

/**
 * 资金记录(OPT 97 的 details), 以 "money" 放进 Intent
 */
public class MoneyRecords implements Serializable {
	private String name;//交易类型
	private int type;//1 和 4 为收入
	private Double amount;//金额
	private String summary;//订单
	private TimeDate time;//时间
	public String getName() {
		return name;
	}
	public int getType() {
		return type;
	}
	public Double getAmount() {
		return amount;
	}
	public String getSummary() {
		return summary;
	}
	public TimeDate getTime() {
		return time;
	}
}
