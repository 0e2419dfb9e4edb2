/*
 * Chat-room notice that Gson reads from JSON and that converts to and from the stored RoomNotice
 * entity. fromEntity copies the entity's fields, adds the room id and isLast flag passed in, and
 * looks up the registrant's name and position in that room. toEntity goes the other way and parses
 * regDate as a number.
 */
package com.telvetia.mt.dto;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.database.RoomNotice;

import java.io.Serializable;

import talk.factory.TalkDAOFactory;

/**
 * 채팅방 공지사항 메시지 객체.
 */
public class Notice implements Serializable {
	@SerializedName("noticeId")
	public int noticeId;

	@SerializedName("roomId")
	public int roomId;

	@SerializedName("name")
	public String name;

	@SerializedName("position")
	public String position;

	@SerializedName("pictureUrl")
	public String pictureUrl;

	@SerializedName("isLast")
	public int isLast;

	@SerializedName("content")
	public String content;

	@SerializedName("orgTalkId")
	public int orgTalkId;

	@SerializedName("regId")
	public int regId;

	@SerializedName("regDate")
	public String regDate;

	public String extra = null;


	//	채팅방의 공지(메시지) 변환
	public static Notice fromEntity(Context context, RoomNotice entity, int roomId, int isLast) {

		Notice notice = new Notice();

		notice.noticeId = entity.getNoticeId();
		notice.regId = entity.getRegisterId();
		notice.pictureUrl = entity.getPhotoUrl();
		notice.isLast = isLast;
		notice.content = entity.getMessage();
		notice.orgTalkId = entity.getOrgTalkId();
		// Stored as text so that toEntity can parse it back with Long.parseLong; a regDate that is
		// not a plain integer makes that parse throw NumberFormatException.
		notice.regDate = entity.getRegDate() + "";
		notice.roomId = roomId;

		// A failed lookup is only printed; the notice is still returned, with name and position
		// left null.
		try {
			OrgMember opponent = TalkDAOFactory.getMemberInfoInRoom(roomId, entity.getRegisterId());
			if (opponent != null) {
				notice.name = opponent.getName();
				notice.position = opponent.getPosition();
			}
		} catch (DaoException e) {
			e.printStackTrace();
		}

		return notice;
	}

	public static RoomNotice toEntity(Notice data) {

		RoomNotice entity = new RoomNotice();

		entity.setNoticeId(data.noticeId);
		entity.setOrgTalkId(data.orgTalkId);
		entity.setRegisterId(data.regId);
		entity.setName(data.name);
		entity.setPhotoUrl(data.pictureUrl);
		entity.setMessage(data.content);

		entity.setRegDate(Long.parseLong(data.regDate));
		entity.setFolding(false);

		return entity;
	}
}
