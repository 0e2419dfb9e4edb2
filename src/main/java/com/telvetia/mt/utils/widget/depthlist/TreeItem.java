/*
 * Node of the tree shown by DepthListAdapter, holding a group flag, an expanded flag, a child list
 * created on first use, and the holder the adapter last bound it to. Adding a child marks the node
 * as a group, while insertChildren prepends without setting that flag.
 */
package com.telvetia.mt.utils.widget.depthlist;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class TreeItem<Child extends TreeItem> {
    private boolean group;
    private boolean expanded = false;
    /**
     * Set by the adapter's onBindViewHolder to the half of the row holder it binds.
     */
    public RecyclerView.ViewHolder holder = null;
    private ItemList<Child> children = null;

    public TreeItem(boolean isGroup) {
        group = isGroup;
    }

    public void addChild(Child item) {
        setGroup(true);
        if (children == null) {
            children = new ItemList<>();
        }
        children.add(item);
    }

    /**
     * Both branches add at the end, so the result matches addChild.
     */
    public void appendChild(Child item) {
        setGroup(true);
        if (children == null) {
            children = new ItemList<>();
        }
        if (children.size() == 0) {
            children.add(item);
        } else {
            children.add(children.size(), item);
        }
    }

    public void insertChildren(List<Child> items) {
        if (children == null) {
            children = new ItemList<>();
        }
        children.addAll(0, items);
    }

    /**
     * Creates the list on first use, so callers never get null.
     */
    public ItemList<Child> getChildren() {
        if (children == null) {
            children = new ItemList<>();
        }
        return children;
    }

    public boolean isGroup() {
        return group;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
