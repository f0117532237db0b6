/*
 * Scans codes from the camera preview. The camera opens once the surface exists and the activity
 * is resumed, and it is released on pause. Each preview frame is decoded with ZXing on a new
 * thread when no decode is running, and the outcome is posted back to the UI thread. The first
 * decoded text beeps, vibrates and is returned as the "result" extra with RESULT_OK.
 */
package com.alromex.home;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;

import com.example.alromex.R;
import com.calvolia.alromex.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.alromex.Tool.ToastTool;

/**
 * 二维码扫描：相机预览，逐帧用ZXing解码，成功后返回"result"
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * decoding allows one background decode at a time, and done blocks any result after the first.
	 */
	private boolean hasSurface, decoding, done;
	private int width, height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_capture);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume the surface may not exist yet; surfaceCreated opens the camera then.
		if (hasSurface) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// Clearing the callback first stops frames from arriving during release.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void openCamera() {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			Camera.Parameters params = camera.getParameters();
			if (params.getSupportedFocusModes() != null && params.getSupportedFocusModes()
					.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(params);
			}
			// The preview size is read once here and used to interpret every frame.
			width = params.getPreviewSize().width;
			height = params.getPreviewSize().height;
			// Rotates only the on-screen preview; frame bytes keep the sensor orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			ToastTool.showToast(context, "无法打开相机");
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		// Frames that arrive while a decode runs are dropped, not queued.
		if (decoding || done || data == null) {
			return;
		}
		decoding = true;
		final int w = width, h = height;
		new Thread() {
			@Override
			public void run() {
				String text = null;
				try {
					Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
							new PlanarYUVLuminanceSource(data, w, h, 0, 0, w, h, false))));
					text = result.getText();
				} catch (Exception e) {
					// 本帧没有识别到二维码
				}
				final String found = text;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Reset on the UI thread so a later frame can start the next decode.
						decoding = false;
						if (found != null && !done) {
							onDecoded(found);
						}
					}
				});
			}
		}.start();
	}

	// 识别成功：提示音、振动，返回结果
	private void onDecoded(String text) {
		done = true;
		MediaPlayer player = MediaPlayer.create(this, R.raw.beep);
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(200);
		}
		setResult(RESULT_OK, new Intent().putExtra("result", text));
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
