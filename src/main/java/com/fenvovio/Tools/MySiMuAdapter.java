/*
 * Fixed three-row list adapter. Every row is the simu layout inflated as is, with no data bound to
 * it.
 */
package com.fenvovio.Tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenvovio.mohuan.R;

/**
 * 私募列表(示例): 没有数据来源, 每行就是 simu 布局里写好的文字
 */
public class MySiMuAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	public MySiMuAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return 3;// 示例行数
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, because the rows have no backing data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.simu, null);
		}
		// A recycled row is returned as is, which works because all rows look the same.
		return convertView;
	}
}
