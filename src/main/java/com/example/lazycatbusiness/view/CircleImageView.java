/*
 * Draws the image clipped to a circle centred in the view, with a radius of half the shorter side.
 * A 200×100 view gets a circle of radius 50 at (100, 50); drawing outside the circle is clipped
 * away.
 */
package com.example.lazycatbusiness.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片裁成以控件中心为圆心、短边一半为半径的圆来显示。
 */
public class CircleImageView extends ImageView {

	/**
	 * Reused on every draw so onDraw allocates no new Path.
	 */
	private final Path mClipPath = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mClipPath.reset();
		mClipPath.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
		// save/restore limit the clip to this image draw; without restore, later drawing on the
		// same canvas would stay clipped.
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
