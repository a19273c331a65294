/*
 * Downloads an image on a background thread, saves it as a JPEG under DCIM/Camera and shows a
 * toast with the outcome. startDownload fills the static fields that downloadTask reads, and
 * resultHandler shows the resultMessage the task set. A second call before the first finishes
 * replaces the URL and context in use.
 */
package com.pellaro.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pellaro.api.AppConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

public class PictureSaver {
	
	private static String pictureUrl;
	private static Context appContext;
	private static Bitmap pictureBitmap;
	private static String resultMessage="图片保存失败！";

	private static AccountStore prefs;
	private static String successTip;
	private static String failTip;

	private static Runnable downloadTask = new Runnable() {
		@Override
		public void run() {

			try {

				// An empty URL skips the download and saves the bitmap left from an earlier call;
				// if that is null, the task ends with the failure message.
				if (!TextUtils.isEmpty(pictureUrl)) {
					InputStream is = new URL(pictureUrl).openStream();
					pictureBitmap = BitmapFactory.decodeStream(is);
					is.close();
				}
				PictureSaver.saveBitmap(pictureBitmap);
				// Tips saved by SdkStringLoader take priority over AppConfig strings.
				resultMessage = !TextUtils.isEmpty(successTip) ? successTip
						: AppConfig.getString(appContext, "qytx_img_success");

			} catch (IOException e) {
				resultMessage = !TextUtils.isEmpty(failTip) ? failTip
						: AppConfig.getString(appContext, "qytx_img_fail");
				e.printStackTrace();
			} catch (Exception e) {
				resultMessage = !TextUtils.isEmpty(failTip) ? failTip
						: AppConfig.getString(appContext, "qytx_img_fail");
				e.printStackTrace();
			}
			resultHandler.sendMessage(resultHandler.obtainMessage());
		}
	};

	/**
	 * Created with no Looper argument, so it binds to the thread that first loads this class, and
	 * the toast runs on that thread.
	 */
	private static Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d("PictureActivity", resultMessage);
			Toast.makeText(appContext, resultMessage, Toast.LENGTH_SHORT)
					.show();
		}
	};

	public static void startDownload(Context context,String url) {		
		PictureSaver.appContext = context;
		pictureUrl = url;
		prefs = new AccountStore(context);
		successTip = prefs.getString("sdklaguage", "TipT6");		
		failTip = prefs.getString("sdklaguage", "TipT7");

		new Thread(downloadTask).start();

	}

	public static void saveBitmap(Bitmap bitmap) throws IOException {

		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/");
		if(!dir.exists())  
			dir.mkdirs();  
		
		String filename =UUID.randomUUID().toString()+".jpg";		
		// A random UUID name keeps earlier saves. The scan broadcast, which needs appContext from
		// startDownload, makes the file visible to gallery apps.
		File saveFile = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/DCIM/Camera/" + filename);								
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(saveFile));
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
		
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  
	    Uri uri = Uri.fromFile(saveFile);  
	    intent.setData(uri);  
	    appContext.sendBroadcast(intent);
	    				
	}
}
