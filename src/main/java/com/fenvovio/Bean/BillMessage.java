package com.fenvovio.Bean;

import java.io.Serializable;

/**
 * 借款标(OPT 10 的 list), 以 "bid" 放进 Intent
 */
public class BillMessage implements Serializable {
	private int id;//标的id
	private String title;//标题
	private Double apr;//年利率
	private int period;//期限
	private int period_unit;//期限单位 -1年 0月 其他为日
	private Double min_invest_amount;//最低投资金额, 0 表示按份投资
	private Double average_invest_amount;//每份金额
	private Double amount;//借款金额
	private Double has_invested_amount;//已投金额
	private Double loan_schedule;//进度(百分比)
	private String repayment_type_id;//还款方式
	public int getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public Double getApr() {
		return apr;
	}
	public int getPeriod() {
		return period;
	}
	public int getPeriod_unit() {
		return period_unit;
	}
	public Double getMin_invest_amount() {
		return min_invest_amount;
	}
	public Double getAverage_invest_amount() {
		return average_invest_amount;
	}
	public Double getAmount() {
		return amount;
	}
	public Double getHas_invested_amount() {
		return has_invested_amount;
	}
	public Double getLoan_schedule() {
		return loan_schedule;
	}
	public String getRepayment_type_id() {
		return repayment_type_id;
	}
}
