/*
 * Reads a block appended to the end of an APK file, walking backwards from the last byte.
 * readTrailer checks the magic tag and the version string. readPayload then reads the flag, length
 * and payload that sit in front of them, and may DES-decrypt the payload. readDecryptedString
 * turns the bytes into UTF-8 text, and getChannelOrDefault locates the file through the context
 * object.
 */
package com.pellaro.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ApkExtraReader {

	/**
	 * Fixed eight-byte CBC IV; decryption succeeds only if encryption used these same bytes and
	 * the same key.
	 */
	private static final byte[] iv = {1,3,1,4,5,2,0,1};

	/**
	 * 读取apk中的信息，先将信息解密（如果之前加密保存的话） 
	 * 解密的key需要跟之前加密时使用的key一致
	 * @param f      又apk得来的文件
	 * @param key    解密key
	 * @return 读取失败时返回null
	 */
	public static String readDecryptedString(File f, String key) {
		try {
			// Every failure ends here as null. That includes a missing trailer, where readPayload
			// returns null and the String constructor throws.
			return new String(readPayload(f, key), "UTF-8");
		} catch (Exception e) {
			return null;
		}
		
	}

	private static String getApkPath(Object context) {
		try {
			Class<?> clazz = context.getClass();
			// Found by reflection, so any object with a public no-argument getPackageCodePath
			// works.
			Method m = clazz.getMethod("getPackageCodePath", new  Class[0]);
			return (String)m.invoke(context);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取apk配置值，默认值
	 * @param context    提供getPackageCodePath方法的对象，代表当前apk
	 * @param key        解密key。如果之前加密时指定了key，这里就需要传入，
	 *                   要与填写的key一致，才能解密
	 * @param defaultTmp 如果获取配置失败，则返回默认值
	 */
	public static String getChannelOrDefault(Object context, String key, String defaultTmp) {
		File f = new File(getApkPath(context));
		String ret = readDecryptedString(f, key);
		if (ret == null || ret.length() == 0) {
			return defaultTmp;
		} else {
			return ret;
		}
	}

	/**
	 * Reads the two bytes little-endian as a signed value: bytes 0x05, 0x01 give 261. Stored
	 * lengths must stay within 0 to 32767.
	 */
	private static short readShortLE(byte[] b, int pos) {
		ByteBuffer bb = ByteBuffer.allocate(2);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.put(b[pos]);
		bb.put(b[pos + 1]);
		return bb.getShort(0);
	}

	private static void readAt(RandomAccessFile f, long pos, byte[] buf) throws IOException {
		f.seek(pos);
		f.readFully(buf);
	}

	/**
	 * DESKeySpec uses the first eight bytes of the UTF-8 key and throws on shorter keys.
	 */
	private static byte[] desCipher(int mode, String key, byte[] input) throws Exception {
		DESKeySpec dks = new DESKeySpec(key.getBytes("UTF-8"));
		SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
		SecretKey secretkey = skf.generateSecret(dks);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		IvParameterSpec spec = new IvParameterSpec(iv);
		cipher.init(mode, secretkey, spec); 
		return cipher.doFinal(input);
	}

	private static byte[] decrypt(String key, byte[] input) throws Exception {
		return desCipher(Cipher.DECRYPT_MODE, key, input);
	}

	/**
	 * 从文件末尾倒序读取：魔数"MCPT"、版本长度（2字节，小端）、版本字符串。
	 * 返回 {版本字符串起始位置, 版本}，无魔数时版本为null
	 */
	private static Object[] readTrailer(RandomAccessFile f) throws IOException {
		long p;
		byte[] secMagic = "MCPT".getBytes("UTF-8");
		byte[] smb = new byte[secMagic.length];
		p = f.length() - secMagic.length;
		readAt(f, p, smb);
		String version = null;
		if (Arrays.equals(smb, secMagic)) {
			byte[] verLen = new byte[2];
			p -= verLen.length;
			readAt(f, p, verLen);
			int vl = readShortLE(verLen, 0);
			byte[] verBytes = new byte[vl];
			p -= verBytes.length;
			readAt(f, p, verBytes);
			version = new String(verBytes, "UTF-8");
		}
		Object[] props = new Object[2];
		props[0] = p;
		props[1] = version;
		return props;
	}

	private static byte[] readPayload(File file, String key) throws Exception {
		String version;
		long p;
		byte[] secMagic = "MCPT".getBytes("UTF-8");
		byte[] result = null;
		byte[] smb = new byte[secMagic.length];
		RandomAccessFile f = new RandomAccessFile(file, "r");
		Object[] props = readTrailer(f);
		p = (Long)props[0];
		version = (String)props[1];
		// Version 1.1 layout, read backwards: one flag byte, a 2-byte payload length, then the
		// payload. For a file of length 1000 with a 3-byte version, the version starts at 991, the
		// flag at 990, the length at 988, and a 20-byte payload at 968.
		if ("1.1".equals(version)) {
			byte[] useECB = new byte[1];
			p -= useECB.length;
			readAt(f, p, useECB);
			boolean isUseECB = useECB[0] == 1;
			byte[] payloadLen = new byte[2];
			p -= payloadLen.length;
			readAt(f, p, payloadLen);
			int len = readShortLE(payloadLen, 0);
			result = new byte[len];
			p -= result.length;
			readAt(f, p, result);
			// Decrypts only when the flag value is 1 and the key is non-empty; otherwise the raw
			// payload bytes are returned.
			if (isUseECB && key != null && key.length() > 0) {
				result = decrypt(key, result);
			}
		}
		f.close();
		return result;
	}
}
