/*
 * Reads a file from the qytx folder of external storage one byte at a time, each byte becoming a
 * char of equal value. On any error it returns what was read so far, which may be empty.
 */
package com.pellaro.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;

public class SdcardFileReader {

	private static String sdcardRoot;
	
	public static String readSdcardFile(String filePath) {
		StringBuffer sb = new StringBuffer();		
		sdcardRoot=Environment.getExternalStorageDirectory().getAbsolutePath();
		File file = new File(sdcardRoot + "/qytx/"+filePath);
		try {

			FileInputStream fis = new FileInputStream(file);

			while (true) {
				int value = fis.read();
				if (value == -1) {
					break;
				}
				char c = (char) value;
				sb.append(c);
			}
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
