/*
 * Shows a banner pager above a paged list of loan rows. Both are filled by POST requests to
 * Ipconfig.IP, each sending its JSON map through MyPost.endecode as the single "value" parameter.
 * onCreateView calls initView, which starts the first list load (getP2pData) and the banner load
 * (getAdvs), then opens the progress dialog. Handler message 3 closes that dialog once both
 * progressFlag1 and progressFlag2 are set, or after a connection failure. Banner images and their
 * links are saved to files named by index, so offline the pager is rebuilt from ALBUM_PATH and
 * selectimageUrl supplies each link. The first list page is kept in P2pCache and shown again when
 * the list request cannot reach the server.
 */
package com.fenvovio.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.fenvovio.Bean.Advers;
import com.fenvovio.Bean.BillMessage;
import com.fenvovio.Tools.ChildViewPager;
import com.fenvovio.Tools.MyP2pAdapter;
import com.fenvovio.Tools.MyPost;
import com.fenvovio.Tools.MyViewPagerAdapter;
import com.fenvovio.Tools.NoScrollListView;
import com.fenvovio.mohuan.ActivityDetailActivity;
import com.fenvovio.mohuan.R;
import com.fenvovio.mohuan.TouzhiDetailActivity;
import com.fenvovio.util.Ipconfig;
import com.fenvovio.util.P2pCache;
import com.fenvovio.util.ProgressDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * Implements OnPageChangeListener only so that onPageSelected can move the indicator dot. The
 * other two callbacks are left empty.
 */
public class P2PFragment extends Fragment implements ViewPager.OnPageChangeListener {
	private NoScrollListView noScrollListView;
	MyP2pAdapter my;
	private MyViewPagerAdapter vpAdapter;
	private List<View> views;
	private ImageView[] dots;
	private int currentIndex;
	View view;
	int width;
	private ChildViewPager vp;
	List<Advers> pics;
	Bitmap bitmap = null;
	/**
	 * Static, so the rows outlive one fragment instance. List positions from clicks index straight
	 * into this list.
	 */
	public static List<BillMessage> billMessages=new ArrayList<BillMessage>();
	List<BillMessage> getBillMessages;
	Toast toast;
	/**
	 * These three static counters are each pre-incremented and sent with their own request type,
	 * so successive requests carry 1, 2, 3 and so on. The count carries on across fragment
	 * instances.
	 */
	public static int getmoney;
	public static int time1 = 0;
	public static int time = 0;
	private PullToRefreshScrollView scrollView;
	Toast ttToast;
	SharedPreferences mySharedPreferences;
	/**
	 * Pull-down refresh resets this to 1 and load-more adds 1. It is stepped back when a later
	 * page comes back empty or its request fails.
	 */
	int currPage = 1;
	/**
	 * Banner images live on external storage, while their link files live under URL_PATH in the
	 * app's internal files directory.
	 */
	private String ALBUM_PATH = Environment.getExternalStorageDirectory()
			+ "/mohuanImage/";
	private String URL_PATH;
	/**
	 * progressFlag1 is set after banners parse and progressFlag2 after a list page parses.
	 * Whichever success finds both true schedules the dialog close.
	 */
	boolean progressFlag1 = false;
	boolean progressFlag2 = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_p2, null);
		URL_PATH = getActivity().getFilesDir() + "/mohuanUrl/";
		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		initView(view);
		// The dialog opened here is closed later by handler message 3 or by getNewmoney's
		// callbacks.
		ProgressDialog.progress(getActivity());
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the banner auto-scroll, which would otherwise repost itself after the fragment is
		// gone.
		mHandler.removeMessages(1);
		mHandler.removeMessages(2);
	}

	/**
	 * Re-reads the invested amount and the schedule of loan bidid before opening its detail
	 * screen, so the detail shows current figures rather than the list's cached ones.
	 */
	void getNewmoney(int bidid, final int position) {
		KJHttp kjHttp = new KJHttp();
		Map<String, String> map = new HashMap<String, String>();
		map.put("OPT", "11");
		map.put("borrowId", String.valueOf(bidid));
		map.put("getNewmoneytodetail", String.valueOf(++getmoney));
		HttpParams params = new HttpParams();
		params.put("value", MyPost.endecode(new Gson().toJson(map), 1));
		kjHttp.post(Ipconfig.IP, params, false, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// Every failure closes the dialog after a delay; only errorNo -1 gets a message.
				if (ProgressDialog.dialog != null) {
					mHandler.sendEmptyMessageDelayed(3, 500);
				}
				if (errorNo == -1) {
					Toast.makeText(getActivity(), "无法连接到服务器",Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject j = new JSONObject(t);
					double hasinvestedmoney = j
							.getDouble("hasInvestedAmount");
					double schedule = j.getDouble("schedules");
					// The check is an exact equality, so a schedule of 99.5 still opens the detail
					// screen.
					if (schedule == 100) {
						toast.setText("该标已满,请刷新页面或查看其他标");
						toast.show();
						if (ProgressDialog.dialog != null) {
							ProgressDialog.closeProgress();
						}
					} else {
						Intent i = new Intent(getActivity(),
								TouzhiDetailActivity.class);
						// position indexes billMessages, so billMessages must still hold the rows that were on screen
						// when the item was clicked.
						i.putExtra("bid", billMessages.get(position));
						i.putExtra("hasinvestedmoney", hasinvestedmoney);
						i.putExtra("schedule", schedule);
						getActivity().startActivity(i);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ProgressDialog.closeProgress();
				}
			}
		});
	}

	void initView(View v) {
		my = new MyP2pAdapter(getActivity());
		WindowManager wm = getActivity().getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		vp = (ChildViewPager) v.findViewById(R.id.viewpager);
		ViewGroup.LayoutParams vpLayoutParams = vp
				.getLayoutParams();
		// The banner height follows the screen width. For example, 1080 px wide gives 1080 * 0.36
		// = 388.8, which the cast truncates to 388.
		vpLayoutParams.height = (int) (width * 0.36);
		vp.setLayoutParams(vpLayoutParams);
		// billMessages is static and may still hold the rows of an earlier view. It is emptied, so type 2 with
		// currPage 1 appends to an empty list, binds the adapter and writes the offline cache.
		billMessages.clear();
		getP2pData(2);
		getAdvs();
		scrollView = (PullToRefreshScrollView) v.findViewById(R.id.scroll);
		scrollView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
		scrollView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
		scrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		scrollView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载...");
		ttToast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		// Online, the click uses the link of the banner under currentIndex and ignores empty
		// links. Offline, it reads the link file saved under the same index.
		vp.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
			@Override
			public void onSingleTouch() {
				boolean netStatus = detect(getActivity());	
				if(netStatus){	
					if(pics!=null&&!pics.get(currentIndex).getUrl().equals("")){
						Intent intent = new Intent(getActivity(),ActivityDetailActivity.class);
						intent.putExtra("url", pics.get(currentIndex).getUrl());
						startActivity(intent);
					}
				}else{					
					// Offline: use the link cached alongside the banner image
					Intent intent = new Intent(getActivity(),ActivityDetailActivity.class);
					intent.putExtra("url", selectimageUrl(currentIndex));
					startActivity(intent);
				}	
			}
		});
		noScrollListView = (NoScrollListView) v.findViewById(R.id.list);
		noScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Network state is checked before the dialog opens, so an offline click shows only
				// the toast and leaves no dialog open.
				boolean netStatus = detect(getActivity());
				if (netStatus) {
					ProgressDialog.progress(getActivity());
					getNewmoney(billMessages.get(position).getId(), position);
				} else {
					ttToast.setText("检查网络");
					ttToast.show();
				}
			}
		});
		
		views = new ArrayList<View>();
		vp.setOnPageChangeListener(this);
		// Down and move events stop the scroll view from stealing horizontal swipes, and up
		// releases it. Returning false lets the pager still handle every event.
		vp.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					scrollView.requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_UP:
					scrollView.requestDisallowInterceptTouchEvent(false);
					break;
				case MotionEvent.ACTION_MOVE:
					scrollView.requestDisallowInterceptTouchEvent(true);
					break;
				}
				return false;
			}
		});
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				// PULL_FROM_START is the pull-down refresh, and any other mode is load-more. bb
				// drops a second pull while a list request is still pending.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					if (!bb) {
						bb = true;
						currPage = 1;
						getP2pData(1);
					}
				} else {
					if (!bb) {
						bb = true;
						currPage += 1;
						getP2pData(2);
					}
				}

			}
		});
	}

	/**
	 * Needs pics already parsed. It builds one ImageView per banner, loaded by KJBitmap from
	 * Ipconfig.IP0 plus the file name, and replaces the pager adapter.
	 */
	private void initImageView() {
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		KJBitmap kjBitmap = new KJBitmap();
		if (views != null&&views.size()>0) {
			views.clear();
		}
		for (int i = 0; i < pics.size(); i++) {
			ImageView iv = new ImageView(getActivity());
			iv.setLayoutParams(mParams);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			kjBitmap.display(iv,Ipconfig.IP0+ pics.get(i).getImage_filename());
			views.add(iv);
		}
		vpAdapter = new MyViewPagerAdapter(views);
		vp.setAdapter(vpAdapter);
		initDots(view);
		// Store banner images and their links locally for offline display
		new Thread(new Runnable() {
			@Override
			public void run() {
				URL url;
				try {
					// Each image is downloaded a second time on this thread only to save it. An
					// IOException on one banner ends the loop, so later banners are not saved that
					// round.
					for (int i = 0; i < pics.size(); i++) {
						String imageUrl = Ipconfig.IP0
								+ pics.get(i).getImage_filename();
						url = new URL(imageUrl);
						InputStream is = url.openStream();
						bitmap = BitmapFactory.decodeStream(is);
						is.close();
						// Files are named by index, e.g. banner 2 becomes "2image.jpg" and
						// "2imageUrl.txt". The offline pager and selectimageUrl(currentIndex)
						// depend on this naming. An image that cannot be decoded is not saved.
						if (bitmap != null) {
							saveFile(bitmap, i + "image.jpg");
						}
						put(pics.get(i).getUrl(), i + "imageUrl");
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Builds one dot per banner and starts auto-scroll only when there are at least two banners. A
	 * single banner gets neither dots nor scrolling.
	 */
	private void initDots(View v) {
		if(pics.size()>1){
		LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mParams.setMargins(20, 0, 0, 0);
		ll.removeAllViews();
		for (int i = 0; i < pics.size(); i++) {
			ImageView iv = new ImageView(getActivity());
			iv.setLayoutParams(mParams);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(R.drawable.dot);
			ll.addView(iv);
		}
		// dots mirrors the children of ll in order, so dots[i] stands for page i. The tag stores
		// that index.
		dots = new ImageView[pics.size()];
		for (int i = 0; i < pics.size(); i++) {
			dots[i] = (ImageView) ll.getChildAt(i);
			dots[i].setEnabled(false);
			dots[i].setTag(i);
		}
		currentIndex = 0;
		dots[currentIndex].setEnabled(true);
		// Starts the online auto-scroll loop, which handler case 1 keeps reposting every 5000 ms.
		mHandler.sendEmptyMessageDelayed(1, 5000);
		}
	}

	/**
	 * Offline counterpart of initDots. It counts every file in ALBUM_PATH instead of pics, so
	 * three saved images give three dots, and it starts message 2 rather than 1.
	 */
	private void initDots_1(View v) {
		File[] files = new File(ALBUM_PATH).listFiles();
		if(files.length>1){
		LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mParams.setMargins(20, 0, 0, 0);
		ll.removeAllViews();
		for (int i = 0; i < files.length; i++) {
			ImageView iv = new ImageView(getActivity());
			iv.setLayoutParams(mParams);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setImageResource(R.drawable.dot);
			ll.addView(iv);
		}
		dots = new ImageView[files.length];
		for (int i = 0; i < files.length; i++) {
			dots[i] = (ImageView) ll.getChildAt(i);
			dots[i].setEnabled(false);
			dots[i].setTag(i);
		}
		currentIndex = 0;
		dots[currentIndex].setEnabled(true);
		mHandler.sendEmptyMessageDelayed(2, 5000);
		}
	}

	/**
	 * Moves the highlight from the old page to positon and records it in currentIndex, which the
	 * banner click then uses to choose a link.
	 */
	private void setCurDot(int positon) {
		dots[positon].setEnabled(true);
		dots[currentIndex].setEnabled(false);
		currentIndex = positon;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		setCurDot(arg0);

	}

	/**
	 * Set when a pull starts and cleared when its list request finishes. The first load from
	 * initView runs with it still false.
	 */
	boolean bb;

	// 1: auto-scroll online banners, 2: auto-scroll cached banners, 3: close the progress dialog
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				int totalcount = pics.size();
				int currentItem = vp.getCurrentItem();
				// Advances one page and wraps at the end. With 3 banners, item 2 gives 2 + 1 == 3,
				// so the pager goes back to 0. Each message reposts itself until onDestroy removes
				// it.
				int item = currentItem + 1 == totalcount ? 0 : currentItem + 1;

				vp.setCurrentItem(item, true);
				sendEmptyMessageDelayed(1, 5000);
				break;
			case 2:
				// Offline pages are recounted from the directory on every tick rather than stored.
				File[] files = new File(ALBUM_PATH).listFiles();
				int totalcount1 = files.length;
				int currentItem1 = vp.getCurrentItem();
				int item1 = currentItem1 + 1 == totalcount1 ? 0 : currentItem1 + 1;
				vp.setCurrentItem(item1, true);
				sendEmptyMessageDelayed(2, 5000);
				break;
			case 3:
				ProgressDialog.closeProgress();
				break;
			}
		}
	};

	/**
	 * type 1 is a pull-down refresh and clears billMessages before appending. Type 2 is the first load or the
	 * next page and only appends.
	 */
	void getP2pData(final int type) {
		KJHttp kjHttp = new KJHttp();
		Map<String, String> map = new HashMap<String, String>();
		map.put("time1", String.valueOf(++time1));
		map.put("OPT", "10");
		map.put("currPage", String.valueOf(currPage));
		// These filter fields are all sent empty, so the page is requested without any filtering.
		map.put("apr", "");
		map.put("amount", "");
		map.put("loanSchedule", "");
		map.put("startDate", "");
		map.put("endDate", "");
		map.put("loanType", "");
		map.put("minLevelStr", "");
		map.put("maxLevelStr", "");
		map.put("orderType", "");
		map.put("keywords", "");
		HttpParams params = new HttpParams();
		params.put("value", MyPost.endecode(new Gson().toJson(map), 1));
		kjHttp.post(Ipconfig.IP, params, false, new HttpCallBack() {

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// A reply that comes after this fragment has left its activity is dropped: billMessages
				// belongs to the view that replaced it.
				if (getActivity() == null) {
					return;
				}
				if (errorNo == -1) {
					Toast.makeText(getActivity(), "无法连接到服务器",Toast.LENGTH_SHORT).show();
					// Offline fallback. The cached first page is shown and also appended to billMessages, so
					// row clicks can find their loan.
					if (!P2pCache.getCache(getActivity()).equals("")) {
						// Only rows from the cached first page can be restored here. The adapter
						// gets this cached list while billMessages also keeps any rows it already
						// held.
						getBillMessages = new Gson().fromJson(P2pCache
								.getCache(getActivity()),
								new TypeToken<List<BillMessage>>() {
								}.getType());
						for (BillMessage bill : getBillMessages) {
							billMessages.add(bill);
						}
						my.setData(getBillMessages, getActivity()
								.getWindowManager().getDefaultDisplay()
								.getWidth());
						noScrollListView.setAdapter(my);
					}
					mHandler.sendEmptyMessageDelayed(3, 500);

					scrollView.onRefreshComplete();
				} else {
					scrollView.onRefreshComplete();
				}
				// A failed load-more steps currPage back, so the next pull asks for the same page again.
				if (currPage > 1) {
					currPage--;
				}
				bb = false;
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if (getActivity() == null) {
					return;
				}
				try {
					JSONObject j = new JSONObject(t);
					JSONArray json = j.getJSONArray("list");
					getBillMessages = new Gson().fromJson(json.toString(),
							new TypeToken<List<BillMessage>>() {
							}.getType());
					// A non-empty page is appended. An empty page means no more rows, so currPage
					// steps back: an empty reply for page 3 leaves currPage at 2, and the next
					// load-more asks for 3 again.
					if (getBillMessages == null || getBillMessages.size() != 0) {
						// billMessages is emptied only when this response answers a pull-down refresh.
						if (type == 1 && bb) {
							billMessages.clear();
							my.notifyDataSetChanged();
						}
						for (BillMessage bill : getBillMessages) {
							billMessages.add(bill);
						}
						my.setData(billMessages, getActivity().getWindowManager().getDefaultDisplay().getWidth());
						// Only the first page rebinds the adapter and is cached. The cache stores
						// this response's rows, not the whole accumulated list.
						if (currPage == 1) {
							noScrollListView.setAdapter(my);
							P2pCache.saveCache(getActivity(),
									new Gson().toJson(getBillMessages));
						} else {
							my.notifyDataSetChanged();
						}
					} else {
						if (currPage > 1) {
							currPage--;
						}
					}
					bb = false;
					progressFlag2 = true;
					if (progressFlag1 == true && progressFlag2 == true) {
						mHandler.sendEmptyMessageDelayed(3, 500);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This runs even after a parse exception, so the pull indicator always stops once
				// a response arrives.
				scrollView.onRefreshComplete();
			}
		});
	}

	/**
	 * Loads the banner list. On success it replaces the saved banner files with the new ones. On a
	 * connection failure it falls back to the images saved by earlier runs.
	 */
	void getAdvs() {
		KJHttp kjHttp = new KJHttp();
		Map<String, String> map = new HashMap<String, String>();
		map.put("time", String.valueOf(++time));
		map.put("OPT", "122");
		HttpParams params = new HttpParams();
		params.put("value", MyPost.endecode(new Gson().toJson(map), 1));
		kjHttp.post(Ipconfig.IP, params, false, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				if (errorNo == -1 && getActivity() != null) {
					Toast.makeText(getActivity(), "无法连接到服务器", Toast.LENGTH_SHORT).show();
					// The cache counts as present only when the file for index 0 exists. The pager
					// then loads ALBUM_PATH + i + "image.jpg" for each file counted in the
					// directory.
					File mFile = new File(ALBUM_PATH + "0image.jpg");
					if (mFile.exists()) {
						LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						KJBitmap kjBitmap = new KJBitmap();
						File[] files = new File(ALBUM_PATH).listFiles();
						if (views != null && views.size() > 0) {
							views.clear();
						}

						for (int i = 0; i < files.length; i++) {
							ImageView iv = new ImageView(getActivity());
							iv.setLayoutParams(mParams);
							iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
							kjBitmap.display(iv, ALBUM_PATH + i + "image.jpg");
							views.add(iv);
						}
						vpAdapter = new MyViewPagerAdapter(views);
						vp.setAdapter(vpAdapter);
						initDots_1(view);
					}
					// The dialog is closed whether or not cached banners were found.
					mHandler.sendEmptyMessageDelayed(3, 500);
				}
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					boolean netStatus = detect(getActivity());
					// With a network, both cache directories are wiped before initImageView writes
					// fresh files. Without one, the cached pager is shown first, then replaced
					// below by the images from this response.
					if (netStatus) {
						deleteDir(ALBUM_PATH);
						deleteDir(URL_PATH);
					} else {
						File mFile = new File(ALBUM_PATH + "0image.jpg");
						if (mFile.exists()) {
							LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.MATCH_PARENT);
							KJBitmap kjBitmap = new KJBitmap();
							File[] files = new File(ALBUM_PATH).listFiles();
							if (views != null && views.size() > 0) {
								views.clear();
							}
							for (int i = 0; i < files.length; i++) {
								ImageView iv = new ImageView(getActivity());
								iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
								iv.setLayoutParams(mParams);
								kjBitmap.display(iv, ALBUM_PATH + i
										+ "image.jpg");
								views.add(iv);
							}
							vpAdapter = new MyViewPagerAdapter(views);
							vp.setAdapter(vpAdapter);
							initDots_1(view);
						}
					}
					JSONObject j = new JSONObject(t);
					JSONArray json = j.getJSONArray("homeAds");
					// The old list is emptied and then swapped for the newly parsed one.
					if (pics != null && pics.size() > 0) {
						pics.clear();
					}
					pics = new Gson().fromJson(json.toString(),
							new TypeToken<List<Advers>>() {
							}.getType());
					initImageView();
					progressFlag1 = true;
					if (progressFlag1 == true && progressFlag2 == true) {
						mHandler.sendEmptyMessageDelayed(3, 500);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Writes the bitmap as JPEG at quality 80, replacing any file of the same name. mkdir creates
	 * only the last directory level, and IO errors go back to the caller.
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(ALBUM_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(ALBUM_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}

	/**
	 * Stores content as UTF-8 text in URL_PATH/name.txt, replacing an older file. Any exception is
	 * swallowed, so a link that fails to save is simply missing later.
	 */
	public void put(String content, String name) {
		File dirFile = new File(URL_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		try {
			FileOutputStream outStream = new FileOutputStream(URL_PATH + name
					+ ".txt");
			OutputStreamWriter writer = new OutputStreamWriter(outStream,
					"utf-8");
			writer.write(content);
			writer.flush();
			writer.close();
			outStream.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Reads the whole file into a buffer sized by its length and decodes it with the platform
	 * default charset, which is UTF-8 on Android and so matches put. Returns null when the file is
	 * missing or unreadable.
	 */
	public String selectimageUrl(int index) {
		String result = null;
		try {
			File file = new File(URL_PATH, index+ "imageUrl" + ".txt");
			FileInputStream is = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			is.read(data);
			is.close();
			result = new String(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Deletes files first and recurses into subdirectories, because File.delete removes a
	 * directory only when it is empty. A path that does not exist or is not a directory is
	 * ignored.
	 */
	public void deleteDir(String path) {
		File dir = new File(path);
		if (dir != null && dir.exists() && dir.isDirectory()) {
			for (File file : dir.listFiles()) {
				if (file.isFile()) {
					file.delete();
				} else if (file.isDirectory()) {
					deleteDir(file.getPath());
				}
			}
			dir.delete();
		}
	}
	
	/**
	 * Reports true when an active network exists and is available. That does not prove the server
	 * can be reached, which is why the request callbacks handle errorNo -1 separately.
	 */
	public boolean detect(Activity act) {
		boolean status = false;
		ConnectivityManager manager = (ConnectivityManager) act.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo networkinfo = manager.getActiveNetworkInfo();
			if (networkinfo != null && networkinfo.isAvailable()) {
				status = true;
			}
		}
		return status;
	}
}
