package com.telvetia.mt.dto;

/**
 * 
 * 뷰 상태 관련 모델
 * 
 */
public class ViewState {

	/**
	 * Plain holder; fields start as false and 0.
	 */
	public boolean isEnabled;

	public int firstValue;

	public int secondValue;
}
