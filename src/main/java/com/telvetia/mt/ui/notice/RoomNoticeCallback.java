package com.telvetia.mt.ui.notice;

import com.telvetia.mt.dto.Notice;
import com.telvetia.mt.dto.database.TalkRoom;

/**
 * 공지 화면의 fragment가 Activity에 요청하는 콜백
 */
public interface RoomNoticeCallback {
	/**
	 * 공지사항 선택 시 공지내용 화면으로 전환해 준다.
	 * @param noticeDto 선택된 공지
	 */
	public void onNoticeSelected(Notice noticeDto);

	/**
	 * 공지내용화면에서 공지리스트화면으로 전환해 준다.
	 */
	public void showNoticeList();	
	
	/**
	 * 공지리스트에서 현재 등록되어있는 공지가 바뀌었음을 반영해주는 함수
	 * @param nNoticeId 공지ID
	 */
	public void onNoticeChanged(int nNoticeId);
	
	/**
	 * 공지리스트에서 해당 공지를 삭제해 줌
	 * @param nNoticeId 공지ID
	 */
	public void onNoticeDeleted(int nNoticeId);
	
	/**
	 * 대화방정보를 받아온다.
	 * @return 방정보
	 */
	public TalkRoom getRoomInfo();
}
