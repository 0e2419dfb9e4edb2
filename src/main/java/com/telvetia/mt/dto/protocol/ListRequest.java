/*
 * Holds the paging, sort, filter and selection state of a listing, plus the resulting file and
 * path lists, as plain public fields with no methods beyond the constructor. It does not implement
 * Parcelable.
 */
package com.telvetia.mt.dto.protocol;

import com.telvetia.mt.dto.OrgMember;

import java.util.ArrayList;

/**
 * 목록 조회 조건과 결과를 담는 DTO.
 */
public class ListRequest {
  
  /** 루트 경로 */
  public static final String ROOT_PATH = "/All/";
  
  public String keyword;
  
  public String sortField;
  
  public boolean ascending;
  
  public boolean selectAll;
  
  public boolean includeHidden;
  
  public boolean refreshing;
  
  public boolean loaded;
  
  public int page;
  
  public int offset;
  
  public short sortType;
  
  public short filterType;
  
  public String folderId;
  
  public boolean checked;
  
  public boolean hasMore;
  
  public boolean expanded;
  
  public boolean searching;
  
  public int firstIndex;
  
  public int lastIndex;
  
  public int totalCount;
  
  public short viewMode;
  
  public short depth;
  
  public int fileCount;
  
  public ArrayList<OrgMember> files;
  
  public ArrayList<String> paths;
  
  /**
   * sortType starts at 1 and ascending at true. Every other number or flag starts at 0 or false,
   * strings start empty, and both lists start empty, not null.
   */
  public ListRequest() {
    viewMode = 0;
    sortType = 1;
    keyword = "";
    sortField = "";
    ascending = true;
    selectAll = false;
    includeHidden = false;
    refreshing = false;
    loaded = false;
    page = 0;
    offset = 0;
    filterType = 0;
    folderId = "";
    checked = false;
    hasMore = false;
    expanded = false;
    searching = false;
    firstIndex = 0;
    lastIndex = 0;
    totalCount = 0;
    depth = 0;
    fileCount = 0;
    files = new ArrayList<>();
    paths = new ArrayList<>();
  }
}
