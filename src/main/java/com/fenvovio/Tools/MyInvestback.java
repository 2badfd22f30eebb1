/*
 * Lists repaid investments from MyHasBack items, using the same investweihuan row layout as the
 * unrepaid list. It has no rows until setData provides a list. Each row shows the title, the last
 * repayment date as yyyy-MM-dd, the formatted amount received with 元, and a fixed status label.
 */
package com.fenvovio.Tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvovio.Bean.MyHasBack;
import com.fenvovio.mohuan.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 回款计划: 已回款的投资, 在 setData 之前没有行
 */
public class MyInvestback extends BaseAdapter {
	private List<MyHasBack> list;
	private LayoutInflater mInflater;

	public MyInvestback(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the ListView can hold this adapter before the data
		// is loaded.
		return list == null ? 0 : list.size();
	}

	/**
	 * Keeps the caller's list without copying it. notifyDataSetChanged is still needed to refresh
	 * the display.
	 */
	public void setData(List<MyHasBack> list) {
		this.list = list;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.investweihuan, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView time = (TextView) convertView.findViewById(R.id.time);// 还款时间
		TextView receiving_amount = (TextView) convertView.findViewById(R.id.receiving_amount);
		TextView state = (TextView) convertView.findViewById(R.id.state);
		title.setText(list.get(position).getTitle());
		// last_repay_time is in milliseconds and is formatted in the device's default time zone. A
		// row without it throws here.
		time.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(list.get(position).getLast_repay_time().getTime())));
		// SaveTwoDecimal.formatFloatNumber formats the received amount, and then 元 is appended.
		receiving_amount.setText(SaveTwoDecimal.formatFloatNumber(list.get(position).getReceiving_amount()) + "元");
		state.setText("已回款");
		return convertView;
	}
}
