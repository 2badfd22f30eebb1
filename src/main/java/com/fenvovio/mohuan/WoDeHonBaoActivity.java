/*
 * Shows the user's red packets in a two-page outer pager. Its first page holds an inner three-tab
 * pager for to-use, used and expired packets, and each tab has a list plus an empty-state image
 * and text. onCreate reads the user id, shows a blocking dialog and requests tab 1 before building
 * the views. Tabs 2 and 3 are requested only the first time they are selected, each behind
 * ProgressDialog. Every request posts an encoded JSON map to Ipconfig.IP and parses
 * cps_all_redpackage.page into HongBao items. A line image slides under the inner tab titles to
 * mark the selected tab.
 */
package com.fenvovio.mohuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvovio.Tools.HonbaoBaseAdapter;
import com.fenvovio.Tools.MyPost;
import com.fenvovio.Tools.MyViewPagerAdapter;
import com.fenvovio.Tools.NoScrollListView;
import com.fenvovio.util.HongBao;
import com.fenvovio.util.Ipconfig;
import com.fenvovio.util.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class WoDeHonBaoActivity extends Activity {

	/**
	 * Viewpager：我的红包左右滑动
	 */
	private ViewPager wodehonbaoViewPager;
	/**
	 * ,Viewlist：红包页的两页内容
	 */
	private List<View> wodehonbaoViewList;
	/**
	 * Button,Textview：顶部导航条的两个按钮
	 */
	private Button woshoudaodeButton, wofachudeButton;
	/**
	 * 第一页的内容：红包
	 */
	private View view1, view2;
	/**
	 * viewpage页面左右滑动
	 */
	private ViewPager woshoudaodeBottomViewPager;
	/**
	 * viewpage页面内容
	 */
	private List<View> bottomViewList;
	/**
	 * 待使用，已使用，已过期页面
	 */
	private View view3, view4, view5;

	/**
	 * 三个listview
	 */
	private NoScrollListView daishiyongList, shiyongList, guoqiList;

	/**
	 * 三个页面的空记录提示图片
	 */
	ImageView daishiyongImage1,daishiyongImage2,daishiyongImage3;
	/**
	 * 三个页面的空记录提示文字
	 */
	TextView daishiyongtext1,daishiyongtext2,daishiyongtext3;

	/**
	 * Last parsed results for tabs 1, 2 and 3. Each is replaced whole by its request's callback.
	 */
	List<HongBao> list1;
	List<HongBao> list2;
	List<HongBao> list3;

	/**
	 * 页卡标题
	 */
	private TextView daishiyongText, yishiyongText, yiguoqiText;
	/**
	 * 动画图片
	 */
	private ImageView imageView;
	/**
	 * 动画图片宽度
	 */
	private int bmpW;
	/**
	 * 页卡1 -> 页卡2偏移量
	 */
	private int offset = 0;
	/**
	 * 当前页卡编号
	 */
	private int currIndex = 0;
	SharedPreferences mySharedPreferences;
	String userId;
	/**
	 * 标记
	 */
	public static int time = 0;
	static int time2 = 0;
	static int time3 = 0;
	/**
	 * Only the tab-1 request uses this dialog; tabs 2 and 3 use ProgressDialog instead.
	 */
	Dialog dialog;

	/**
	 * Each flag is true until its tab's request has been sent once. After that, selecting the tab
	 * again does not reload it, even if the first load failed.
	 */
	boolean progressFlag0, progressFlag1, progressFlag2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wo_de_hon_bao);

		progressFlag0 = true;
		progressFlag1 = true;
		progressFlag2 = true;

		SharedPreferences mySharedPreferences1 = getSharedPreferences("lastlogin", Activity.MODE_PRIVATE);
		String lastUserName = mySharedPreferences1.getString("lastUser", "");
		mySharedPreferences = getSharedPreferences(lastUserName, Activity.MODE_PRIVATE);
		userId = mySharedPreferences.getString("userId", "");

		// The flag is always true at this point, so the first tab is requested on every create.
		// Its callback dismisses this dialog.
		if (progressFlag0) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.yemian_ti_shi, null);
			dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			dialog.getWindow().setContentView(view);
			dialog.setCanceledOnTouchOutside(false);
			// Sent before InitViewPager runs, yet its callbacks use the lists and empty-state
			// views that InitViewPager assigns further down in this method.
			waitMake1(userId, "1");

			progressFlag0 = false;
		}

		InitViewPager(); // 初始化页卡
		InitTextView(); // 初始化文本
		InitImageView(); // 初始化图片

		ImageView fanHuiImage = (ImageView) findViewById(R.id.fanHuiImage);
		fanHuiImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	/**
	 * Inits the text view.
	 * 
	 * 初始化文本
	 */
	private void InitTextView() {
		woshoudaodeButton = (Button) findViewById(R.id.woshoudaodeButton);
		wofachudeButton = (Button) findViewById(R.id.wofachudeButton);

		woshoudaodeButton.setOnClickListener(new MyOnClickListener(0));
		wofachudeButton.setOnClickListener(new MyOnClickListener(1));

		daishiyongText = (TextView) view1.findViewById(R.id.daishiyongText);
		yishiyongText = (TextView) view1.findViewById(R.id.yishiyongText);
		yiguoqiText = (TextView) view1.findViewById(R.id.yiguoqiText);

		daishiyongText.setOnClickListener(new BottomOnClickListener(0));
		yishiyongText.setOnClickListener(new BottomOnClickListener(1));
		yiguoqiText.setOnClickListener(new BottomOnClickListener(2));
	}

	/**
	 * Inits the view pager.
	 * 
	 * 初始化页卡
	 */
	private void InitViewPager() {
		wodehonbaoViewPager = (ViewPager) findViewById(R.id.wodehonbaoViewPager);
		wodehonbaoViewList = new ArrayList<View>();

		LayoutInflater inflater = getLayoutInflater();

		view1 = inflater.inflate(R.layout.fragment_wodehonbao_woshoudaode, null);
		view2 = inflater.inflate(R.layout.fragment_wodehonbao_wofachude, null);

		wodehonbaoViewList.add(view1);
		wodehonbaoViewList.add(view2);

		wodehonbaoViewPager.setAdapter(new MyViewPagerAdapter(wodehonbaoViewList));
		wodehonbaoViewPager.setCurrentItem(0);
		wodehonbaoViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		woshoudaodeBottomViewPager = (ViewPager) view1.findViewById(R.id.woshoudaodeBottomViewPager);
		bottomViewList = new ArrayList<View>();
		LayoutInflater bittomInflater = getLayoutInflater();
		view3 = bittomInflater.inflate(R.layout.fragment_wodehonbao_daishiyong, null);
		view4 = bittomInflater.inflate(R.layout.fragment_wodehonbao_yishiyong, null);
		view5 = bittomInflater.inflate(R.layout.fragment_wodehonbao_yiguoqi, null);
		bottomViewList.add(view3);
		bottomViewList.add(view4);
		bottomViewList.add(view5);
		woshoudaodeBottomViewPager.setAdapter(new MyViewPagerAdapter(bottomViewList));
		woshoudaodeBottomViewPager.setCurrentItem(0);
		woshoudaodeBottomViewPager.setOnPageChangeListener(new BottomOnPageChangeListener());

		daishiyongList = (NoScrollListView) view3.findViewById(R.id.daishiyongList);
		shiyongList = (NoScrollListView) view4.findViewById(R.id.shiyongList);
		guoqiList = (NoScrollListView) view5.findViewById(R.id.guoqiList);

		daishiyongImage1= (ImageView) view3.findViewById(R.id.daishiyongImage1);
		daishiyongImage2 = (ImageView) view4.findViewById(R.id.daishiyongImage2);
		daishiyongImage3= (ImageView) view5.findViewById(R.id.daishiyongImage3);
		
		daishiyongtext1= (TextView) view3.findViewById(R.id.daishiyongtext1);
		daishiyongtext2 = (TextView) view4.findViewById(R.id.daishiyongtext2);
		daishiyongtext3= (TextView) view5.findViewById(R.id.daishiyongtext3);
		

	}

	/**
	 * Inits the image view.
	 * 
	 * 初始化动画
	 */
	private void InitImageView() {
		imageView = (ImageView) view1.findViewById(R.id.redLine);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.pinkline).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centers the line within one third of the screen. Example: a width of 1080 and bmpW of
		// 120 give (360 - 120) / 2 = 120.
		offset = (screenW / 3 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置

	}

	/**
	 * Loads the unused red packets.
	 *
	 * @param userId the user id
	 * @param status the status
	 */
	public void waitMake1(String userId, final String status) {
		KJHttp kjh = new KJHttp();
		Map<String, String> map = new HashMap<String, String>();
		map.put("OPT", "166");
		// Every request sends page 1 with a page size of "1" as strings, along with the
		// incremented counter.
		map.put("time", String.valueOf(++time));
		map.put("id", userId);
		map.put("status", status);
		map.put("currPageStr", "1");
		map.put("pageSizeStr", "1");
		HttpParams params = new HttpParams();
		String json = new Gson().toJson(map);
		// The map is serialized to JSON and passed through MyPost.endecode in mode 1, and the
		// result is posted as the single "value" parameter.
		params.put("value", MyPost.endecode(json, 1));
		kjh.post(Ipconfig.IP, params, false, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// Only error -1 shows the network toast. Any failure for status "1" still switches
				// the tab to its "当前无网络" empty state.
				if (errorNo == -1) {
					Toast.makeText(WoDeHonBaoActivity.this, "网络链接异常，请检查网络", Toast.LENGTH_SHORT).show();
				}
				if (status.equals("1")) {
					daishiyongImage1.setVisibility(View.VISIBLE);
					daishiyongtext1.setVisibility(View.VISIBLE);
					daishiyongtext1.setText("当前无网络");
				}

				dialog.dismiss();
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					JSONObject ob = new JSONObject(response);
					// JSONObject.get throws when "msg" is absent, so a response without it skips
					// the list update and goes to the catch.
					ob.get("msg");
					// A missing key or a value that is not an object throws here. The catch below
					// absorbs it, leaving list1 unchanged.
					JSONObject cps_all_redpackage = (JSONObject) ob.get("cps_all_redpackage");
					JSONArray array = cps_all_redpackage.getJSONArray("page");
					list1 = new Gson().fromJson(array.toString(), new TypeToken<List<HongBao>>() {
					}.getType());

					if (status.equals("1")) {
						// A null or empty list shows the image and "无红包记录". A non-empty list hides
						// them and gets a new adapter.
						if (list1 != null && list1.size() != 0) {
			                daishiyongImage1.setVisibility(View.GONE);
			                daishiyongtext1.setVisibility(View.GONE);

							daishiyongList.setAdapter(new HonbaoBaseAdapter(WoDeHonBaoActivity.this, list1, status));
						} else {
			                daishiyongImage1.setVisibility(View.VISIBLE);
			                daishiyongtext1.setVisibility(View.VISIBLE);
			                daishiyongtext1.setText("无红包记录");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Runs after the catch as well, so the dialog closes even when parsing fails.
				dialog.dismiss();
			}

		});
	}

	/**
	 * Loads the used red packets.
	 *
	 * @param userId the user id
	 * @param status the status
	 */
	public void waitMake2(String userId, final String status) {
		KJHttp kjh = new KJHttp();
		Map<String, String> map = new HashMap<String, String>();
		map.put("OPT", "166");
		// This request's counter is sent under "time2", and the status field is fixed to "2". The
		// status argument is used only by the callbacks below.
		map.put("time2", String.valueOf(++time2));
		map.put("id", userId);
		map.put("status", "2");
		map.put("currPageStr", "1");
		map.put("pageSizeStr", "1");
		HttpParams params = new HttpParams();
		String json = new Gson().toJson(map);
		params.put("value", MyPost.endecode(json, 1));
		kjh.post(Ipconfig.IP, params, false, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				if (errorNo == -1) {
					Toast.makeText(WoDeHonBaoActivity.this, "网络链接异常，请检查网络", Toast.LENGTH_SHORT).show();
				}
				if (status.equals("2")) {
					daishiyongImage2.setVisibility(View.VISIBLE);
					daishiyongtext2.setVisibility(View.VISIBLE);
					daishiyongtext2.setText("当前无网络");
				}
				// Closes the progress that BottomOnPageChangeListener opened before calling this
				// method.
				ProgressDialog.closeProgress();
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					JSONObject ob = new JSONObject(response);
					ob.get("msg");
					JSONObject cps_all_redpackage = (JSONObject) ob.get("cps_all_redpackage");
					JSONArray array = cps_all_redpackage.getJSONArray("page");
					// Same response shape as waitMake1. A parse failure leaves list2 and the used
					// tab unchanged.
					list2 = new Gson().fromJson(array.toString(), new TypeToken<List<HongBao>>() {
					}.getType());

					if (status.equals("2")) {
						if (list2 != null && list2.size() != 0) {
			                daishiyongImage2.setVisibility(View.GONE);
			                daishiyongtext2.setVisibility(View.GONE);
							shiyongList.setAdapter(new HonbaoBaseAdapter(WoDeHonBaoActivity.this, list2, status));
						} else {
			                daishiyongImage2.setVisibility(View.VISIBLE);
			                daishiyongtext2.setVisibility(View.VISIBLE);
			                daishiyongtext2.setText("无红包记录");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Runs after any parse exception too, so the progress never stays open after a
				// response.
				ProgressDialog.closeProgress();
			}
		});
	}

	/**
	 * Loads the expired red packets.
	 *
	 * @param userId the user id
	 * @param status the status
	 */
	public void waitMake3(String userId, final String status) {
		KJHttp kjh = new KJHttp();
		Map<String, String> map = new HashMap<String, String>();
		map.put("OPT", "166");
		// Uses its own static counter under "time3" and sends the status argument unchanged,
		// normally "3".
		map.put("time3", String.valueOf(++time3));
		map.put("id", userId);
		map.put("status", status);
		map.put("currPageStr", "1");
		map.put("pageSizeStr", "1");
		HttpParams params = new HttpParams();
		String json = new Gson().toJson(map);
		params.put("value", MyPost.endecode(json, 1));
		kjh.post(Ipconfig.IP, params, false, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				if (errorNo == -1) {
					Toast.makeText(WoDeHonBaoActivity.this, "网络链接异常，请检查网络", Toast.LENGTH_SHORT).show();
				}
				if (status.equals("3")) {
					daishiyongImage3.setVisibility(View.VISIBLE);
					daishiyongtext3.setVisibility(View.VISIBLE);
					daishiyongtext3.setText("当前无网络");
				}
				// Closes the progress for a failed request as well as after the empty-state update
				// above.
				ProgressDialog.closeProgress();
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					JSONObject ob = new JSONObject(response);
					ob.get("msg");
					JSONObject cps_all_redpackage = (JSONObject) ob.get("cps_all_redpackage");
					JSONArray array = cps_all_redpackage.getJSONArray("page");
					list3 = new Gson().fromJson(array.toString(), new TypeToken<List<HongBao>>() {
					}.getType());

					// Only status "3" updates the expired tab. Any other status parses the list
					// but changes no view.
					if (status.equals("3")) {
						if (list3 != null && list3.size() != 0) {
			                daishiyongImage3.setVisibility(View.GONE);
			                daishiyongtext3.setVisibility(View.GONE);
							guoqiList.setAdapter(new HonbaoBaseAdapter(WoDeHonBaoActivity.this, list3, status));
						} else {
			                daishiyongImage3.setVisibility(View.VISIBLE);
			                daishiyongtext3.setVisibility(View.VISIBLE);
			                daishiyongtext3.setText("无红包记录");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Runs whether or not parsing succeeded.
				ProgressDialog.closeProgress();
			}
		});
	}

	/**
	 * 头标点击监听
	 */
	private class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page of the outer pager to show: 0 for received, 1 for sent.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			wodehonbaoViewPager.setCurrentItem(index);
		}
	};

	/**
	 * The Class MyOnPageChangeListener.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Instantiates a new my on page change listener.
		 */
		public MyOnPageChangeListener() {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Swaps background drawables and text colors so the selected header button is
			// highlighted. Positions other than 0 and 1 change nothing.
			switch (arg0) {
			case 0:
				woshoudaodeButton.setBackgroundResource(R.drawable.yitouzichantop_p2p_touch);
				wofachudeButton.setBackgroundResource(R.drawable.yitouzichantop_huobijijin_notouch);
				woshoudaodeButton.setTextColor(Color.rgb(255, 255, 255));
				wofachudeButton.setTextColor(Color.rgb(96, 170, 226));
				break;
			case 1:
				wofachudeButton.setBackgroundResource(R.drawable.yitouzichantop_huobijijin_touch);
				woshoudaodeButton.setBackgroundResource(R.drawable.yitouzichantop_p2p_notouch);
				wofachudeButton.setTextColor(Color.rgb(255, 255, 255));
				woshoudaodeButton.setTextColor(Color.rgb(96, 170, 226));
				break;
			}

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * Switches the bottom pager to the clicked tab.
	 */
	private class BottomOnClickListener implements View.OnClickListener {
		/**
		 * Index of the inner tab this title selects: 0 to-use, 1 used, 2 expired.
		 */
		private int index = 0;

		/**
		 * Instantiates a new bottom on click listener.
		 * 
		 * @param tabIndex the tab index
		 */
		public BottomOnClickListener(int tabIndex) {
			index = tabIndex;
		}

		@Override
		public void onClick(View v) {
			woshoudaodeBottomViewPager.setCurrentItem(index);
		}
	}

	/**
	 * Updates the tab colors and the indicator line, and loads a tab's data on
	 * its first selection.
	 */
	public class BottomOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Instantiates a new bottom on page change listener.
		 */
		public BottomOnPageChangeListener() {
		}

		@Override
		public void onPageSelected(int position) {
			// Each tab is offset * 2 + bmpW wide, so the line moves in whole tab steps. Example:
			// with offset 120 and bmpW 120, going from tab 0 to tab 2 moves from 0 to 720.
			Animation animation = new TranslateAnimation((offset * 2 + bmpW) * currIndex, (offset * 2 + bmpW) * position,
					0, 0);
			switch (position) {
			case 0:

				daishiyongText.setTextColor(Color.rgb(248, 43, 96));
				yishiyongText.setTextColor(Color.rgb(134, 138, 143));
				yiguoqiText.setTextColor(Color.rgb(134, 138, 143));

				break;
			case 1:

				daishiyongText.setTextColor(Color.rgb(134, 138, 143));
				yishiyongText.setTextColor(Color.rgb(248, 43, 96));
				yiguoqiText.setTextColor(Color.rgb(134, 138, 143));

				// Showing the progress and clearing the flag here means the used list is requested
				// only on its first selection. The callback closes the progress.
				if (progressFlag1) {
					ProgressDialog.progress(WoDeHonBaoActivity.this);
					waitMake2(userId, "2");
					progressFlag1 = false;
				}
				break;
			case 2:
				daishiyongText.setTextColor(Color.rgb(134, 138, 143));
				yishiyongText.setTextColor(Color.rgb(134, 138, 143));
				yiguoqiText.setTextColor(Color.rgb(248, 43, 96));

				// Same one-time load for the expired tab.
				if (progressFlag2) {
					ProgressDialog.progress(WoDeHonBaoActivity.this);
					waitMake3(userId, "3");
					progressFlag2 = false;
				}

				break;
			}
			// Stored after the animation is built, so the next selection starts its animation from
			// this tab's position.
			currIndex = position;
			// Keeps the line at its end position once the 300 ms animation finishes, instead of
			// letting it snap back.
			animation.setFillAfter(true);
			animation.setDuration(300);
			imageView.startAnimation(animation);
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {

		}
	}

}
