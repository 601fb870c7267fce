/*
 * Adds a sequence number to outgoing JSON text by replacing its last character with ,"seq":"xx"}.
 * Here xx is a two-digit lowercase hex count kept in one static field shared by all callers.
 */
package com.telbevan.telbevan.socket;

/**
 * 
 * @Description 用于JSON数据包设置序号
 */
public final class SeqCounter {

	private static int seq = 0x00;

	public static String appendSeq(String JSONPkg) {
		
		if (null == JSONPkg
				|| JSONPkg.contains("KeepConnect")
				|| JSONPkg.length() <= 0) { 
			return JSONPkg; 
		}
		
		StringBuffer buffer = new StringBuffer();
		// This assumes the text ends in a closing brace. For example, the first call turns {"a":1}
		// into {"a":1,"seq":"01"}.
		buffer.append(JSONPkg.substring(0, JSONPkg.length()-1));
		buffer.append(nextSeqSuffix());
		
		return buffer.toString();
	}
	
	/**
	 * Produce string which is appended and formatted to JSON content.
	 */
	private static String nextSeqSuffix() {
		StringBuffer suffix = new StringBuffer();
		suffix.append(",\"seq\":\"");
		// The count runs from 01 to ff and then wraps to 00.
		if (seq == 0xFF) seq = 0x00;
		else seq++;
		String hexStr = Integer.toHexString(seq);
		if (hexStr.length() < 2) {
			hexStr = "0" + hexStr;
		}
		suffix.append(hexStr);
		suffix.append("\"}");
		
		return suffix.toString();
	}

	private static String nextSeq() {
		if (seq == 0xFF) seq = 0x00;
		else seq++;
		String hexStr = Integer.toHexString(seq);
		if (hexStr.length() < 2) {
			hexStr = "0" + hexStr;
		}
		return hexStr;
	}
}
