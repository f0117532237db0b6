/*
 * Displays the signed-in user's profile and routes edits of it. getpersonaldata fetches the
 * profile by vid and fills the text views and icon; it runs on create and again whenever an editor
 * started with request code 1 returns RESULT_OK. Choosing a new icon starts the picker with
 * request code 0; onActivityResult then decodes the picked image, shrinks it through comp and
 * compressImage, Base64-encodes it with convertIconToString and posts it in uploadimg, whose
 * success reloads the profile. The progress dialog thisDialog is cancelled after a profile reply
 * parses fully.
 */
package com.calvolia.alromex;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.alromex.R;
import com.alromex.DIYlass.CircleImageView;
import com.alromex.Tool.AvilibleTool;
import com.alromex.Tool.MyDate;
import com.alromex.Tool.SharedPreference;
import com.alromex.Tool.ToastTool;
import com.alromex.login.ForgetPasswordActivity;
import com.alromex.person.ChangeCityActivity;
import com.alromex.person.ChangeEmailActivity;
import com.alromex.person.ChangeNicknameActivity;
import com.alromex.person.ChangePhoneNumberActivity;
import com.alromex.person.ChangeSexActivity;
import com.alromex.person.ChangeSignActivity;
import com.alromex.volley.BaseStrVolleyInterFace;
import com.alromex.volley.BaseVolleyRequest;
import com.calvolia.bus93.txapi.TXAuthActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalDataActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout Changenickname;
	private RelativeLayout Changesex;
	private RelativeLayout Changesign;
	private RelativeLayout Changecity;
	private RelativeLayout Changephonenumber;
	private RelativeLayout Changeemail;
	private RelativeLayout Changepassword;

	private RelativeLayout Personal_data_back;
	private RelativeLayout rlyt_changeicon;
	private TextView personal_data_nickname;
	private TextView personal_data_phone;
	private TextView personal_data_email;
	private TextView personal_data_sign;
	private TextView personal_data_area;
	private TextView personal_data_sex;
	private CircleImageView personal_data_icon;// 头像
	/**
	 * Full-size decoded pick; recycled right after comp so only the shrunk copy stays in memory.
	 */
	private Bitmap bitmap;
	private Uri imageFileUri;
	/**
	 * Shrunk bitmap produced by comp, the source of img_upload.
	 */
	private Bitmap yasuobm;
	private String img_upload;// 用于暂时储存头像的Base64格式
	protected String TAG = "getpersonaldata";// 用于日志打印

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_data);
		initView();
		initEvent();
		// The profile request is queued before initDialog; its success handler is what cancels
		// thisDialog.
		getpersonaldata();
		initDialog();
	}

	/**
	 * 从服务器获取个人信息并显示到屏幕上
	 */
	private void getpersonaldata() {

		// The vid query value comes from MyDate and is read when the URL is built.
		String url = "http://api.travelapp.example/index.php/Person/mydetail?vid=" + MyDate.getMyVid();
		StringRequest volleyRequest = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {

					@Override
					public void onResponse(String s) {
						Log.i(TAG, "GET请求成功" + s);
						try {
							JSONObject allMessage = new JSONObject(s);
							JSONObject data = allMessage.getJSONObject("data");
							Log.d("jsontest", "data解析成功！");
							personal_data_nickname
									.setText(data.getString("nickname"));
							personal_data_phone
									.setText(data.getString("mobile"));
							// Sex codes "1" and "2" map to the male and female labels; any other
							// value leaves the previous text in place.
							if (data.getString("sex").equals("1")) {
								personal_data_sex.setText("男");
							} else if (data.getString("sex").equals("2")) {
								personal_data_sex.setText("女");
							}
							// The literal string "false" for area is shown as blank rather than
							// printed.
							if (data.getString("area").equals("false")) {
								personal_data_area.setText("");
							} else {
								personal_data_area.setText(data
										.getString("area"));

							}
							personal_data_sign.setText(data
									.getString("signature"));
							personal_data_email.setText(data.getString("email"));
							imageLoader.displayImage(data.getString("icon"),
									personal_data_icon, options);
							// The returned vid replaces MyDate's copy, and SharedPreference stores
							// the inherited vid field locally.
							MyDate.setMyVid(data.getString("vid"));
							SharedPreference.set(vid, context);// 将用户vid值保存在本地
							// Reached only after every field parsed; a missing key makes getString
							// throw JSONException first, so the dialog stays open.
							thisDialog.cancel();
						} catch (JSONException e) {
							Log.i(TAG, "JSON解析失败");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Failures are only logged; the dialog is not cancelled on this path.
						Log.i(TAG, "GET请求失败 -> " + volleyError.toString());
					}
				});

		volleyRequest.setTag("volleyget");
		mRequestQueue.add(volleyRequest);
	}

	private void initEvent() {
		rlyt_changeicon.setOnClickListener(this);
		Changenickname.setOnClickListener(this);
		Changesex.setOnClickListener(this);
		Changesign.setOnClickListener(this);
		Changeemail.setOnClickListener(this);
		Changecity.setOnClickListener(this);
		Personal_data_back.setOnClickListener(this);
		Changephonenumber.setOnClickListener(this);
		Changepassword.setOnClickListener(this);
		findViewById(R.id.bindqq).setOnClickListener(this);

	}

	private void initView() {
		Changenickname = (RelativeLayout) findViewById(R.id.Changenickname);
		Changesex = (RelativeLayout) findViewById(R.id.Changesex);
		Changesign = (RelativeLayout) findViewById(R.id.Changesign);
		Changephonenumber = (RelativeLayout) findViewById(R.id.Changephonenumber);
		Changeemail = (RelativeLayout) findViewById(R.id.Changeemail);
		Changecity = (RelativeLayout) findViewById(R.id.changecity);
		Changepassword = (RelativeLayout) findViewById(R.id.changepassword);

		Personal_data_back = (RelativeLayout) findViewById(R.id.personal_data_back);
		personal_data_icon = (CircleImageView) findViewById(R.id.personal_data_icon);

		personal_data_nickname = (TextView) findViewById(R.id.personal_data_nickname);
		personal_data_phone = (TextView) findViewById(R.id.personal_data_phone);
		personal_data_email = (TextView) findViewById(R.id.personal_data_email);
		personal_data_sign = (TextView) findViewById(R.id.personal_data_sign);
		personal_data_area = (TextView) findViewById(R.id.personal_data_area);
		personal_data_sex = (TextView) findViewById(R.id.personal_data_sex);
		rlyt_changeicon = (RelativeLayout) findViewById(R.id.rlyt_changeicon);

		

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the image picker started from rlyt_changeicon.
		if (resultCode == RESULT_OK && requestCode == 0) {
			imageFileUri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor actualimagecursor = managedQuery(imageFileUri, proj, null,
					null, null);
			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// moveToFirst positions the cursor on the single picked row before the DATA column is
			// read as a file path.
			actualimagecursor.moveToFirst();
			String picname = actualimagecursor
					.getString(actual_image_column_index);
			if (picname == null) {// 云相册等不给文件路径时，按图片类型判断
				// Example: a type of "image/png" becomes ".png", which the extension check below
				// accepts; a null type becomes the string "null" and falls through to the toast.
				picname = String.valueOf(getContentResolver().getType(imageFileUri)).replace("image/", ".");
			}
			// Matching is by substring of the path or derived type, so only names containing jpg,
			// bmp, png or jpeg proceed to decoding.
			if (picname.contains(".jpg") || picname.contains(".bmp")
					|| picname.contains(".png") || picname.contains(".jpeg")) {
				try {
					bitmap = MediaStore.Images.Media.getBitmap(
							getContentResolver(), imageFileUri);
					yasuobm = comp(bitmap);
					// The full bitmap is recycled once comp has produced its own copy, so it must
					// not be used after this point.
					bitmap.recycle();
					bitmap = null;
					img_upload = convertIconToString(yasuobm);
					// uploadimg reads img_upload, so the encoding has to finish first.
					uploadimg();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				ToastTool.showToast(context, "请选择图片上传");
			}
		}
		// 如果点击Changenickname，Changesex，Changesign，Changecity，Changepassword，Changephonenumber,Changeemail进行相应修改成功后，返回RESULT_OK,1，当前界面重新获取数据
		if (resultCode == RESULT_OK && requestCode == 1) {
			getpersonaldata();
		}
	}

	private void uploadimg() {// 提交上传头像
		String url = "http://api.travelapp.example/index.php/Person/upfilelogo";
		Map<String, String> params = new HashMap<String, String>();
		params.put("vid", MyDate.getMyVid());
		// file carries the Base64 text from convertIconToString, including its line breaks.
		params.put("file", img_upload);
		// 请求网络
		BaseVolleyRequest.StringRequestPost(context, url, "uploadimg", params,
				new BaseStrVolleyInterFace(context,
						BaseStrVolleyInterFace.mListener,
						BaseStrVolleyInterFace.mErrorListener) {
					@Override
					public void onMySuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String resultcode = jsonObject.getString("result");
							// Only "1001" toasts and reloads the profile so the new icon is
							// fetched; other results and parse errors are silent, and onMyError is
							// empty.
							if (resultcode.equals("1001")) {
								Log.d("bbbbb", "上传成功");
								ToastTool.showToast(PersonalDataActivity.this.context, "上传成功");
								getpersonaldata();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onMyError(VolleyError error) {
					}
				});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 返回
		case R.id.personal_data_back:
			PersonalDataActivity.this.finish();
			break;
		// 修改头像
		case R.id.rlyt_changeicon:
			Intent choosePictureIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Request code 0 routes the picked image to the upload branch of onActivityResult.
			startActivityForResult(choosePictureIntent, 0);
			break;
		// 修改昵称
		case R.id.Changenickname:
			Intent changedata1 = new Intent(context,
					ChangeNicknameActivity.class);
			startActivityForResult(changedata1, 1);
			break;
		// 修改性别
		case R.id.Changesex:
			Intent changedata2 = new Intent(context, ChangeSexActivity.class);
			startActivityForResult(changedata2, 1);
			break;
		// 修改个性签名
		case R.id.Changesign:
			Intent changedata3 = new Intent(context, ChangeSignActivity.class);
			startActivityForResult(changedata3, 1);
			break;
		// 修改手机号码
		case R.id.Changephonenumber:
			Intent changedata4 = new Intent(context,
					ChangePhoneNumberActivity.class);
			startActivityForResult(changedata4, 1);
			break;
		// 修改邮箱
		case R.id.Changeemail:
			Intent changedata5 = new Intent(context, ChangeEmailActivity.class);
			startActivityForResult(changedata5, 1);
			break;
		// 修改所在城市
		case R.id.changecity:
			Intent changedata6 = new Intent(context, ChangeCityActivity.class);
			startActivityForResult(changedata6, 1);
			break;
		// 修改密码
		case R.id.changepassword:
			// The password row opens ForgetPasswordActivity with request code 1, so it also
			// refreshes the profile on RESULT_OK.
			Intent changedata7 = new Intent(context, ForgetPasswordActivity.class);
			startActivityForResult(changedata7, 1);
			break;
		// 绑定QQ
		case R.id.bindqq:
			// The binding screen starts without a request code, so returning from it does not
			// reload the profile.
			if (AvilibleTool.isQQClientAvailable(context))
				startActivity(new Intent(context, TXAuthActivity.class));
			else
				ToastTool.showToast(context, "您还未安装QQ客户端");
			break;
		}

	}

	/**
	 * 压缩图片
	 */
	private Bitmap comp(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		// Both branches encode at JPEG quality 50; the bytes in baos are then read twice, first
		// for bounds, then for the sampled decode.
		if (baos.toByteArray().length / 1024 > 64) { // 判断如果图片大于64K,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
			baos.reset(); // 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 这里压缩50%，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		// 现在主流手机比较多是800*480分辨率，所以高和宽我们设置为
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// Example: 1920x1080 gives be 4 (1920/480); 1080x2400 gives be 3 (2400/800). A square
		// image matches neither branch and keeps be 1, whatever its size.
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		// BitmapFactory rounds inSampleSize down to a power of two, so a be of 3 decodes at half
		// width and height.
		newOpts.inSampleSize = be;// 设置缩放比例
		// RGB_565 uses two bytes per pixel instead of four and drops alpha.
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		isBm = new ByteArrayInputStream(baos.toByteArray());
		bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
	}

	/**
	 * 质量压缩
	 */
	private Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 10 is tried first; the loop only runs while the result exceeds 100 KB.
		image.compress(Bitmap.CompressFormat.JPEG, 10, baos);// 质量压缩方法，这里10表示压缩质量，把压缩后的数据存放到baos中
		int options = 100;
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			// options starts at 100, so the retries use quality 50, then 0.
			options -= 50;// 每次都减少50
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		// The decoded bitmap keeps the sampled width and height, so its memory size depends on
		// those, not on the compressed byte count.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap;
	}

	/**
	 * 将bitmap转换成base64字符串
	 * 
	 * @return base64 字符串
	 */
	public static String convertIconToString(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();// 字节数组输出流
		// PNG is lossless, so the quality argument 10 has no effect and the bitmap is re-encoded
		// in full.
		bitmap.compress(Bitmap.CompressFormat.PNG, 10, baos);
		byte[] appicon = baos.toByteArray();// 转为byte数组
		// Base64.DEFAULT wraps the output with line breaks, and the whole string is held in memory
		// for the upload.
		return Base64.encodeToString(appicon, Base64.DEFAULT);

	}
}
