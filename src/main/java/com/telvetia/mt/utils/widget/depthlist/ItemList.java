package com.telvetia.mt.utils.widget.depthlist;

import java.util.ArrayList;

// 트리목록 구조로 사용가능한 기본 제너릭 리스트
public class ItemList<Item extends TreeItem> extends ArrayList<Item> {
}
