/*
 * Gson-mapped pair of a room id ("rid") and a reserved head count ("reserveCnt"). Code builds it
 * through the two-argument constructor, and the setters overwrite either value without checks.
 */
package com.telvetia.mt.dto;

import com.google.gson.annotations.SerializedName;

/**
 * 예약인원 데이터 모델.
 */
public final class RoomReservation {

	@SerializedName("rid")
	private int roomId;

	@SerializedName("reserveCnt")
	private int reserveCount;

	public RoomReservation(int roomId, int userCnt) {

		this.roomId = roomId;
		this.reserveCount = userCnt;
	}

	public final int getReserveCount() {
		return reserveCount;
	}

	public final int getRoomId() {
		return roomId;
	}

	public final void setReserveCount(int reserveCount) {
		this.reserveCount = reserveCount;
	}

	public final void setRoomId(int roomId) {
		this.roomId = roomId;
	}
}
