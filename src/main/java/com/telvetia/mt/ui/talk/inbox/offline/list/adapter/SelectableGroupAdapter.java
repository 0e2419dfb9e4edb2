package com.telvetia.mt.ui.talk.inbox.offline.list.adapter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter의 초기 데이터와 선택 기능 지원 정보를 제어하는 인터페이스
 */
public interface SelectableGroupAdapter<T> {
    public void setSelectMode(boolean selectMode);

    public boolean isSelectMode();

    public int getSelectedCount();

    public void clearSelection();

    /**
     * Takes keys of the selection map, not list positions.
     */
    public void removeSelected(List<Integer> selectedList);

    /**
     * Returns the live selection map the adapter updates on clicks, keyed per item.
     */
    public Map<Integer, ListItem<T>> getSelectedMap();

    /**
     * 초기 리스트의 그룹들
     */
    public List<String> getGroups();

    /**
     * 초기 리스트의 특정한 그룹 포지션의 값
     */
    public String getGroup(int groupPosition);

    /**
     * 초기 리스트의 특정한 그룹 텍스트에 대한 자식들의 목록
     */
    public List<ListItem<T>> getChildren(String groupName);

    /**
     * Array 초기 리스트의 마지막 값
     */
    public ListItem getLastChild();

    /**
     * 초기 리스트의 그룹의 길이
     */
    public int getGroupCount();

    public void notifyDataSetChanged();

    /**
     * Maps each group name to its children; display order follows getGroups().
     */
    public LinkedHashMap<String, List<ListItem<T>>> getGroupedChildren();
}
