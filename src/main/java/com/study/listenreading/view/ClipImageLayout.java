/*
 * Stacks an image view and a square crop-frame overlay, both filling the layout, and cuts out the
 * framed square. ClipBorderView.onDraw and clip() both take the frame from horizontalPadding and
 * clipSide, so what is drawn and what is cut always match. clip() needs the layout to be measured
 * first, because it requires a positive width and height.
 */
package com.study.listenreading.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 头像裁剪：可缩放拖动的图片，上面盖一个正方形裁剪框，clip()返回框内的图
 */
public class ClipImageLayout extends RelativeLayout {
	private MatrixImageView zoomImageView;
	// 裁剪框距左右两边的距离
	private int horizontalPadding;

	public ClipImageLayout(Context context) {
		super(context);
		inIt(context);
	}

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		inIt(context);
	}

	private void inIt(Context context) {
		horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
				getResources().getDisplayMetrics());
		zoomImageView = new MatrixImageView(context);
		zoomImageView.setBackgroundColor(Color.BLACK);
		// Added first, so the border view added next is drawn over it.
		addView(zoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(new ClipBorderView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 载入本地图片，按屏幕大小采样，避免大图占用过多内存 */
	public void setLocalImage(Context context, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int sample = 1;
		// Doubles the sample size while halving once more would still leave the image at least
		// screen-sized in both dimensions. Example: 4320x7680 on a 1080x1920 screen gives 2, then
		// 4, and stops before 8 because 540 < 1080.
		while (options.outWidth / (sample * 2) >= metrics.widthPixels
				&& options.outHeight / (sample * 2) >= metrics.heightPixels) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		zoomImageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
	}

	/** 裁剪出框内的图片 */
	public Bitmap clip() {
		int width = getWidth(), height = getHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The image view is rendered at the layout's own size, so layout coordinates apply to this
		// bitmap directly.
		zoomImageView.draw(new Canvas(bitmap));
		int side = clipSide();
		// The square starts horizontalPadding from the left and is centred vertically, the same
		// place where ClipBorderView draws the frame.
		return Bitmap.createBitmap(bitmap, horizontalPadding, (height - side) / 2, side, side);
	}

	private int clipSide() {
		// The width minus both paddings, capped by the height so the square fits in the layout.
		return Math.min(getWidth() - horizontalPadding * 2, getHeight());
	}

	/** 裁剪框：框外半透明遮罩，框线为白色 */
	private class ClipBorderView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		ClipBorderView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int side = clipSide();
			int left = horizontalPadding, top = (getHeight() - side) / 2;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#aa000000"));
			// Four rectangles above, below, left of and right of the square darken everything
			// outside it and leave the square itself uncovered.
			canvas.drawRect(0, 0, getWidth(), top, paint);
			canvas.drawRect(0, top + side, getWidth(), getHeight(), paint);
			canvas.drawRect(0, top, left, top + side, paint);
			canvas.drawRect(left + side, top, getWidth(), top + side, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(2);
			canvas.drawRect(left, top, left + side, top + side, paint);
		}
	}
}
