/*
 * Gson model of a reservation's flags and its start and end times, which arrive as text and are
 * parsed on each getter call.
 */
package com.telvetia.mt.dto.database;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 예약된 일정 데이터 모델
 */
public class ReserveSchedule {

	@SerializedName("isReserve")
	public int isReserve;

	@SerializedName("reserveAlarm")
	public int reserveAlarm;

	@SerializedName("isAllDay")
	public int isAllDay;

	@SerializedName("reserveStartDate")
	public String reserveStartDate;

	@SerializedName("reserveEndDate")
	public String reserveEndDate;

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone; unparseable text yields the current
	 * time, which callers cannot tell apart from a real value.
	 */
	public Date getReserveStartDate() {
		try {
			return (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(reserveStartDate));
		} catch (ParseException e) {
			return new Date();
		}
	}

	public Date getReserveEndDate() {
		try {
			return (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(reserveEndDate));
		} catch (ParseException e) {
			return new Date();
		}
	}
}
