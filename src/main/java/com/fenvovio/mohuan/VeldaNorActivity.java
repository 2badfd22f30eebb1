/*
 * Lets the user set a gesture password by drawing the same pattern twice. A GestureContentView
 * reports each finished drawing to onGestureCodeInput, which takes one of four branches based on
 * mFirstPassword: too short, first drawing, matching second drawing, or mismatch. On a match the
 * code is saved as handPwd for the last user, and MainActivity opens.
 */
package com.fenvovio.mohuan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldanor.demo.GestureContentView;
import com.veldanor.demo.GestureDrawline;

/**
 * 设置手势密码：画两次一样的手势，存为当前用户的handPwd
 */
public class VeldaNorActivity extends Activity {
	/** 手势密码容器 **/
	private FrameLayout mGestureContainer;
	/** 手势密码View **/
	private GestureContentView mGestureContentView;
	private TextView mTextTip;
	/** 第一次画的密码 **/
	private String mFirstPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_she_zhi_shou_shi_mi_ma);
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		mGestureContentView = new GestureContentView(this, false, "", new GestureDrawline.GestureCallBack() {

			@Override
			public void onGestureCodeInput(String inputCode) {
				// A code shorter than 4 points is rejected without touching mFirstPassword, so a
				// short second attempt keeps the first drawing.
				if (inputCode.length() < 4) {
					mTextTip.setText("最少连接4个点，请重新绘制");
				} else if (mFirstPassword == null) {
					mFirstPassword = inputCode;
					mTextTip.setText("请再次绘制手势密码");
				} else if (inputCode.equals(mFirstPassword)) {
					//实例化SharedPreferences对象（第一步） 
					SharedPreferences mySharedPreferences1 = getSharedPreferences("lastlogin", Activity.MODE_PRIVATE);
					// The preferences file is named after the last user recorded in lastlogin, so
					// each user keeps a separate handPwd.
					SharedPreferences mySharedPreferences = getSharedPreferences(mySharedPreferences1.getString("lastUser", ""),
							Activity.MODE_PRIVATE);
					//实例化SharedPreferences.Editor对象（第二步） 
					SharedPreferences.Editor editor = mySharedPreferences.edit();
					//用putString的方法保存数据 
					editor.putString("handPwd", inputCode);
					//提交当前数据 
					editor.commit();
					Toast.makeText(VeldaNorActivity.this, "手势密码设置成功", Toast.LENGTH_SHORT).show();
					// This screen finishes after starting MainActivity, so Back does not return to
					// gesture setup.
					startActivity(new Intent(VeldaNorActivity.this, MainActivity.class));
					finish();
				} else {
					// A mismatch also discards the first drawing, so the user has to draw twice
					// again.
					mFirstPassword = null;
					mTextTip.setText("与上一次绘制不一致，请重新绘制");
				}
				// Runs after every branch and clears the drawn lines at once, with zero delay.
				mGestureContentView.clearDrawlineState(0L);
			}

			@Override
			public void checkedSuccess() {

			}

			@Override
			public void checkedFail() {

			}
		});
		mGestureContentView.setParentView(mGestureContainer);
	}
}
