/*
 * Shows the signed-in user's invested assets as a top pager of three pages. The first page holds a
 * four-tab bottom pager that lists all, in-investment, in-repayment and paid-off records. onCreate
 * inflates both pagers, reads the user id from shared preferences and fetches the first tab right
 * away behind a blocking dialog. Each other tab is fetched once, the first time it is selected,
 * guarded by its progressFlag. Every fetch posts an encoded JSON map to Ipconfig.IP, parses the
 * returned list with Gson into that tab's ListView adapter, and shows or hides that tab's
 * empty-state image and text.
 */
package com.fenvovio.mohuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvovio.Tools.AllP2pBaseAdapter;
import com.fenvovio.Tools.MyPost;
import com.fenvovio.Tools.MyViewPagerAdapter;
import com.fenvovio.Tools.P2pBaseAdapter;
import com.fenvovio.Tools.TouZiP2pBaseAdapter;
import com.fenvovio.Tools.YiHuanP2pBaseAdapter;
import com.fenvovio.util.AllLiCai;
import com.fenvovio.util.Ipconfig;
import com.fenvovio.util.LiCai;
import com.fenvovio.util.ProgressDialog;
import com.fenvovio.util.TouZiLiCai;
import com.fenvovio.util.YiHuanLiCai;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class YiTouZiChanActivity extends Activity {
	
	// 全局布局
		private ViewPager viewPager;
		// 全局
		private TextView quanbuText,touzizhongText,huankuanzhongText,yihuanqingText;
		/**
		 * Set only by the paid-off fetch, to the sum of the paid-off records' invest amounts.
		 */
		private TextView p2pZongZiChanText;
		private View view1,view2,view3;
		private View view4,view5,view6,view7;
		private List<View> bottomViewList;
		// 全局标记
		private ImageView imageView;
		/**
		 * Left margin in pixels that centers the line image inside the first quarter of the
		 * screen; set in InitImageView.
		 */
		private int offset = 0;
		/**
		 * Width in pixels of the pinkline drawable, used both for the margin and for the per-tab
		 * slide distance.
		 */
		private int bmpW;
		/**
		 * BottomOnPageChangeListener reads this as the slide's start tab before overwriting it
		 * with the new page.
		 */
		private int currIndex = 0; // 当前页卡编号
		// 全部滑动控件
		private ViewPager yitouzichanBottomViewPager;
		private List<View> viewList;
		//	网络连接（请求计数）
		static public int time = 0;
		/**
		 * Shown only for the first-tab fetch; the other tabs use ProgressDialog instead.
		 */
		Dialog dialog;
		//	存放数据
		List<AllLiCai> list1;//全部
		List<TouZiLiCai> list2;//投资中
		List<LiCai> list3;//还款中
		List<YiHuanLiCai> list4;//已还清
		//	控件
		ListView allList;//全部
		ListView touZiList;//投资中
		ListView huanKuanList;//还款中
		ListView yiHuanList;//已还清
		ImageView wutouziImage1,wutouziImage2,wutouziImage3,wutouziImage4;//无投资
		TextView wutouzitext1,wutouzitext2,wutouzitext3,wutouzitext4;//无投资文字
		//	登录相关信息
		SharedPreferences mySharedPreferences;
		String userId;
		//	各页是否尚未加载数据
		boolean progressFlag0;
		boolean progressFlag1;
		boolean progressFlag2;
		boolean progressFlag3;
		// 按钮
		private Button button1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_yi_tou_zi_chan);
		// These must be true before InitViewPager runs, because that method reads progressFlag0 to
		// start the first fetch.
		progressFlag0=true;
		progressFlag1=true;
		progressFlag2=true;
		progressFlag3=true;
		//返回
		ImageView fanHuiImage = (ImageView)findViewById(R.id.fanHuiImage);
		fanHuiImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// P2P
		button1 = (Button)findViewById(R.id.button1);
		button1.setOnClickListener(new MyOnClickListener(0));
		// Order matters: InitViewPager restyles button1, so button1 must be bound first, and
		// InitTextView and InitImageView look up views inside view1, which InitViewPager inflates.
		InitViewPager();
		InitTextView();
		InitImageView();
		
		
	}

	// 初始化文本控件
		private void InitTextView() {
			quanbuText = (TextView) view1.findViewById(R.id.quanbuText);
			touzizhongText = (TextView) view1.findViewById(R.id.touzizhongText);
			huankuanzhongText = (TextView) view1.findViewById(R.id.huankuanzhongText);
			yihuanqingText = (TextView) view1.findViewById(R.id.yihuanqingText);
			quanbuText.setOnClickListener(new BottomOnClickListener(0));
			touzizhongText.setOnClickListener(new BottomOnClickListener(1));
			huankuanzhongText.setOnClickListener(new BottomOnClickListener(2));
			yihuanqingText.setOnClickListener(new BottomOnClickListener(3));
			p2pZongZiChanText = (TextView) view1.findViewById(R.id.p2pZongZiChanText);
		}
	
		// 初始化ViewPager
		private void InitViewPager() {
			viewPager = (ViewPager) findViewById(R.id.vp);
			viewList = new ArrayList<View>();
			LayoutInflater inflater = getLayoutInflater();
			view1 = inflater.inflate(R.layout.fragment_yitouzichan_p2p, null);
			view2 = inflater.inflate(R.layout.fragment_yitouzichan_simu, null);
			view3 = inflater.inflate(R.layout.fragment_yitouzichan_huobijijin, null);
			viewList.add(view1);
			viewList.add(view2);
			viewList.add(view3);
			viewPager.setAdapter(new MyViewPagerAdapter(viewList));
			Intent intent = getIntent();
			// The biaoji extra picks the starting top page, defaulting to 0.
			viewPager.setCurrentItem(intent.getIntExtra("biaoji", 0));
			// setCurrentItem runs before the page listener is attached, so onPageSelected does not
			// restyle button1 here; a non-zero start page gets the unselected style directly.
			if (intent.getIntExtra("biaoji", 0)!=0) {
				button1.setBackgroundResource(R.drawable.yitouzichantop_p2p_notouch);
				button1.setTextColor(Color.rgb(96, 170, 226));
			}
			viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			// ----------------------上方ViewPager管理器------------------------
			// ------------------------------------------------------------------------
			yitouzichanBottomViewPager = (ViewPager) view1.findViewById(R.id.yitouzichanBottomViewPager);
			// A limit of 3 keeps all four bottom pages alive, so ListViews filled by earlier
			// fetches are not destroyed when the user swipes away.
			yitouzichanBottomViewPager.setOffscreenPageLimit(3);
			bottomViewList = new ArrayList<View>();
			LayoutInflater bittomInflater = getLayoutInflater();
			view4 = bittomInflater.inflate(R.layout.fragment_yitouzichan_quanbu, null);
			view5 = bittomInflater.inflate(R.layout.fragment_yitouzichan_touzizhong, null);
			view6 = bittomInflater.inflate(R.layout.fragment_yitouzichan_huankuanzhong, null);
			view7 = bittomInflater.inflate(R.layout.fragment_yitouzichan_yihuanqing, null);
			bottomViewList.add(view4);
			bottomViewList.add(view5);
			bottomViewList.add(view6);
			bottomViewList.add(view7);
			yitouzichanBottomViewPager.setAdapter(new MyViewPagerAdapter(bottomViewList));
			yitouzichanBottomViewPager.setCurrentItem(0);
			yitouzichanBottomViewPager.setOnPageChangeListener(new BottomOnPageChangeListener());
			// 读取登录用户
			mySharedPreferences = getSharedPreferences(getSharedPreferences("lastlogin", Context.MODE_PRIVATE).getString("lastUser", ""), Context.MODE_PRIVATE);
			userId =mySharedPreferences.getString("userId","");
			//	第一次进入
			if (progressFlag0) {
				// The dialog cannot be closed by tapping outside it; both callbacks of all dismiss
				// it.
				View view1 =LayoutInflater.from(this).inflate(R.layout.yemian_ti_shi, null);
				dialog = new AlertDialog.Builder(this).create();
				dialog.show();
				dialog.getWindow().setContentView(view1);
				dialog.setCanceledOnTouchOutside(false );//点击Dialog外部区域不关闭Dialog
				all(userId);
				progressFlag0=false;
			}
			//listView
			yiHuanList = (ListView) view7.findViewById(R.id.yiHuanList);
			huanKuanList = (ListView) view6.findViewById(R.id.huanKuanList);
			touZiList = (ListView) view5.findViewById(R.id.touZiList);
			allList = (ListView) view4.findViewById(R.id.allList);
			wutouziImage1 = (ImageView) view4.findViewById(R.id.wutouziImage1);
			wutouzitext1 =(TextView) view4.findViewById(R.id.wutouzitext1);
			wutouziImage2= (ImageView) view5.findViewById(R.id.wutouziImage2);
			wutouzitext2 =(TextView) view5.findViewById(R.id.wutouzitext2);
			wutouziImage3= (ImageView) view6.findViewById(R.id.wutouziImage3);
			wutouzitext3 =(TextView) view6.findViewById(R.id.wutouzitext3);
			wutouziImage4= (ImageView) view7.findViewById(R.id.wutouziImage4);
			wutouzitext4 =(TextView) view7.findViewById(R.id.wutouzitext4);
		}
		

		// 初始化图像控件
		private void InitImageView() {
			imageView = (ImageView) view1.findViewById(R.id.redLine);
			bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.pinkline).getWidth();
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenW = dm.widthPixels;
			// Centers the line in a quarter-width cell: with a 1080-pixel screen and a 200-pixel
			// line, (270 - 200) / 2 = 35.
			offset = (screenW / 4 - bmpW) / 2;
			Matrix matrix = new Matrix();
			// The matrix places the line at its first-tab position; later tab changes animate
			// relative to this spot.
			matrix.postTranslate(offset, 0);
			imageView.setImageMatrix(matrix);
		}
		
		/**
		 * Fetches the all-records tab. The request is a JSON map of OPT 40, the incremented
		 * request counter and the id, run through MyPost.endecode with argument 1 and posted as
		 * the value parameter.
		 */
		public void all(String id){
			KJHttp kjHttp=new KJHttp();
			Map<String, String> map=new HashMap<String, String>();
			map.put("OPT", "40");
			map.put("time", String.valueOf(++time));
			map.put("id", id);
			HttpParams params=new HttpParams();
			params.put("value",MyPost.endecode(new Gson().toJson(map),1));
			kjHttp.post(Ipconfig.IP, params, new HttpCallBack(){
				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					// Error number -1 also gets a toast; every failure shows the empty-state views
					// with a no-data message and dismisses the dialog.
					if (errorNo==-1) {
						Toast.makeText(YiTouZiChanActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT).show();
					}
					wutouziImage1.setVisibility(View.VISIBLE);
					wutouzitext1.setVisibility(View.VISIBLE);
					wutouzitext1.setText("无法获取数据");
					dialog.dismiss();
				}
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					try {
						JSONObject ob=new JSONObject(response);
						// get throws JSONException when the response has no msg key, so such a
						// response skips list parsing and lands in the catch.
						ob.get("msg");
						JSONArray array =ob.getJSONArray("list");
						Gson gson =new Gson();
						list1=gson.fromJson(array.toString(), new TypeToken<List<AllLiCai>>() {}.getType());
						allList.setAdapter(new AllP2pBaseAdapter(YiTouZiChanActivity.this,list1));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Checked after the try, so a parse failure leaves list1 null and shows the
					// no-record message instead of a list.
					if (list1!=null&&list1.size()!=0) {
						wutouziImage1.setVisibility(View.GONE);
						wutouzitext1.setVisibility(View.GONE);
					}else{
						wutouziImage1.setVisibility(View.VISIBLE);
						wutouzitext1.setVisibility(View.VISIBLE);
						wutouzitext1.setText("无投资记录");
					}
					dialog.dismiss();
				}
			});
		}
		/**
		 * Same request and handling as all, with OPT 41, for the in-investment tab; it closes
		 * ProgressDialog instead of the startup dialog.
		 */
		public void investment(String id){
			KJHttp kjHttp=new KJHttp();
			Map<String, String> map=new HashMap<String, String>();
			map.put("OPT", "41");
			map.put("time", String.valueOf(++time));
			map.put("id", id);
			HttpParams params=new HttpParams();
			params.put("value",MyPost.endecode(new Gson().toJson(map),1));
			kjHttp.post(Ipconfig.IP, params, new HttpCallBack(){
				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					if (errorNo==-1) {
						Toast.makeText(YiTouZiChanActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT).show();
					}
					wutouziImage2.setVisibility(View.VISIBLE);
					wutouzitext2.setVisibility(View.VISIBLE);
					wutouzitext2.setText("无法获取数据");
					ProgressDialog.closeProgress();
				}
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					try {
						JSONObject ob=new JSONObject(response);
						ob.get("msg");
						JSONArray array =ob.getJSONArray("list");
						Gson gson =new Gson();
						list2=gson.fromJson(array.toString(), new TypeToken<List<TouZiLiCai>>() {}.getType());
						touZiList.setAdapter(new TouZiP2pBaseAdapter(YiTouZiChanActivity.this, list2));
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (list2!=null&&list2.size()!=0) {
						wutouziImage2.setVisibility(View.GONE);
						wutouzitext2.setVisibility(View.GONE);
					}else{
						wutouziImage2.setVisibility(View.VISIBLE);
						wutouzitext2.setVisibility(View.VISIBLE);
						wutouzitext2.setText("无投资记录");
					}
					ProgressDialog.closeProgress();
				}
			});
		}
		/**
		 * Same pattern with OPT 42 for the in-repayment tab, parsed as LiCai records.
		 */
		public void repayment(String id){
			KJHttp kjHttp=new KJHttp();
			Map<String, String> map=new HashMap<String, String>();
			map.put("OPT", "42");
			map.put("time", String.valueOf(++time));
			map.put("id", id);
			HttpParams params=new HttpParams();
			params.put("value",MyPost.endecode(new Gson().toJson(map),1));
			kjHttp.post(Ipconfig.IP, params, new HttpCallBack(){
				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					if (errorNo==-1) {
						Toast.makeText(YiTouZiChanActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT).show();
					}
					wutouziImage3.setVisibility(View.VISIBLE);
					wutouzitext3.setVisibility(View.VISIBLE);
					wutouzitext3.setText("无法获取数据");
					ProgressDialog.closeProgress();
				}
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					try {
						JSONObject ob=new JSONObject(response);
						ob.get("msg");
						JSONArray array =ob.getJSONArray("list");
						Gson gson =new Gson();
						list3=gson.fromJson(array.toString(), new TypeToken<List<LiCai>>() {}.getType());
						huanKuanList.setAdapter(new P2pBaseAdapter(YiTouZiChanActivity.this, list3));
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (list3!=null&&list3.size()!=0) {
						wutouziImage3.setVisibility(View.GONE);
						wutouzitext3.setVisibility(View.GONE);
					}else{
						wutouziImage3.setVisibility(View.VISIBLE);
						wutouzitext3.setVisibility(View.VISIBLE);
						wutouzitext3.setText("无投资记录");
					}
					ProgressDialog.closeProgress();
				}
			});
		}
		
		/**
		 * Same pattern with OPT 44 for the paid-off tab; on success it also sets the P2P total.
		 */
		public void paidOff(String id){
			KJHttp kjHttp=new KJHttp();
			Map<String, String> map=new HashMap<String, String>();
			map.put("OPT", "44");
			map.put("time", String.valueOf(++time));
			map.put("id", id);
			HttpParams params=new HttpParams();
			params.put("value",MyPost.endecode(new Gson().toJson(map),1));
			kjHttp.post(Ipconfig.IP, params, new HttpCallBack(){
				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					if (errorNo==-1) {
						Toast.makeText(YiTouZiChanActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT).show();
					}
					wutouziImage4.setVisibility(View.VISIBLE);
					wutouzitext4.setVisibility(View.VISIBLE);
					wutouzitext4.setText("无法获取数据");
					ProgressDialog.closeProgress();
				}
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					try {
						JSONObject ob=new JSONObject(response);
						ob.get("msg");
						JSONArray array =ob.getJSONArray("list");
						Gson gson =new Gson();
						list4=gson.fromJson(array.toString(), new TypeToken<List<YiHuanLiCai>>() {}.getType());
						yiHuanList.setAdapter(new YiHuanP2pBaseAdapter(YiTouZiChanActivity.this, list4));
						//获取P2P总资产
						double a=0;
						for (int i = 0; i < list4.size(); i++) {
							a=a+list4.get(i).getInvest_amount();
						}
						p2pZongZiChanText.setText(a+"元");
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (list4!=null&&list4.size()!=0) {
						wutouziImage4.setVisibility(View.GONE);
						wutouzitext4.setVisibility(View.GONE);
					}else{
						wutouziImage4.setVisibility(View.VISIBLE);
						wutouzitext4.setVisibility(View.VISIBLE);
						wutouzitext4.setText("无投资记录");
					}
					ProgressDialog.closeProgress();
				}
			});
		}
	/**
	 * Restyles button1 for the three top pages. Page 0 gets the selected drawable and white text;
	 * pages 1 and 2 get the unselected drawable and blue text.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				button1.setBackgroundResource(R.drawable.yitouzichantop_p2p_touch);
				button1.setTextColor(Color.WHITE);
				break;
			case 1:
				button1.setBackgroundResource(R.drawable.yitouzichantop_p2p_notouch);
				button1.setTextColor(Color.rgb(96, 170, 226));
				break;
			case 2:
				button1.setBackgroundResource(R.drawable.yitouzichantop_p2p_notouch);
				button1.setTextColor(Color.rgb(96, 170, 226));
				break;
			}
		}

	}

	/**
	 * Jumps the top pager to a fixed page; only button1 uses it, with page 0.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			this.index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}

	/**
	 * On selection of a bottom tab, it loads that tab's data the first time, colors only the
	 * chosen label pink, and slides the line under it.
	 */
	public class BottomOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Built before currIndex is updated, so it runs from the previous tab to the new one.
			// Tabs are offset * 2 + bmpW pixels apart, which is screenW / 4 up to rounding. With a
			// 270-pixel step, going from tab 1 to tab 3 slides from 270 to 810.
			Animation animation = new TranslateAnimation((offset * 2 + bmpW) * currIndex, (offset * 2 + bmpW) * arg0, 0, 0);
			// 设置动画效果
			switch (arg0) {
			// Tab 0 has no fetch here because InitViewPager already loads it.
			case 0:
				quanbuText.setTextColor(Color.rgb(248, 43, 96));
				touzizhongText.setTextColor(Color.rgb(134, 138, 143));
				huankuanzhongText.setTextColor(Color.rgb(134, 138, 143));
				yihuanqingText.setTextColor(Color.rgb(134, 138, 143));
				break;
			case 1:
				// The flag is cleared right after the call, so a failed fetch is not retried on
				// later selections.
				if (progressFlag1) {
					investment(userId);
					progressFlag1 =false;
				}
				quanbuText.setTextColor(Color.rgb(134, 138, 143));
				touzizhongText.setTextColor(Color.rgb(248, 43, 96));
				huankuanzhongText.setTextColor(Color.rgb(134, 138, 143));
				yihuanqingText.setTextColor(Color.rgb(134, 138, 143));
				break;
			case 2:
				if (progressFlag2) {
					repayment(userId);
					progressFlag2=false;
				}
				quanbuText.setTextColor(Color.rgb(134, 138, 143));
				touzizhongText.setTextColor(Color.rgb(134, 138, 143));
				huankuanzhongText.setTextColor(Color.rgb(248, 43, 96));
				yihuanqingText.setTextColor(Color.rgb(134, 138, 143));
				break;
			case 3:
				quanbuText.setTextColor(Color.rgb(134, 138, 143));
				touzizhongText.setTextColor(Color.rgb(134, 138, 143));
				huankuanzhongText.setTextColor(Color.rgb(134, 138, 143));
				yihuanqingText.setTextColor(Color.rgb(248, 43, 96));
				if (progressFlag3) {
					paidOff(userId);
					progressFlag3 = false;
				}
				break;
			}
			currIndex = arg0;
			// Fill-after keeps the line at its new tab once the 300 ms animation ends.
			animation.setFillAfter(true);
			animation.setDuration(300);
			imageView.startAnimation(animation);
		}

	}
	
	/**
	 * Shows ProgressDialog only when the target tab has not been fetched yet, then switches the
	 * page. The resulting onPageSelected starts the fetch, and its callback closes the dialog.
	 * Swiping to a tab fetches without showing this dialog.
	 */
	private class BottomOnClickListener implements View.OnClickListener {
		private int index = 0;

		public BottomOnClickListener(int i) {
			this.index = i;
		}
		@Override
		public void onClick(View v) {
			if (index ==1&&progressFlag1) {
				ProgressDialog.progress(YiTouZiChanActivity.this);
			}else if (index ==2&&progressFlag2) {
				ProgressDialog.progress(YiTouZiChanActivity.this);
			}else if (index ==3&&progressFlag3) {
				ProgressDialog.progress(YiTouZiChanActivity.this);
			}
			yitouzichanBottomViewPager.setCurrentItem(index);
		}
	}

}
