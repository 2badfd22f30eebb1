/*
 * Fetches the signed-in user's site messages and lists them. onCreateView finds the list and calls
 * getMessage, which looks up the last user's userId and posts an encoded request. On success the
 * response's list array is stored in the field and a new MessageAdapter is set on the ListView.
 * The adapter reads that field directly, so it must not be created before a response has arrived.
 */
package com.fenvovio.Fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenvovio.Tools.MyPost;
import com.fenvovio.mohuan.R;
import com.fenvovio.util.Ipconfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * 站内信列表(OPT 169): 发送用户 id, 读取 list 中的 title、content、time
 */
public class UnReadMessageFragment extends Fragment {
	ListView unreadmessagelist;
	/**
	 * Set only in onSuccess and read by MessageAdapter.getCount, so it stays null until the first
	 * successful response.
	 */
	JSONArray list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_un_read_message, null);
		unreadmessagelist = (ListView) view.findViewById(R.id.unreadmessagelist);
		getMessage();
		return view;
	}

	/**
	 * 获取站内信
	 */
	void getMessage() {
		SharedPreferences mySharedPreferences1 = getActivity().getSharedPreferences(
				"lastlogin", Activity.MODE_PRIVATE);
		KJHttp kjHttp = new KJHttp();
		Map<String, String> map = new HashMap<String, String>();
		map.put("OPT", "169");
		// Two-step lookup: the lastlogin file names the last user, and that user's own preferences
		// file holds userId. An empty string is sent when neither is stored.
		map.put("id", getActivity().getSharedPreferences(
				mySharedPreferences1.getString("lastUser", ""),
				Activity.MODE_PRIVATE).getString("userId", ""));
		HttpParams params = new HttpParams();
		// The whole request map is turned into JSON and passed through MyPost.endecode with
		// argument 1, then sent as the single value parameter.
		params.put("value", MyPost.endecode(new Gson().toJson(map), 1));
		kjHttp.post(Ipconfig.IP, params, false, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// Only errorNo -1 shows a toast, and every other failure is silent.
				if (errorNo == -1) {
					Toast.makeText(getActivity(), "无法连接到服务器", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					// A response without a list array throws JSONException, which is only logged,
					// so the ListView keeps no adapter.
					list = new JSONObject(t).getJSONArray("list");
					unreadmessagelist.setAdapter(new MessageAdapter());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.length();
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
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.message, null);
			}
			JSONObject message = list.optJSONObject(position);
			((TextView) convertView.findViewById(R.id.title)).setText(message.optString("title"));
			((TextView) convertView.findViewById(R.id.content)).setText(message.optString("content"));
			// time 与其他接口一样是 {"time": 毫秒数}
			((TextView) convertView.findViewById(R.id.time)).setText(new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss").format(new Date(message.optJSONObject("time").optLong("time"))));
			return convertView;
		}
	}
}
