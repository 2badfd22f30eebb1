/*
 * A FrameLayout that holds a single GestureDrawline filling it and forwards clear requests to it.
 * Callers construct it with the mode, password and callback meant for the drawline. They then call
 * setParentView to attach it, full size, to a container.
 */
package com.veldanor.demo;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 手势密码容器，里面放画点和连线的GestureDrawline
 */
public class GestureContentView extends FrameLayout {
	private GestureDrawline gestureDrawline;

	/**
	 * @param isVerify 是否验证密码（否则是设置密码）
	 * @param passWord 要验证的密码
	 */
	public GestureContentView(Context context, boolean isVerify, String passWord, GestureDrawline.GestureCallBack callBack) {
		super(context);
		gestureDrawline = new GestureDrawline(context, isVerify, passWord, callBack);
		addView(gestureDrawline, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 放进父容器，占满它 **/
	public void setParentView(ViewGroup parent) {
		// Uses generic ViewGroup layout params, so it can be attached to any kind of parent.
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 延时清除连线 **/
	public void clearDrawlineState(long delayTime) {
		// The delay is passed straight through to the drawline; VeldaNorActivity passes 0 to clear
		// at once.
		gestureDrawline.clearDrawlineState(delayTime);
	}
}
