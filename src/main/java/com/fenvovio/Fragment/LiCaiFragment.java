/*
 * Shows a three-tab page whose tab bodies are swapped into the touzhi container. onCreateView
 * links each tab's click to select with that tab's index, then selects tab 0, so the first tab is
 * shown whenever the view is created. select builds a new fragment on every call, recolours the
 * tabs and replaces the container's content.
 */
package com.fenvovio.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovio.mohuan.R;

/**
 * 理财页: 三个标签 P2P、私募、基金, 选中的页面放进 touzhi 容器. support-v4 r7 没有
 * getChildFragmentManager, 所以用 Activity 的 FragmentManager 替换容器里的 Fragment.
 */
public class LiCaiFragment extends Fragment {
	TextView[] tabs = new TextView[3];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_licai, null);
		tabs[0] = (TextView) view.findViewById(R.id.textView1);
		tabs[1] = (TextView) view.findViewById(R.id.textView2);
		tabs[2] = (TextView) view.findViewById(R.id.textView3);
		for (int i = 0; i < tabs.length; i++) {
			final int index = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(index);
				}
			});
		}
		select(0);
		return view;
	}

	void select(int index) {
		Fragment fragment;
		if (index == 0) {
			// billMessages 是静态的, 新的 P2PFragment 会从第一页重新追加
			P2PFragment.billMessages.clear();
			fragment = new P2PFragment();
		} else if (index == 1) {
			fragment = new SiMuFragment();
		} else {
			fragment = new JiJinFragment();
		}
		// Only the chosen tab turns red and the rest are reset to black, so an earlier selection
		// does not stay highlighted.
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(i == index ? Color.RED : Color.BLACK);
		}
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.touzhi, fragment).commit();
	}
}
