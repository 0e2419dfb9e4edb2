/*
 * Names a room and a file id under the JSON keys roomName and file-id. The single-value
 * constructors fill the missing value with -1 for the id or an empty name.
 */
package com.telvetia.mt.dto;

import com.google.gson.annotations.SerializedName;

public class RoomFile {

	@SerializedName("roomName")
	public String roomName;

	@SerializedName("file-id")
	public int fileId;
	
	public RoomFile(String roomName) {
		this.roomName = roomName;
		this.fileId = -1;
	}

	public RoomFile(int fileId) {
		this.roomName = "";
		this.fileId = fileId;
	}

	public RoomFile(String roomName, int fileId) {
		this.roomName = roomName;
		this.fileId = fileId;
	}
}
