/*
 * Groups MessageDetail items under a name and description. messages starts empty, and expanded
 * starts true.
 */
package com.telvetia.mt.dto.protocol;

import java.util.ArrayList;

/**
 * MessageDetail 목록을 묶는 DTO.
 */
public class MessageGroup {
  
  public String name;
  
  public boolean expanded;
  
  public String description;
  
  /** 메시지 목록 */
  public ArrayList<MessageDetail> messages;
  
  public MessageGroup() {
    this.name = "";
    this.expanded = true;
    this.description = "";
    this.messages = new ArrayList<>();
  }
}
