/*
 * Converts an object to a Base64 string of its Java serialization bytes, and back again. Errors
 * are printed and swallowed: a null object or a failed write gives "", and an empty string or any
 * failed read gives null.
 */
package com.dorrotec.app.util;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.apache.commons.codec.binary.Base64;

public class IOUtil {

	public static String objectToString(Object obj) {
		if (obj == null) {
			return "";
		}
		ObjectOutputStream oos = null;
		// 3000 is only the starting capacity; the buffer grows as needed.
		ByteArrayOutputStream bos = new ByteArrayOutputStream(3000);
		try {
			oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (oos != null) {
				try {
					// Closing before toByteArray below flushes the object stream's buffered bytes
					// into bos.
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return new String(Base64.encodeBase64(bos.toByteArray()));
	}

	public static Object stringToObject(String wordBase64) {
		if (TextUtils.isEmpty(wordBase64)) {
			return null;
		}
		// Commons Codec skips characters outside the Base64 alphabet instead of throwing, so bad
		// input surfaces later as an IOException from the stream header.
		byte[] xx = Base64.decodeBase64(wordBase64.getBytes());
		Object obj = null;
		ByteArrayInputStream bionn = new ByteArrayInputStream(xx);
		ObjectInputStream bo = null;
		try {
			bo = new ObjectInputStream(bionn);
			// Callers must cast the result to the type that was written.
			obj = bo.readObject();
		} catch (StreamCorruptedException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (bo != null) {
				try {
					bo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return obj;
	}
}
