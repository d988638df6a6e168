/*
 * Computes MD5 digests of strings and byte arrays and renders bytes as two-digit hex. md5Hex
 * encodes a string as UTF-8 and hashes it through digestToHex, while md5OfBytes and
 * FileHelper.getFileMd5 format their digests with bytesToHex.
 */
package com.bridetra.platform.single.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
	
	private Md5Util() {
		
	}
	
	public static String md5Hex(String message) {
        String result =null;
		if (message!=null) {
			try {
				byte[] bytes = message.getBytes("UTF-8");
				result = Md5Util.digestToHex(bytes);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return	result;

	}
	
	private static synchronized String digestToHex(byte[] src) {
		String val= "";
		try {
			MessageDigest digester = MessageDigest.getInstance("MD5");
			digester.update(src);
			byte[] md5Bytes = digester.digest();
			StringBuilder hexValue = new StringBuilder();
			int value;
			for (int i = 0; i < md5Bytes.length; i++) {
				value = 0xFF & md5Bytes[i];

				// Setting the upper 24 bits forces exactly eight hex digits, and substring(6)
				// keeps the last two: byte 0x0A gives ffffff0a, then 0a, so leading zeros are
				// kept.
				hexValue.append(Integer.toHexString(0xFFFFFF00 | value)
						.substring(6));
			}
			val = hexValue.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure md5Hex returns null, as it does for a null message.
			val = null;
		}
		return val;
	}
	
	
	/**
	 *把字节数组转换为十六进制字符
	 *@param in:需要被转换的字节数组
	 *@param separator:十六进制字符之间的分隔符，传空串“”，表示没有分隔符
	 *@param upperFlag:true:返回大写的16进制，false:小写小进制
	 */
	public static String bytesToHex(byte[] in, String separator,boolean upperFlag) { 
		StringBuilder result = new StringBuilder(); 
		for (byte b : in) { 
			String hex = Integer.toHexString(b & 0xFF); 
			if(upperFlag) hex = hex.toUpperCase();
			if (hex.length() == 1) { 
				result.append("0"); 
			} 
			// The separator follows every byte, the last one included: {0x0A, 0xFF} with ":" and
			// upperFlag true gives 0A:FF:.
			result.append(hex).append(separator); 
		} 
		return result.toString(); 
	} 
	/**
	 * 计算字节数组的MD5，返回十六进制字符串
	 * 
	 * @param messageBuf 需要计算的字节数组
	 * @param upperFlag true:返回大写的16进制
	 * @return
	 */
	public static String md5OfBytes(byte[] messageBuf, boolean upperFlag) {

		String returnStr="";
		try
		{
			MessageDigest digester = MessageDigest.getInstance("MD5");
			digester.reset();
			digester.update(messageBuf);
			byte in[] = digester.digest();
			returnStr = bytesToHex(in, "", upperFlag);
		}
		catch (NoSuchAlgorithmException e){	
		}	
		return returnStr; 
	}
}
