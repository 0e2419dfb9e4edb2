package com.telvetia.mt.ui.talk.inbox.offline.viewer;

import android.util.Pair;

import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.AttachFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache of attached files keyed by pager position, plus two listener lists. Positions need not be
 * contiguous, and a position may map to null.
 */
public class InboxFileViewerModel {
    // 파일 메시지에 대한 캐시 정보
    private Map<Integer, AttachFile> cacheFiles = new HashMap<>();
    // 캐시 업데이트 발생 알림 리스너 목록
    private List<ModelChangeListener> updateListeners = new ArrayList<>();
    // 캐시 상태 업데이트 발생 알림 리스너 목록
    private List<CacheChangeListener> positionListeners = new ArrayList<>();

    public static final InboxFileViewerModel create() {
        return new InboxFileViewerModel();
    }

    /** 캐시에 등록된 파일목록 중 대상 파일과 같은 객체가 등록된 위치 반환
     *
     * @param target    대상파일
     * @param current   검색할 위치의 상한 (미포함)
     * @return          대상 파일이 등록된 위치 (없을경우 -1)
     */
    public int indexOfFile(AttachFile target, int current) {
        // Only positions 0 to current-1 are checked. The match is by object identity, not equals,
        // so an equal but separate AttachFile gives -1.
        for (int i = 0; i < current; i++) {
            if (cacheFiles.get(i) != null && cacheFiles.get(i) == target) {
                return i;
            }
        }

        return -1;
    }

    /** 대상 파일의 파일번호(tid) 값 비교를 통한 캐시 데이터 위치값 및 파일 내용 반환
     *
     * @param fileTid   대상 파일번호
     * @return          캐시 파일내용과 파일번호가 일치할 때 해당 위치값과 파일 내용 반환 (없을경우 null)
     */
    public Pair<Integer, AttachFile> findEntryByFileId(int fileTid) {
        // HashMap key order is unspecified. If two positions hold the same tid, which one is
        // returned is not defined.
        for (Integer position : cacheFiles.keySet()) {
            if (cacheFiles.get(position) != null && cacheFiles.get(position).getTid() == fileTid) {
                return Pair.create(position, cacheFiles.get(position));
            }
        }

        return null;
    }

    /** 캐시 리스너 등록 */
    public void addPositionListener(CacheChangeListener listener) {
        // A listener already present (by equals) is not added again, so repeated registration
        // never notifies it twice.
        if (positionListeners.indexOf(listener) == -1) {
            positionListeners.add(listener);
        }
    }
    /** 캐시 리스너 등록 */
    public void addUpdateListener(ModelChangeListener listener) {
        if (updateListeners.indexOf(listener) == -1) {
            updateListeners.add(listener);
        }
    }

    /** 캐시 초기화 */
    public void clearCache() {
        cacheFiles.clear();
    }

    /** 캐시 업데이트 이벤트 발생 */
    public void notifyUpdate() {
        // Listeners must not add or remove themselves while this loop runs, or the list iterator
        // throws ConcurrentModificationException.
        for (ModelChangeListener listener : updateListeners) {
            listener.onUpdate();
        }
    }

    /** 삭제 업데이트 이벤트 발생 */
    public void notifyDeleteUpdate() {
        for (ModelChangeListener listener : updateListeners) {
            listener.onDeleteUpdate();
        }
    }

    // 지정된 위치의 캐시된 파일 내용 반환
    public AttachFile getFile(int position) {
        try {
            return cacheFiles.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 캐시된 정보 크기 반환 */
    public int getCacheSize() {
        return cacheFiles.size();
    }

    /** 캐시 리스너 해제 */
    public void removePositionListener(CacheChangeListener listener) {
        positionListeners.remove(listener);
    }
    /** 캐시 리스너 해제 */
    public void removeUpdateListener(ModelChangeListener listener) {
        updateListeners.remove(listener);
    }

    /** 지정된 위치에 파일내용 캐시 데이터 추가
     *
     * @param position  지정 위치
     * @param file      파일 내용
     */
    public void setCacheFile(int position, AttachFile file) {
        AppLogger.error("InboxFileViewerModel", "setCacheFileDto, position : " + position);
        // Replaces any entry already at this position. A null file is stored as given.
        cacheFiles.put(position, file);
    }

    /** 대상 파일에 대한 알림 이벤트 발생 */
    public void notifyPositionChanged(int position) {
        for (CacheChangeListener listener : positionListeners) {
            // The fragment's listener compares this value with AttachFile.getTid(), so callers
            // pass a file tid here despite the parameter name.
            listener.onCacheChanged(position);
        }
    }

    /**
     * 특정 이벤트 발생 시 다른 이벤트에게 전달할 목적을 이벤트간 참조를 방지하기 위한 리스너
     */
    interface ModelChangeListener {
        /** 지정된 위치에 파일 내용이 변경된 상태 */
        public void onUpdate();
        /** 삭제된 데이터통해 변경된 상태 */
        public void onDeleteUpdate();
    }

    interface CacheChangeListener {
        /** 대상 파일의 캐시 정보 변경 */
        public void onCacheChanged(int position);
    }
}
