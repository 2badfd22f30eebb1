package com.fenvovio.Tools;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvovio.mohuan.R;
import com.fenvovio.util.ChongZhiJiLu;

import java.util.List;

/**
 * Binds a list of ChongZhiJiLu records to rows of the chongzhijilu_listview_style layout, showing
 * date, amount with 元 appended, order number and payment status. The list is kept by reference, so
 * changes to it show once the adapter is notified.
 */
public class ChongZhiJiLuBaseAdapter extends BaseAdapter {
	Activity activity;
	List<ChongZhiJiLu> list;

	/**
	 * The list must not be null, because getCount calls size on it without a check.
	 */
	public ChongZhiJiLuBaseAdapter(Activity activity, List<ChongZhiJiLu> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// A recycled row is reused when the ListView supplies one, and a new one is inflated
			// only otherwise. The four text views are looked up again on every call.
			view = LayoutInflater.from(activity).inflate(R.layout.chongzhijilu_listview_style, null);
		}
		TextView riQiText = (TextView) view.findViewById(R.id.riQiText);// 日期
		TextView jinEText = (TextView) view.findViewById(R.id.jinEText);// 金额
		TextView danHaoText = (TextView) view.findViewById(R.id.danHaoText);// 单号
		TextView fuKuanZhuangTaiText = (TextView) view.findViewById(R.id.fuKuanZhuangTaiText);// 付款状态
		riQiText.setText(list.get(position).getRiQiChongZhiJiLu());
		// 元 is appended to whatever the amount getter returns, so 100.00 is shown as 100.00元.
		jinEText.setText(list.get(position).getJinEChongZhiJiLu() + "元");
		danHaoText.setText(list.get(position).getDanHaoChongZhiJiLu());
		fuKuanZhuangTaiText.setText(list.get(position).getFuKuanZhuangTaiChongZhiJiLu());
		return view;
	}
}
