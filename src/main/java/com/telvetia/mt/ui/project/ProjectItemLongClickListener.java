/*
 * Shows an option menu when a project list item is long-pressed. The entries depend on the item's
 * type, its pin flag and whether the stored user id equals the creator id. The chosen position is
 * passed back to ProjectFragment.onItemAction together with the same item.
 */
package com.telvetia.mt.ui.project;

import android.view.View;

import app.dto.attachment.ProjectItem;
import app.preferences.PreferenceStore;

import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.ui.dialog.manager.DialogManager;
import com.telvetia.mt.ui.project.adapter.ProjectMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 기능 : 프로젝트 목록 항목을 길게 눌렀을 때 메뉴 표시
 */
class ProjectItemLongClickListener implements View.OnLongClickListener {

    final ProjectFragment fragment;
    final ProjectItem item;

    ProjectItemLongClickListener(final ProjectFragment fragment, final ProjectItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View v) {

        AppLogger.error(ProjectFragment.TAG, "project onLongClick loadUserIdnfr:" + PreferenceStore.getInstance(fragment.context).getUserId() + ", creatorUserId:" + item.creatorUserId);
        // 제한된 프로젝트에 접근 권한이 없으면 메뉴를 표시하지 않는다.
        if ("Y".equalsIgnoreCase(item.restricted) && !"Y".equalsIgnoreCase(item.accessible)) {
            // Returning true still marks the long press as consumed, even though no menu appears.
            return true;
        }

        List<ProjectMenuItem> optionMenuList = new ArrayList<>();
        // Type 1 gets a single entry, DELETE for the creator or EXIT otherwise. Any other type
        // gets three entries: COLOR_MODIFY, a pin toggle, then FINISH or EXIT.
        if (item.type == 1) {
            if (PreferenceStore.getInstance(fragment.context).getUserId() == item.creatorUserId) {
                optionMenuList.add(ProjectMenuItem.DELETE);
            } else {
                optionMenuList.add(ProjectMenuItem.EXIT);
            }
        } else {
            optionMenuList.add(ProjectMenuItem.COLOR_MODIFY);

            // pinYn is matched case-sensitively, unlike restricted and accessible above.
            if ("Y".equals(item.pinYn)) {
                optionMenuList.add(ProjectMenuItem.PIN_UNREG);
            } else {
                optionMenuList.add(ProjectMenuItem.PIN_REG);
            }
            if (PreferenceStore.getInstance(fragment.context).getUserId() == item.creatorUserId) {
                optionMenuList.add(ProjectMenuItem.FINISH);
            } else {
                optionMenuList.add(ProjectMenuItem.EXIT);
            }
        }

        // Labels keep the list's order, so a selected position indexes optionMenuList. For
        // example, for a pinned item that is not type 1, seen by a user who is not its creator,
        // position 2 is EXIT.
        String[] optionItems = new String[optionMenuList.size()];
        for (int i = 0; i < optionMenuList.size(); i++) {
            optionItems[i] = fragment.context.getString(optionMenuList.get(i).labelResId);
        }

        // A DialogManager is created on demand when the fragment has none yet.
        if (fragment.dialogManager == null) {
            fragment.dialogManager = new DialogManager(fragment.context);
        }

        fragment.dialogManager.showMultiChoiceWithButtons(optionItems,
                false,
                new ListDialog.ItemSelectListener() {
                    @Override
                    public void onItemSelected(View view, int position, Object object) {
                        AppLogger.error(ProjectFragment.TAG, "project onLongClick :" + position);
                        fragment.onItemAction(item, position);
                    }
                }, fragment.context.getString(2131952671),
                fragment.context.getResources().getString(2131951738));

        return true;
    }
}
