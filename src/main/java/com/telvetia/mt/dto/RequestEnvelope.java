/*
 * Request holder whose constructor zeroes both numbers, nulls both texts, sets code to 101 and
 * stamps the creation time as a 17-digit yyyyMMddHHmmssSSS number, which fits in a long.
 */
package com.telvetia.mt.dto;

import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.StringUtils3;

public class RequestEnvelope {

	public RequestEnvelope(){
		
		this.firstNumber = 0;
		this.secondNumber = 0;
		this.firstText = null;
		this.secondText = null;
		this.code = 101;
		// 생성 시각(yyyyMMddHHmmssSSS)을 숫자로 보관
		this.timestamp = StringUtils3.toLong(	DateUtils.getNowFormatted("yyyyMMddHHmmssSSS"));
	}

	public int firstNumber;
	public int secondNumber;
	public String firstText;
	public String secondText;
	public int code;
	public long timestamp;
}
