/*
 * Fixed three-row list adapter. Each row is the jijin layout inflated as is, with no data bound to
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
 * 基金列表(示例): 没有数据来源, 每行就是 jijin 布局里写好的文字
 */
public class JinJinAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	public JinJinAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return 3;// 示例行数
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, because there is no backing data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.jijin, null);
		}
		// A recycled row is returned unchanged, which is enough because every row is identical.
		return convertView;
	}
}
