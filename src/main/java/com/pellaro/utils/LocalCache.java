/*
 * Stores account entries in one Base64-encoded file under the external storage "qytx" folder,
 * named from AppConfig.fileNamePrefix. The constructor sets the static path fields that the static
 * isExpired reads, so isExpired sees empty paths until a LocalCache has been created. isCacheValid
 * combines the age check with a read, and parseUsers splits the decoded text into entries.
 */
package com.pellaro.utils;

import android.os.Environment;
import android.util.Log;

import com.pellaro.api.AppConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LocalCache {
	/**
	 * Static and overwritten by every constructor call, so all instances and isExpired share the
	 * most recently set prefix.
	 */
	private static String baseDir = "";
	private static String fileName = "";
	private File dir;
	private File file;

	public LocalCache() {
		baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		baseDir = baseDir + "/qytx/";
		fileName = AppConfig.fileNamePrefix + "qiyutx";
		dir = new File(baseDir);
		file = new File(baseDir + fileName);
	}

	/**
	 * 缓存文件是否已超时
	 */
	public static boolean isExpired() {
		// Returns false for a missing or unreadable file, and true once its modification time is
		// older than the fixed threshold of 889032704 ms.
		boolean isExpired = false;
		File video = new File(baseDir + fileName);
		if (video.exists()) {
			try {
				// Opening and closing a stream confirms the file can be read before its age is
				// used.
				new FileInputStream(video).close();
				Log.i("kk", "文件文件创建时间"
						+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date((long) video.lastModified())));
				if (System.currentTimeMillis() - video.lastModified() > 889032704L) {
					isExpired = true;
				} else {
					isExpired = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isExpired;
	}

	/**
	 * 文件缓存内容写入文件
	 */
	public void save(String username, String password,String encryption,String value) {
		// An empty value means one new entry is built as username:password:encryption#, and
		// nothing is written if any part is empty. The file is replaced, not appended, so a value
		// passed in must already hold any earlier entries.
		if("".equals(value)){
			if("".equals(username)||"".equals(password)||"".equals(encryption)){
				return;
			}else{
				value =username+":"+password+":"+encryption+ "#";
			}
		}
		value = Base64Codec.encode(value.getBytes());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String filename = LocalCache.baseDir + LocalCache.fileName;
		try (FileOutputStream os = new FileOutputStream(filename)) {
			os.write(value.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 判断本地缓存是否有效
	 */
	public boolean isCacheValid() {
		String content = null;

		// An expired file is reported invalid but kept; only a file that exists yet fails to read
		// or decode is deleted.
		if (isExpired()) {
			Log.i("kk", "文件超时了");
			return false;
		} else {
			if (file.exists()) {
				content = read();
			}

			if (file.exists() && content != null) {
				return true;
			} else if (file.exists() && content == null) {
				file.delete();
			}
		}
		return false;
	}

	/**
	 * Line breaks are dropped before decoding, so the encoded text is handled as one line. Any
	 * error, including a missing file, returns null.
	 */
	public String read() {
		String result = "";
		try {
			FileInputStream inputStream = new FileInputStream(file);
			InputStreamReader reader = new InputStreamReader(inputStream);
			BufferedReader buffer = new BufferedReader(reader);
			StringBuffer strBuffer = new StringBuffer();
			String line;
			while ((line = buffer.readLine()) != null) {
				strBuffer.append(line);
			}
			result = strBuffer.toString();
			result = Base64Codec.decode(result);

			buffer.close();
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}
	/**
	 * Entries are keyed "user0", "user1" and so on in file order; e.g. "a:b:c#d:e:f#" gives two
	 * entries because split drops the trailing empty piece. A null read throws inside the try and
	 * yields an empty map.
	 */
	public Map<String,String> parseUsers(){
		Map<String,String> maps = new HashMap<String,String>();
		try {
			//用户名  密码
			String str = read();
			String [] arrs = str.split("#");
			for(int i=0;i<arrs.length;i++){
				maps.put("user"+i, arrs[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return maps;
	}

}
