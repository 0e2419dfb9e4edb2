/*
 * Depth-list node holding either a ListRequest, built with true passed to TreeItem and left
 * expanded, or an OrgMember, built with false; the unused field stays null.
 */
package com.telvetia.mt.dto;

import com.telvetia.mt.dto.protocol.ListRequest;
import com.telvetia.mt.utils.widget.depthlist.TreeItem;

/**
 * ListRequest 클래스를 위한 TreeItem Wrapping Class
 * 
 * 
 */
public class MessageDepthItem extends TreeItem<MessageDepthItem> {
    public OrgMember member;
    public ListRequest listRequest;

    public MessageDepthItem(ListRequest listRequest) {
        super(true);
        this.listRequest = listRequest;
        setExpanded(listRequest.refreshing);
        setExpanded(true); // 강제로 true 처리 ..
    }

    public MessageDepthItem(OrgMember member) {
        super(false);
        this.member = member;
    }

}
