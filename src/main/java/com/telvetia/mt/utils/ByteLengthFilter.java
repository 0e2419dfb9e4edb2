package com.telvetia.mt.utils;

import android.text.InputFilter;
import android.text.Spanned;

import com.telvetia.mt.core.utils.AppLogger;

import java.io.UnsupportedEncodingException;

/**
 * 입력 글자의 바이트 수를 제한하기 위한 클래스
 */
public class ByteLengthFilter implements InputFilter {
	  /**
	   * Tag passed to AppLogger when the charset name is not supported.
	   */
	  private static final String TAG = "c";

	    /**
	     * Charset used to count bytes; an unsupported name makes the filter accept every edit
	     * unchanged.
	     */
	    private String charsetName;
	    protected int maxBytes;

	    public ByteLengthFilter(int maxByte, String charsetName) {
	        this.maxBytes = maxByte;
	        this.charsetName = charsetName;
	    }

	    private int byteLength(String str) {
	        int len = 0;
	        try {
	            len = str.getBytes(charsetName).length;
	        } catch (UnsupportedEncodingException e) {
	            if (AppLogger.isLogcatEnabled())
	                e.printStackTrace();
	            else
	                AppLogger.error(TAG, e.getMessage());
	        }

	        return len;
	    }
	    
		// 멀티바이트 문자는 3바이트로 계산하여 subStringBytes 이내로 자른다.
		private CharSequence truncate(String str, int subStringBytes) { 
			int length = str.length(); 
			int strByteCnt = 0; 
			int subStringLen = 0; 
			for(int i=1; i<=length; i++) { 
				char t = str.charAt(i-1); 
				// Any char above 127 counts as 3 bytes, ASCII as 1. With subStringBytes 7, "ab가나"
				// counts 1, 2, 5, 8 and returns "ab가".
				if(t > 127) { 
					strByteCnt += 3; 
					if (subStringBytes < strByteCnt) { 
						return str.substring(0, subStringLen); 
					} 
				} else { 
					// Once the budget is used up, further ASCII chars are dropped, but a later
					// multibyte char still ends the scan.
					if (subStringBytes <= strByteCnt) 
						continue; 
					strByteCnt ++; 
				} 
				subStringLen ++; 
			} 
			return str.substring(0, subStringLen); 
		} 

	    /**
	     * filtering 을 하고 남은 수
	     */
	    protected int remainingBytes(String str) {
	        // Only bytes beyond one per char are subtracted. With maxBytes 10 and "가" (3 bytes,
	        // length 1) the result is 8.
	        return maxBytes - (byteLength(str) - str.length());
	    }

	    @Override
	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	        // Build the text as it would read after the edit, so the byte check covers the whole
	        // field.
	        String newStr = "";
	        newStr += dest.subSequence(0, dstart);
	        newStr += source.subSequence(start, end);
	        newStr += dest.subSequence(dend, dest.length());

	        byte[] bytes = null;
	        byte[] out = null;
	        try {
	            bytes = newStr.getBytes(charsetName);
	            out = (dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length())).getBytes(charsetName);
	        } catch (UnsupportedEncodingException e) {
	            if (AppLogger.isLogcatEnabled())
	                e.printStackTrace();
	            else
	                AppLogger.error(TAG, e.getMessage());
	        }

	        // Unsupported charset leaves both arrays null, and the edit is accepted as typed.
	        if (null == bytes || null == out) {
	        }
	        else if (bytes.length > maxBytes) {
	            // The text kept outside the replaced range already holds maxBytes or more, so reject the whole insertion.
	            if (out.length >= maxBytes) {
	            	return "";
	            }
	            else {
	            	// Cut only the inserted text to the bytes the kept text leaves free.
	            	return truncate( source.toString(), maxBytes - out.length);
	            }
	        }

	        // Per InputFilter, null keeps the source text unchanged.
	        return null;
	    }
}
