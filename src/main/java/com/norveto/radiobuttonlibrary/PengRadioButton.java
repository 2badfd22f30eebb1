/*
 * A RadioButton that reads its four compound drawables, and an optional pixel size for each, from
 * custom XML attributes. The constructor sizes each drawable with size and installs all four with
 * setCompoundDrawables, which uses the bounds set here.
 */
package com.norveto.radiobuttonlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 可以指定四周图片大小的RadioButton
 */
public class PengRadioButton extends RadioButton {

	public PengRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PengRadioButton);
		// A missing size attribute gives -1, and so does an explicit 0. size treats both as a
		// request to use the drawable's own size.
		Drawable left = size(a.getDrawable(R.styleable.PengRadioButton_peng_drawableLeft),
				a.getDimensionPixelSize(R.styleable.PengRadioButton_peng_drawableLeftWith, -1),
				a.getDimensionPixelSize(R.styleable.PengRadioButton_peng_drawableLeftHeight, -1));
		Drawable top = size(a.getDrawable(R.styleable.PengRadioButton_peng_drawableTop),
				a.getDimensionPixelSize(R.styleable.PengRadioButton_peng_drawableTopWith, -1),
				a.getDimensionPixelSize(R.styleable.PengRadioButton_peng_drawableTopHeight, -1));
		Drawable right = size(a.getDrawable(R.styleable.PengRadioButton_peng_drawableRight),
				a.getDimensionPixelSize(R.styleable.PengRadioButton_peng_drawableRightWith, -1),
				a.getDimensionPixelSize(R.styleable.PengRadioButton_peng_drawableRightHeight, -1));
		Drawable bottom = size(a.getDrawable(R.styleable.PengRadioButton_peng_drawableBottom),
				a.getDimensionPixelSize(R.styleable.PengRadioButton_peng_drawableBottomWith, -1),
				a.getDimensionPixelSize(R.styleable.PengRadioButton_peng_drawableBottomHeight, -1));
		// The TypedArray is recycled only after all four drawables and their sizes have been read.
		a.recycle();
		setCompoundDrawables(left, top, right, bottom);
	}

	/** 设置图片大小，没有指定的用图片本身的大小 **/
	private static Drawable size(Drawable d, int width, int height) {
		if (d != null) {
			// Width and height fall back independently. For example, a 40 px width with no height
			// on a 24 by 24 icon gives bounds of 40 by 24.
			d.setBounds(0, 0, width > 0 ? width : d.getIntrinsicWidth(), height > 0 ? height : d.getIntrinsicHeight());
		}
		return d;
	}
}
