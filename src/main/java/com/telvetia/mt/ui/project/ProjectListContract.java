/*
 * Groups two contracts. One is for a selectable list of AttachFile items that reports its count,
 * items and selected ids and can select all, refresh or clear. The other is for a confirm or
 * cancel action that also answers whether it is enabled and visible.
 */
package com.telvetia.mt.ui.project;

import com.telvetia.mt.dto.AttachFile;

import java.util.List;

public interface ProjectListContract {
    interface ListView2 {
        public int getCount();
        
        public List<AttachFile> getItems();
        
        public List<Integer> getSelectedIds();
        
        public void setSelectAll(boolean isSelect);
        
        public void refresh();
        
        public void clearSelection();
        
        public void notifyDataSetChanged();
    
    }

    interface ActionCallbacks {
        void onCancel();
        void onConfirm();
        boolean isEnabled();
        boolean isVisible();
    }
    
}
