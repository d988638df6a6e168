/*
 * Draws a square prize wheel: a background image scaled into a square 70 percent of the shorter
 * screen side, with six labels written along a circle around its centre, one per 60-degree sector.
 * The size is fixed when the view is created and reported from onMeasure whatever the parent
 * allows. setLabels swaps the texts used the next time the view draws.
 */
package com.bridetra.platform.single.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.util.DeviceUtil;

public class DKDrawTurntableView extends View {
	private Paint paint;
	private Bitmap background;
	private Rect srcRect;
	private Rect dstRect;
	private float density;

	private float centerX;
	private float centerY;
	private float angle;
	private int width;
	private int height;

	private String[] labels = { "充值卡10元", "神秘大奖", "中秋节大礼包", "再接再厉 ", "可惜，没中奖！",
	        "消灭星星激活码" };

	/**
	 * Only the length of this array is used: it sets how many labels onDraw draws, so labels must
	 * hold at least six entries.
	 */
	private int[] angles = { 0, 60, 60, 60, 60, 60 };

	public DKDrawTurntableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DKDrawTurntableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public DKDrawTurntableView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;

		paint = new Paint();

		final int tScreenWidth = DeviceUtil.getScreenWidth(context);
		final int tScreenHeight = DeviceUtil.getScreenHeight(context);

		final int tMinLen =
		        tScreenHeight < tScreenWidth ? tScreenHeight : tScreenWidth;

		// Example: a 1080 by 1920 screen gives a square of 756 by 756 pixels.
		width = height = tMinLen * 7 / 10;

		//背景图。注意，若背景图不为正方形，则绘制时将会变形。
		background =
		        BitmapFactory
		                .decodeResource(context.getResources(),
		                        ResourceHelper.getDrawableId(context,
		                                "dk_draw_circle"));

		srcRect =
		        new Rect(0, 0, background.getWidth(), background.getHeight());
		dstRect = new Rect(0, 0, width, height);

	}

	public void setLabels(String[] labels) {
		// Null or fewer than six labels are ignored and the current ones are kept; entries after
		// the sixth are never drawn.
		if (labels == null || labels.length < 6) {
			return;
		}
		this.labels = labels;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(background, srcRect, dstRect, paint);
		centerX = width / 2;
		centerY = height / 2;

		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		paint.setFakeBoldText(true);

		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
		        15, getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
		// Each label is drawn between save and restore, so every rotation is absolute: label i
		// sits at 90 + 60i degrees once angle has been raised. The path is a clockwise circle
		// whose radius is one third of the width, 252 pixels for a 756-pixel view.
		angle = 30;
		Path path = new Path();
		path.addCircle(centerX, centerY, 2 * centerX / 3, Path.Direction.CW);
		for (int i = 0; i < angles.length; i++) {
			canvas.save();
			angle += 60;
			canvas.rotate(angle, centerX, centerY);
			String currentMsg = labels[i];
			// Shorter labels get larger type, and lengths under four count as four. Example: width
			// 756, density 3 and a four-character label give 756 times pi over 120, about 19.8,
			// truncated to 19 sp.
			int currentTxtLen = currentMsg.length();
			// 根据当前文字个数计算出当前文字的长度
			if (currentTxtLen < 4) {
				currentTxtLen = 4;
			}
			// 这里的10*density为每个文字的长度
			paint.setTextSize(TypedValue
			        .applyDimension(TypedValue.COMPLEX_UNIT_SP,
			                (int) (width * Math.PI / (currentTxtLen * 10
			                        * density)), getResources()
			                        .getDisplayMetrics()));
			paint.setColor(i % 2 == 0 ? Color.BLACK : Color.RED);
			canvas.drawTextOnPath(labels[i], path, 0, 0, paint);
			canvas.restore();
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores both measure specs; the view always asks for its precomputed square.
		setMeasuredDimension(width, height);
	}
}
