package com.telvetia.mt.ui.project.adapter;

import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.InboxListItem;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * getGroupMap returns a LinkedHashMap, so groups keep the order in which they were inserted, keyed
 * by group name.
 */
public interface GroupedDataSource<T> {

    void notifyDataSetChanged();

    List<String> getGroups();

    String getGroup(int groupPosition);

    List<InboxListItem<T>> getChildren(String groupName);

    int getGroupCount();

    boolean isEmpty();

    int getSelectedCount();

    void setSelected(List<Integer> selected);

    void setAllExpanded(boolean expanded);

    void clear();

    InboxListItem getLastChild();

    Map<Integer, InboxListItem<T>> getChildMap();

    LinkedHashMap<String, List<InboxListItem<T>>> getGroupMap();
}
