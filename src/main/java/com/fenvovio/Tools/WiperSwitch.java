/*
 * A toggle view drawn by hand. A click goes through performClick, which flips the checked flag,
 * redraws the view and tells the listener the new state. setChecked on its own changes the state
 * without notifying anyone. onDraw paints a rounded track and a white knob whose side depends on
 * the state.
 */
package com.fenvovio.Tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点一下切换开/关，并回调OnChanged
 */
public class WiperSwitch extends View {
	private boolean checked;
	private OnChangedListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Created once and reused on every draw, so onDraw allocates nothing.
	 */
	private RectF rect = new RectF();

	public WiperSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 50 by 28 dp, which is 100 by 56 px at density 2. An exact spec from
		// the parent, or a smaller AT_MOST limit, overrides it.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = getHeight() / 2f;
		// 开：绿色底，圆钮在右；关：灰色底，圆钮在左
		paint.setColor(checked ? 0xFF4CD964 : 0xFFCCCCCC);
		rect.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		// The knob's centre sits one radius in from the chosen end, and its radius is 3 px less
		// than the track's, leaving a thin rim.
		canvas.drawCircle(checked ? getWidth() - r : r, r, r - 3, paint);
	}

	@Override
	public boolean performClick() {
		// The state is flipped before the listener runs, so the listener receives the new value.
		setChecked(!checked);
		if (listener != null) {
			listener.OnChanged(this, checked);
		}
		return super.performClick();
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	public interface OnChangedListener {
		void OnChanged(WiperSwitch wiperSwitch, boolean checkState);
	}
}
