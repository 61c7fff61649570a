/*
 * Computes MD5 digests of byte arrays or files and renders digest bytes as hexadecimal text;
 * failures come back as null rather than exceptions.
 */
package com.bravanor.kazhu.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Util {
	private static String encodingAlgorithm = "MD5";
	/**
	 * Returns the 16-byte digest, or null for a null or empty array or if the digest cannot be
	 * computed.
	 */
	public final static byte[] md5sum(byte[] b) {
		byte[] bResult = null;
		if(b==null || b.length==0) return bResult;

		try {
			MessageDigest mdTemp = MessageDigest.getInstance(encodingAlgorithm);
			mdTemp.update(b);
			bResult = mdTemp.digest();
		} catch (Exception e) {
		}
		return bResult;
	}

	public static String convertToHexString2(byte[] data) {
	    StringBuffer strBuffer = new StringBuffer();
	    for (int i = 0; i < data.length; i++) {
		// Masking with 0xff prints negative bytes as unsigned values, e.g. (byte)-1 becomes ff.
		strBuffer.append(Integer.toHexString(0xff & data[i]));
	    }
	    return strBuffer.toString();
	}
	
	/**
	 * 转化成文本16进制串
	 */
	public static String convertToHexString(byte[] data) {
	    StringBuffer strBuffer = new StringBuffer();
	    String temp;
	    for (byte d : data) {
	    	temp = Integer.toHexString(0xff & d);
	    	
	    	// Pads single-digit values so every byte takes two characters: 0x0a becomes 0a, and a
	    	// 16-byte digest gives 32 characters.
	    	if(temp.length()==1){
	    		temp="0"+temp;
	    	}
	    	strBuffer.append(temp);
	    }
	    return strBuffer.toString();
	}

	public static byte[] md5sum(File file) {
		byte[] ret = null;
		InputStream fis = null;
		byte[] buffer = new byte[1024];

		try {
			fis = new FileInputStream(file);
			MessageDigest md5 = MessageDigest.getInstance(encodingAlgorithm);
			int numRead = -1;
			// Reads 1024 bytes at a time; an empty file yields the digest of no data, unlike the
			// array overload, which returns null for empty input.
			while ((numRead = fis.read(buffer)) > 0) {
				md5.update(buffer, 0, numRead);
			}
			ret = md5.digest();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
            if(fis!=null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
		return ret;
	}
}
