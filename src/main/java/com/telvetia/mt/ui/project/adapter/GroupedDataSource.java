/*
 * Declares a source of grouped list rows: group names in order, each mapped to a list of child
 * ListItems, plus a child map keyed by integer, a select mode with a selected count, removal of
 * selected entries by position, and clearing.
 */
package com.telvetia.mt.ui.project.adapter;

import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.ListItem;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface GroupedDataSource<T> {

    void notifyDataSetChanged();

    List<String> getGroups();

    String getGroup(int groupPosition);

    List<ListItem<T>> getChildren(String groupName);

    int getGroupCount();

    boolean isEmpty();

    int getSelectedCount();

    void removeSelected(List<Integer> selected);

    boolean isSelectMode();

    void setSelectMode(boolean enabled);

    void clear();

    ListItem getLastChild();

    Map<Integer, ListItem<T>> getChildMap();

    LinkedHashMap<String, List<ListItem<T>>> getGroupMap();
}
