/*
 * Vertical letter index that draws its letters in equal rows and reports the letter under the
 * finger on every touch event.
 */
package com.alromex.liveaddress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的字母索引条
 */
public class AddChooseSlideBar extends View {
	private String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N",
			"P", "Q", "R", "S", "T", "W", "X", "Y", "Z" };
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchLetterChangeListenner listenner;

	public AddChooseSlideBar(Context context) {
		super(context);
	}

	public AddChooseSlideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListenner listenner) {
		this.listenner = listenner;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float h = (float) getHeight() / letters.length;
		paint.setColor(Color.GRAY);
		// Text fits 80% of the row height or of the view width, whichever is smaller, and the
		// baseline sits 80% down each row.
		paint.setTextSize(Math.min(h * 0.8f, getWidth() * 0.8f));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < letters.length; i++) {
			canvas.drawText(letters[i], getWidth() / 2f, h * i + h * 0.8f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Maps y to a row: a height of 660 gives 30 px rows, so y 95 becomes index 3, "D". Touches
		// above or below clamp to the first or last letter.
		int index = (int) (event.getY() / getHeight() * letters.length);
		index = Math.max(0, Math.min(index, letters.length - 1));
		if (listenner != null) {
			listenner.onTouchLetterChange(event, letters[index]);
		}
		// Returning true keeps move and up events coming after the down.
		return true;
	}

	public interface OnTouchLetterChangeListenner {
		void onTouchLetterChange(MotionEvent event, String letter);
	}
}
