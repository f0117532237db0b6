/*
 * Draws the current image as a center-cropped circle with an optional stroke ring in the margin
 * around it. Border width and color come from XML attributes in the styled constructor, and
 * default to 0 and black. Each onDraw turns the drawable into a bitmap through getBitmap, then
 * scales and centers it with a shader matrix before painting the ring.
 */
package com.alromex.DIYlass;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.alromex.R;

/**
 * 圆形头像，带边框
 */
public class CircleImageView extends ImageView {
	private int borderWidth = 0;
	private int borderColor = Color.BLACK;
	private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Reused across draws; setScale in onDraw resets it before the translation is added.
	 */
	private Matrix matrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		a.recycle();
	}

	// 每次绘制都取当前的图片，所以setImageBitmap/Drawable/Resource之后会重新绘制
	@Override
	protected void onDraw(Canvas canvas) {
		// ImageView's own drawing is not invoked, so scaleType has no effect and the image appears
		// only through this circle.
		Bitmap bitmap = getBitmap(getDrawable());
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// The circle is inset by borderWidth so the ring drawn later still fits inside the view.
		float radius = Math.min(cx, cy) - borderWidth;
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// The larger ratio makes the bitmap cover the whole diameter and crops the longer side.
		// For example, a 200x200 view with border 4 gives radius 96, and a 400x300 bitmap gets
		// scale max(0.48, 0.64) = 0.64, so it becomes 256x192 and is shifted by (-28, 4) to center
		// it.
		float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
		shader.setLocalMatrix(matrix);
		bitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, bitmapPaint);
		if (borderWidth > 0) {
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(borderWidth);
			borderPaint.setColor(borderColor);
			// A stroke is centered on its path, so radius + borderWidth/2 makes the ring span from
			// radius to radius + borderWidth.
			canvas.drawCircle(cx, cy, radius + borderWidth / 2f, borderPaint);
		}
	}

	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Other drawables are rasterized at their intrinsic size, or at the view size when they
		// report none. Each side is at least 1 pixel, so createBitmap never gets 0.
		int w = Math.max(1, drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
