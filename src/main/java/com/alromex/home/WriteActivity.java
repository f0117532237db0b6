/*
 * Composes a travel note with a title, text for up to seven days edited through one shared box,
 * and up to nine pictures. Day tabs swap the box's text in and out of texts. Picture slots open
 * the gallery and keep each chosen image in pics as compressed Base64. upload posts the title, the
 * non-blank day texts and the pictures, and closes the screen when the server answers 1001.
 */
package com.alromex.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.alromex.R;
import com.calvolia.alromex.BaseActivity;
import com.alromex.Tool.MyDate;
import com.alromex.Tool.ToastTool;
import com.alromex.volley.BaseStrVolleyInterFace;
import com.alromex.volley.BaseVolleyRequest;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 写游记：标题、每天的内容、最多9张图片
 */
public class WriteActivity extends BaseActivity implements View.OnClickListener {
	private int[] dayIds = { R.id.publish_tv_day1, R.id.publish_tv_day2, R.id.publish_tv_day3,
			R.id.publish_tv_day4, R.id.publish_tv_day5, R.id.publish_tv_day6, R.id.publish_tv_day7 };
	private int[] picIds = { R.id.img_add_pic1, R.id.img_add_pic2, R.id.img_add_pic3, R.id.img_add_pic4,
			R.id.img_add_pic5, R.id.img_add_pic6, R.id.img_add_pic7, R.id.img_add_pic8, R.id.img_add_pic9 };
	private String[] pics = new String[9];// 图片的Base64
	private String[] texts = new String[7];// 每天的内容
	/**
	 * Index in texts of the day whose text is currently in the edit box.
	 */
	private int day = 0;// 当前选中的天
	private EditText publish_edit_title, publish_edit_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_publish);
		publish_edit_title = (EditText) findViewById(R.id.publish_edit_title);
		publish_edit_content = (EditText) findViewById(R.id.publish_edit_content);
		findViewById(R.id.write_img_back).setOnClickListener(this);
		findViewById(R.id.publish_tv_upload).setOnClickListener(this);
		for (int id : dayIds) {
			findViewById(id).setOnClickListener(this);
		}
		for (int id : picIds) {
			findViewById(id).setOnClickListener(this);
		}
		chooseDay(0);
	}

	private void chooseDay(int index) {
		// Saves the box into the old day before switching, so its edits are kept. In onCreate this
		// stores the empty box into day 0.
		texts[day] = publish_edit_content.getText().toString();
		day = index;
		publish_edit_content.setText(texts[day]);
		for (int i = 0; i < dayIds.length; i++) {
			((TextView) findViewById(dayIds[i])).setTextColor(i == index ? getResources().getColor(
					R.color.theme_blbl) : Color.GRAY);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.write_img_back) {
			finish();
		} else if (v.getId() == R.id.publish_tv_upload) {
			upload();
		}
		// Back and upload match neither array, so these loops do nothing for them.
		for (int i = 0; i < dayIds.length; i++) {
			if (v.getId() == dayIds[i]) {
				chooseDay(i);
			}
		}
		for (int i = 0; i < picIds.length; i++) {
			if (v.getId() == picIds[i]) {
				// The slot index is the request code, which onActivityResult uses to find the
				// slot.
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), i);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes beyond the slots belong to other requests and are ignored.
		if (resultCode != RESULT_OK || data == null || requestCode >= picIds.length) {
			return;
		}
		try {
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
			// 压缩到最长边800像素，JPEG质量50
			float s = Math.min(1f, 800f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
			// Math.max(1, ...) keeps each side at least one pixel for very thin images.
			Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * s)),
					Math.max(1, (int) (bitmap.getHeight() * s)), true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			small.compress(Bitmap.CompressFormat.JPEG, 50, baos);
			pics[requestCode] = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			((ImageView) findViewById(picIds[requestCode])).setImageBitmap(small);
		} catch (Exception e) {
			// Any failure reading or compressing leaves the slot as it was.
			ToastTool.showToast(context, "请选择图片上传");
		}
	}

	// 提交游记：有内容的每一天都在同一篇游记里
	private void upload() {
		String url = "http://api.tourshop.example/index.php/Person/addstrategy";
		Map<String, String> params = new HashMap<String, String>();
		params.put("vid", MyDate.getMyVid());
		params.put("title", publish_edit_title.getText().toString());
		// Captures the box, because the current day's text is saved only on switching.
		texts[day] = publish_edit_content.getText().toString();
		for (int i = 0; i < texts.length; i++) {
			if (texts[i] != null && !texts[i].trim().isEmpty()) {
				// Keys follow the day number, so blank days leave gaps: text on days 1 and 3 gives
				// content1 and content3.
				params.put("content" + (i + 1), texts[i]);
			}
		}
		// Pictures are renumbered without gaps: if only the first and fourth slots are filled,
		// they become pic1 and pic2.
		for (int i = 0, n = 1; i < pics.length; i++) {
			if (pics[i] != null) {
				params.put("pic" + n++, pics[i]);
			}
		}
		BaseVolleyRequest.StringRequestPost(context, url, "addstrategy", params,
				new BaseStrVolleyInterFace(context, BaseStrVolleyInterFace.mListener,
						BaseStrVolleyInterFace.mErrorListener) {
					@Override
					public void onMySuccess(String result) {
						try {
							// Any other result code leaves the screen open without a message; a
							// response that fails to parse is only printed.
							if (new JSONObject(result).getString("result").equals("1001")) {
								ToastTool.showToast(context, "发布成功");
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						ToastTool.showToast(context, "发布失败");
					}
				});
	}
}
