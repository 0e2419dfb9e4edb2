package com.telvetia.mt.ui.project;

import android.content.Intent;
import android.view.View;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.ui.schedule.NScheduleWriteActivity;
import com.telvetia.mt.ui.todo.TodoWriteActivity;
import com.telvetia.mt.ui.vote.VoteWriteActivity;

class ReplyMenuClickListener implements ListDialog.ItemSelectListener {
    final ProjectTopicDetailFragment fragment;
    final int replyLevel;
    final String content;
    final int replyId;

    ReplyMenuClickListener(ProjectTopicDetailFragment fragment, int replyLevel, String content, int replyId) {
        this.fragment = fragment;
        this.replyLevel = replyLevel;
        this.content = content;
        this.replyId = replyId;
    }

    @Override
    public void onItemSelected(View view, int position, Object tag) {
        // Level 1 menus start with the reply item, so position 0 becomes 5 and the rest move down
        // by one; for example, level 1 position 4 becomes 3, the edit screen. Other levels use the
        // position as is.
        int itemId = position;
        if (replyLevel == 1) {
            if (itemId == 0) {
                itemId = 5;
            } else {
                itemId--;
            }
        }
        if (itemId == 0) {
            fragment.startActivity(new Intent(fragment.context, TodoWriteActivity.class).putExtra("inputContent", content).putExtra("projectId", ProjectTopicDetailFragment.getProjectId(fragment)).putExtra("projectTitle", ProjectTopicDetailFragment.getProjectTitle(fragment)).putExtra("projectTopicId", ProjectTopicDetailFragment.getTopicId(fragment)).putExtra("projectTopicTitle", ProjectTopicDetailFragment.getTopicTitle(fragment)));
        } else if (itemId == 1) {
            fragment.startActivity(new Intent(fragment.context, NScheduleWriteActivity.class).putExtra("projectId", ProjectTopicDetailFragment.getProjectId(fragment)).putExtra("projectTitle", ProjectTopicDetailFragment.getProjectTitle(fragment)).putExtra("projectTopicId", ProjectTopicDetailFragment.getTopicId(fragment)).putExtra("projectTopicTitle", ProjectTopicDetailFragment.getTopicTitle(fragment)));
        } else if (itemId == 2) {
            fragment.startActivity(new Intent(fragment.context, VoteWriteActivity.class).putExtra("projectId", ProjectTopicDetailFragment.getProjectId(fragment)).putExtra("projectTitle", ProjectTopicDetailFragment.getProjectTitle(fragment)).putExtra("projectTopicId", ProjectTopicDetailFragment.getTopicId(fragment)).putExtra("projectTopicTitle", ProjectTopicDetailFragment.getTopicTitle(fragment)));
        } else if (itemId == 3) {
            // Set before leaving, so onResume reloads the list from the first page when the edit
            // screen returns.
            ProjectTopicDetailFragment.setResumeRefresh(fragment, Boolean.TRUE);
            fragment.startActivity(new Intent(fragment.context, ProjectModifyReplyActivity.class).putExtra("PROJECT_ID", ProjectTopicDetailFragment.getProjectId(fragment)).putExtra("PROJECT_TOPIC_ID", ProjectTopicDetailFragment.getTopicId(fragment)).putExtra("PROJECT_REPLY_ID", replyId).putExtra("PROJECT_IS_REPLY", replyLevel == 1));
        } else if (itemId == 4) {
            String message;
            if (replyLevel == 1) {
                message = fragment.getString(R.string.f_txt_proj_reply_delete_confirm);
            } else {
                message = fragment.getString(R.string.f_txt_proj_reply_reply_delete_confirm);
            }
            // The request itself is sent by ReplyMenuDismissListener when the confirm dialog is
            // dismissed.
            fragment.dialogManager.showConfirm(message, new ReplyMenuDismissListener(this));
        } else if (itemId == 5) {
            Intent intent = new Intent(fragment.context, ProjectTopicReplyActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("PROJECT_ID", ProjectTopicDetailFragment.getProjectId(fragment));
            intent.putExtra("PROJECT_TOPIC_ID", ProjectTopicDetailFragment.getTopicId(fragment));
            intent.putExtra("PROJECT_REPLY_ID", replyId);
            // Uses the same extras and flags as a row tap in the adapter, plus PROJECT_WRITE_REPLY
            // set to true.
            intent.putExtra("PROJECT_WRITE_REPLY", true);
            fragment.startActivity(intent);
        }
    }
}
