package com.telvetia.mt.ui.talk.inbox.offline.viewer;

import com.telvetia.mt.dto.AttachFile;

/**
 * Implemented by the hosting activity. The fragment casts its activity to this in onAttach.
 */
public interface InboxFileViewerListener {
    // 외부 이벤트 수신 처리를 위한 데이터 모델 반환
    public InboxFileViewerModel getModel();
    // 아이템 뷰에서 발생한 이벤트를 알림
    public void onItemClick(AttachFile item);
    // [장치] 전체화면 모드 변경
    public void setFullscreen(boolean enabled);
    // [장치] 전체화면 여부 반환
    public boolean isFullscreen();
}
