/*
 * Depth-list node that holds either a MessageGroup, built with true passed to TreeItem, or a
 * MessageDetail, built with false; the other field stays null.
 */
package com.telvetia.mt.dto;

import com.telvetia.mt.dto.protocol.MessageDetail;
import com.telvetia.mt.dto.protocol.MessageGroup;
import com.telvetia.mt.utils.widget.depthlist.TreeItem;

public class ChannelDepthItem extends TreeItem<ChannelDepthItem> {
	public MessageGroup messageGroup;
	public MessageDetail messageDetail;

	public ChannelDepthItem(MessageGroup messageGroup) {
		super(true);
		this.messageGroup = messageGroup;
		// The group's expanded flag is applied and then replaced, so group nodes always end
		// expanded.
		setExpanded(messageGroup.expanded);
		setExpanded(true);
	}

	public ChannelDepthItem(MessageDetail messageDetail) {
		super(false);
		this.messageDetail = messageDetail;
	}

}
