/*
 * Draws a row of page-indicator dots aligned to the bottom-right corner of the view, with the
 * current page in red and the others in white. setData sets the page and count; onDraw then places
 * the dots from the right edge and asks for another draw.
 */
package com.galnovex.ma.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 继承自View的自定义组件。
 */
public class PointView extends View {

	int cur = 0;

	int num = 0;

	Paint paint1;

	Paint paint2;

	int cx;

	int cy;

	public PointView(Context context) {
		super(context);
		init();
	}

	public PointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PointView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public void setData(int cur, int num) {
		// Dots are placed by distance from the right edge, so the page index is mirrored; for num
		// 3 and cur 0 the stored value is 2, which marks the leftmost dot.
		this.cur = num - cur - 1;
		this.num = num;
	}

	private void init() {
		// 用于画当前页点的画笔
		paint1 = new Paint();
		paint1.setTextSize(28);
		paint1.setColor(Color.RED);
		paint1.setStyle(Paint.Style.FILL);
		paint1.setStrokeJoin(Paint.Join.ROUND);
		paint1.setFakeBoldText(true);
		paint1.setAntiAlias(true);
		// 用于画页签点的画笔
		paint2 = new Paint();
		paint2.setTextSize(28);
		paint2.setColor(Color.WHITE);
		paint2.setStyle(Paint.Style.FILL);
		paint2.setStrokeJoin(Paint.Join.ROUND);
		paint2.setFakeBoldText(true);
		paint2.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 获取当前控件的长宽
		cx = getWidth();
		cy = getHeight();
		// 画页签。
		for (int i = num - 1; i >= 0; i--) {
			// Dot i is centred 15 * i + 15 px left of the right edge and 10 px above the bottom
			// with radius 5, so with i 0 to 2 the centres sit 15, 30 and 45 px from the edge.
			if ( i == cur) {
				canvas.drawCircle(cx - i * 15 - 15, cy - 10, 5, paint1);
			} else {// 其它
				canvas.drawCircle(cx - i * 15 - 15, cy - 10, 5, paint2);
			}
		}
		// 刷新页面。
		postInvalidate();
		super.onDraw(canvas);
	}
}
