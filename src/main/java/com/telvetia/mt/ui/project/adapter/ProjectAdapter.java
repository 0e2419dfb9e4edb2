/*
 * Binds a flat list of project posts and their attachment rows into a RecyclerView with two row
 * types: a post row (type 0) and attachment rows (type 1) that follow their post. Tapping a post
 * row moves the attachment rows directly after it into that item's children list, and a second tap
 * puts them back. Tapping an image thumbnail or an attachment row rebuilds the static lists
 * sourceAttachList and pAttachList, hands pAttachList to ProjectInboxRepository and opens the file
 * viewer. Long-pressing a post opens a menu whose choice goes to ReplyActionListener. setItems
 * must run before the list is shown, and setSelectedPosition loads loginUserId, which profile taps
 * and the menu compare with the post's creator.
 */
package com.telvetia.mt.ui.project.adapter;

import app.dto.attachment.Attachment;
import app.dto.attachment.AttachmentItem;
import app.dto.attachment.ProjectFile;
import app.dto.attachment.TopicRelay;
import app.preferences.PreferenceStore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.R;
import com.telvetia.mt.constants.ImageUtilKt;
import com.telvetia.mt.core.ui.component.horizontallistview.HorizontalListView;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.FileUtils2;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.ui.dialog.manager.DialogManager;
import com.telvetia.mt.ui.organization.OrganizationDetailDialog;
import com.telvetia.mt.ui.project.ProjectHistoryActivity;
import com.telvetia.mt.ui.settings.SettingsMyProfileActivity;
import com.telvetia.mt.ui.talk.inbox.offline.InboxType;
import com.telvetia.mt.ui.talk.inbox.offline.model.repository.ProjectInboxRepository;
import com.telvetia.mt.ui.talk.inbox.offline.viewer.OfflineInboxFileViewerActivity;
import com.telvetia.mt.utils.OnIndexSelectedListener;
import com.telvetia.mt.utils.TalkMessageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 프로젝트 정보를 표시하기 위한 어댑터 클래스
 */
public class ProjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "b";
    /**
     * Row type for a post (topic or reply); getItemViewType returns ListItem.viewType as is, so
     * every ListItem must hold one of these two values for onCreateViewHolder to build a holder.
     */
    public static final int viewTypeBasic = 0;
    /**
     * Row type for one attachment; a run of these directly after a post is what the expand and
     * collapse tap treats as that post's attachments.
     */
    public static final int viewTypeExpansion = 1;
    /**
     * Taken from the parent in onCreateViewHolder and then used by binding, every click handler,
     * setSelectedPosition and the long-press menu.
     */
    Context context;
    private int selectedPosition = -1;
    private List<ListItem> items;
    /**
     * Receives the long-press menu choice; ActionMenuCallback calls it directly, so it must be set
     * before a menu entry can be picked.
     */
    private ReplyActionListener listener;
    /**
     * While true, a long press on a post shows no menu at all.
     */
    private Boolean projectEnded = false;
    /**
     * Created on the first long press and reused for every later menu.
     */
    DialogManager dialogManager;

    /**
     * Static, so it is shared by every adapter instance; compared with a post's creatorUserId to
     * choose the own-profile screen and to add edit and delete entries to the menu.
     */
    protected static int loginUserId;

    /**
     * Flat list of all attachments given by setAttachList; an attachment-row tap indexes it with
     * that row's count among all attachment rows. Static, so every adapter instance sees the same
     * list.
     */
    private static ArrayList<Attachment> attachList = new ArrayList<>();
    /**
     * Scratch list of one viewer launch, rebuilt on each post bind and before each viewer launch,
     * and read by collectAttachments; because it is static, binding any row overwrites what an
     * earlier row put here.
     */
    public static ArrayList<ProjectFile> sourceAttachList = new ArrayList<>();
    /**
     * Output of collectAttachments that is handed to ProjectInboxRepository; its size is passed to
     * the viewer as the total file count for image taps.
     */
    public static ArrayList<Attachment> pAttachList = new ArrayList<>();

    /**
     * Fills a post row or an attachment row according to the item's viewType; rows of any other
     * type are left as they are. Listeners are set again on every bind and capture the item just
     * bound, so a recycled holder acts on its new item.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final ListItem item = items.get(position);

        switch (item.viewType) {
            case viewTypeBasic:
                // onCreateViewHolder builds a ProjectViewHolder for viewTypeBasic, so this cast
                // matches the holder for this type.
                final ProjectViewHolder projectViewHolder = (ProjectViewHolder) holder;
                // Kept on the holder so the expand and collapse tap can find the item's current
                // index with indexOf, since indexes shift as rows are removed or inserted.
                projectViewHolder.item = item;

                projectViewHolder.titleText.setText(item.project.creatorName + " " + item.project.creatorPosition);
                String msg;

                // A deleted post shows a fixed message instead of its content: level 1 uses the
                // topic text and other levels the reply text. msg is also handed to the long-press
                // listener, so menu actions for a deleted post receive this message rather than
                // the old content.
                if ("Y".equals(item.project.deleteYn)) {
                    if (item.project.level == 1) {
                        msg = context.getString(R.string.MsgProjectDelTopic);
                    } else {
                        msg = context.getString(R.string.MsgProjectDelReply);
                    }
                    projectViewHolder.contentText.setText(msg);
                } else {
                    msg = item.project.content;
                    // User tags in the content are rendered as spans; the index listener passed
                    // here ignores taps on them.
                    projectViewHolder.contentText
                            .setText(TalkMessageUtil.Companion.applyUserTags(context, 0, (new Spannable.Factory()).newSpannable(item.project.content), new OnIndexSelectedListener() {
                                @Override
                                public void onIndexSelected(int i) {
                                }
                            }, null));
                }

                String timeStr;
                // Posts dated today show only the TextTimeFormat pattern, older ones the
                // FormatYMDHHMM pattern.
                if (DateUtils.isToday(item.project.regDate)) {
                    timeStr = DateUtils.formatStringDate(item.project.regDate, context.getResources().getString(R.string.TextTimeFormat));
                } else {
                    timeStr = DateUtils.formatStringDate(item.project.regDate, context.getResources().getString(R.string.FormatYMDHHMM));
                }

                projectViewHolder.writerText.setText(timeStr);

                // The attachment icon follows the server's fileCnt, not the number of entries in
                // fileList.
                projectViewHolder.attachIcon.setVisibility(item.project.fileCnt > 0 ? View.VISIBLE : View.GONE);

                int profileSizeDP = 40; // 크기를 dp 단위로 설정
                int profileMarginSizeDP = 54; // 크기를 dp 단위로 설정
                // Level 2 posts get a 30dp avatar in a 42dp box, every other level a 40dp avatar
                // in a 54dp box.
                if (item.project.level == 2) {
                    profileSizeDP = 30; // 크기를 dp 단위로 설정
                    profileMarginSizeDP = 42; // 크기를 dp 단위로 설정
                }

                // dp 값을 px 값으로 변환
                int profileSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, profileSizeDP, context.getResources().getDisplayMetrics());
                int profileMarginSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, profileMarginSizeDP, context.getResources().getDisplayMetrics());

                // applyDimension multiplies by the display density, so at density 2.0 a 40dp
                // avatar becomes 80px. New params are set on each bind because a recycled holder
                // may still carry the other level's size.
                projectViewHolder.profileImage.setLayoutParams(new LinearLayout.LayoutParams(profileSizePx, profileSizePx));
                projectViewHolder.profileLayout.setLayoutParams(new LinearLayout.LayoutParams(profileMarginSize, profileMarginSize));

                // Thumbnails are rebuilt from nothing because a recycled holder still holds the
                // image views of its previous item.
                projectViewHolder.attachListLayout.setOrientation(LinearLayout.HORIZONTAL);
                projectViewHolder.attachListLayout.removeAllViews();

                // Collects this post's image files in order: the thumbnail URL goes into url and
                // the full URL into downloadUrl. Its size is used below to find the last
                // thumbnail.
                sourceAttachList.clear();
                for(int i = 0 ; i < item.project.fileList.size() ; i++) {
                    if(FileUtils2.isImageFile(item.project.fileList.get(i).fileName)) {
                        ProjectFile sourceAttach = new ProjectFile();
                        sourceAttach.id = item.project.fileList.get(i).id;
                        sourceAttach.type = item.project.fileList.get(i).type;
                        sourceAttach.size = item.project.fileList.get(i).size;
                        sourceAttach.url = item.project.fileList.get(i).thumbnailUrl;
                        sourceAttach.name = item.project.fileList.get(i).fileName;
                        sourceAttach.downloadUrl = item.project.fileList.get(i).url;
                        sourceAttach.userName = item.project.creatorName;
                        sourceAttach.userPosition = item.project.creatorPosition;

                        sourceAttachList.add(sourceAttach);
                    }
                }

                // Decides whether the thumbnail strip is shown at all; stays false for posts whose
                // files are all non-images.
                Boolean imageExist = false;
                if (item.project.fileList.size() > 0) {

                    int imageAttachIndex = -1;
                    for (int i = 0; i < item.project.fileList.size(); i++) {

                        if(FileUtils2.isImageFile(item.project.fileList.get(i).fileName)) {
                            imageExist = true;
                            // Counts images only, so the tag is the index into the image-only
                            // sourceAttachList; files [doc, img, img] give the two images tags 0
                            // and 1.
                            imageAttachIndex++;
                            RoundedImageView attachImageView = new RoundedImageView(context);

                            // 이미지의 가로 세로 비율 유지
                            attachImageView.setAdjustViewBounds(true);
                            // 나중에 리스너에서 이미지 찾을 때 쓰려고 태그 설정(조회하는 항목의 이미지 attachment일 경우에만 태깅된다)
                            attachImageView.setTag(imageAttachIndex);
                            // Loads the full-size url into the thumbnail, with type_default as the
                            // placeholder.
                            ImageUtilKt.setImageOrPlaceholder(attachImageView, item.project.fileList.get(i).url, R.drawable.type_default);

                            // Every thumbnail except the last gets 30px of right padding as
                            // spacing; sourceAttachList was filled with exactly this post's images
                            // just above, so size minus one is the last image's index.
                            if (imageAttachIndex != sourceAttachList.size()-1) {
                                attachImageView.setPadding(0,0,30,0);
                            }

                            projectViewHolder.attachListLayout.addView(attachImageView);

                            // 마지막 변수가 반드시 필요함.
                            final int finalI = i;
                            attachImageView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    // Rebuilt on tap because binding other rows may have replaced
                                    // the shared static list since this row was bound; the view's
                                    // tag then indexes this post's images again.
                                    sourceAttachList.clear();

                                    for(int i = 0 ; i < item.project.fileList.size() ; i++) {
                                        if(FileUtils2.isImageFile(item.project.fileList.get(i).fileName)) {
                                            ProjectFile sourceAttach = new ProjectFile();
                                            sourceAttach.id = item.project.fileList.get(i).id;
                                            sourceAttach.type = item.project.fileList.get(i).type;
                                            sourceAttach.size = item.project.fileList.get(i).size;
                                            sourceAttach.url = item.project.fileList.get(i).thumbnailUrl;
                                            sourceAttach.name = item.project.fileList.get(i).fileName;
                                            sourceAttach.downloadUrl = item.project.fileList.get(i).url;
                                            sourceAttach.userName = item.project.creatorName;
                                            sourceAttach.userPosition = item.project.creatorPosition;

                                            sourceAttachList.add(sourceAttach);
                                        }
                                    }

                                    // filter true keeps only image names; the post's regDate is
                                    // used for any entry whose own regDate is empty.
                                    collectAttachments(item.project.creatorName, item.project.regDate, true);
                                    AppLogger.debug(TAG, "finalI:" + finalI + ", pAttachList size:" + pAttachList.size() + ", tag:" + v.getTag());
                                    // Opens the viewer on the tapped image: the id comes from the
                                    // tagged entry, the start index is the tag, and the total is
                                    // pAttachList's size.
                                    context.startActivity(OfflineInboxFileViewerActivity.createIntentWithTitle(context, InboxType.PROJECT,
                                            "", sourceAttachList.get((int) v.getTag()).id, 0, (int) v.getTag(), pAttachList.size(), -1, true));

                                }});
                        }
                    }
                }
                projectViewHolder.leftActionLayout.setVisibility(imageExist?View.VISIBLE:View.GONE);
                projectViewHolder.attachIcon.setVisibility(item.project.fileCnt > 0 ? View.VISIBLE : View.GONE);

                ImageUtilKt.updateRowImageAsync(projectViewHolder.profileImage, item.project.creatorPictureUrl, R.drawable.default_team_picture);

                projectViewHolder.lockIcon.setVisibility("Y".equals(item.project.locked) ?  View.VISIBLE : View.INVISIBLE );
                projectViewHolder.bottomDivider.setVisibility(item.project.level == 2 ? View.VISIBLE : View.GONE);
                projectViewHolder.topDivider.setVisibility(item.project.level == 2 ? View.VISIBLE : View.GONE);
                projectViewHolder.dateText.setVisibility("Y".equals(item.project.flagged) ?  View.VISIBLE : View.INVISIBLE );

                projectViewHolder.profileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // The author's own avatar opens the own-profile settings; anyone else's
                        // opens the member detail screen for that user id with member type 0.
                        if (item.project.creatorUserId == loginUserId) {
                            intent = new Intent(context, SettingsMyProfileActivity.class);
                        } else {
                            OrgMember member = new OrgMember();
                            member.setType((short) 0);
                            member.setId(item.project.creatorUserId);

                            intent = new Intent(context, OrganizationDetailDialog.class);
                            intent.putExtra("PROFILE_DATA", member);
                            intent.putExtra("IS_TALK_DISABLE", false);
                            intent.putExtra("IS_LOCAL", false);
                        }

                        context.startActivity(intent);
                    }
                });

                // The history button shows only when isChangeYn is Y in any letter case; it opens
                // ProjectHistoryActivity for this replyId with the topic flag false.
                if ("Y".equalsIgnoreCase(item.project.isChangeYn)) {
                    projectViewHolder.historyButton.setVisibility(View.VISIBLE);
                    projectViewHolder.historyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ProjectHistoryActivity.class);
                            intent.putExtra("PROJECT_IS_TOPIC", false);
                            intent.putExtra("PROJECT_HISTORY_ID", item.project.replyId);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    projectViewHolder.historyButton.setVisibility(View.GONE);
                }

                // 아이템 클릭 시
                projectViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    // children == null means the attachments are shown. For a post at index 3 with
                    // attachments at 4 and 5, both are moved into children and
                    // notifyItemRangeRemoved(4, 2) follows; a post without attachment rows gets an
                    // empty list and notifies a range of 0, yet still counts as collapsed.
                    @Override
                    public void onClick(View v) {
                        // 하위 항목이 펼쳐져 있으면 목록에서 떼어 보관하고, 접혀 있으면 보관한 항목을 다시 추가
                        if (item.children == null) {
                            item.children = new ArrayList<>();

                            int position = items.indexOf(projectViewHolder.item);

                            int removed = 0;
                            // Always removes at position + 1 because each removal shifts the next
                            // row into that slot; stops at the next post or the end of the list.
                            while (items.size() > position + 1 && items.get(position + 1).viewType == viewTypeExpansion) {
                                item.children.add(items.remove(position + 1));
                                removed++;
                            }

                            notifyItemRangeRemoved(position + 1, removed);
                        } else {
                            // Puts the stored children back in their saved order right after the
                            // post, then sets children to null so the next tap collapses again.
                            int position = items.indexOf(projectViewHolder.item);

                            int inserted = 0;
                            int insertPosition = position + 1;
                            for (ListItem child : item.children) {
                                items.add(insertPosition, child);
                                inserted++;
                                insertPosition++;
                            }

                            notifyItemRangeInserted(position + 1, inserted);

                            item.children = null;
                        }
                    }
                });

                // 아이템 롱 클릭 시
                projectViewHolder.itemLayout.setOnLongClickListener(new ProjectLongClickListener(item, msg));

                break;
            case viewTypeExpansion:
                // onCreateViewHolder builds an AttachmentViewHolder for viewTypeExpansion, so this
                // cast matches the holder for this type.
                final AttachmentViewHolder expandViewHolder = (AttachmentViewHolder) holder;

                expandViewHolder.titleText.setText(item.attachment.fileName);
                // The second text line shows the file size formatted by FileUtils2.
                expandViewHolder.nameText.setText(FileUtils2.formatSize(item.attachment.size));
                expandViewHolder.topDivider.setVisibility(item.level == 2 ? View.VISIBLE : View.GONE);

                // 첨부 유형별 아이콘 (0: 이미지, 1: 폴더, 2: 파일, 3: 파일명으로 아이콘 결정)
                if(item.attachment.type == 0) {
                    // For images the full url is preferred and thumbnailUrl is the fallback;
                    // type_default is the placeholder while loading.
                    String imgUrl = "";

                    if(!StringUtils3.isEmptyString(item.attachment.url)) {
                        imgUrl = item.attachment.url;
                    } else if(!StringUtils3.isEmptyString(item.attachment.thumbnailUrl)) {
                        imgUrl = item.attachment.thumbnailUrl;
                    }
                    ImageUtilKt.updateRowImageAsync(expandViewHolder.iconImage, imgUrl, R.drawable.type_default);
                } else if(item.attachment.type == 1) {
                    expandViewHolder.iconImage.setImageResource(R.drawable.org_ic_folder2);
                } else if(item.attachment.type == 2) {
                    expandViewHolder.iconImage.setImageResource(R.drawable.attachment_ic_file);
                } else if(item.attachment.type == 3) {
                    expandViewHolder.iconImage.setImageResource(com.telvetia.mt.utils.FileUtils2.getFileIconByName(item.attachment.fileName));
                } else {
                    expandViewHolder.iconImage.setImageResource(R.drawable.attachment_ic_etc);
                }

                // 아이템 클릭 시
                expandViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Finds the tapped attachment's zero-based index among all attachments:
                        // each attachment row up to and including this one adds 1, and each
                        // collapsed post adds its stored children. For rows [post, att, collapsed
                        // post with 2 children, att] a tap at 3 gives -1 + 1 + 2 + 1 = 3. This
                        // matches attachList only while it lists attachments in the same order as
                        // the rows.
                        int file_pos = -1;
                        // If the holder is no longer bound, getAdapterPosition returns NO_POSITION
                        // (-1), the loop runs zero times and file_pos stays -1, so the tap does
                        // nothing.
                        int position = expandViewHolder.getAdapterPosition();
                        if(position < items.size()) {
                            for (int pos = 0; pos < position + 1; pos++) {
                                if (items.get(pos).viewType == 1) {
                                    file_pos++;
                                } else if(items.get(pos).children != null && items.get(pos).children.size() > 0) {
                                    file_pos += items.get(pos).children.size();
                                }
                            }
                        }

                        AppLogger.debug(TAG, "attachList.size():"+attachList.size()+", file_pos:"+file_pos);

                        if(file_pos != -1) {

                            // A tap whose index lies beyond attachList does nothing.
                            if (attachList.size() > file_pos) {
                                // 뷰어
                                sourceAttachList.clear();
                                // Builds the viewer list from all of attachList, not just this
                                // post's files; url fills both url and downloadUrl, and the size
                                // is narrowed to int.
                                for (int i = 0; i < attachList.size(); i++) {
                                    Attachment attachTemp = attachList.get(i);

                                    ProjectFile sourceAttach = new ProjectFile();
                                    sourceAttach.id = attachTemp.getId();
                                    sourceAttach.type = attachTemp.getType();
                                    sourceAttach.size = (int) attachTemp.getSize();
                                    sourceAttach.url = attachTemp.getUrl();
                                    sourceAttach.name = attachTemp.getName();
                                    sourceAttach.downloadUrl = attachTemp.getUrl();
                                    sourceAttach.userName = attachTemp.getUserName();
                                    sourceAttach.userPosition = attachTemp.getUserPosition();
                                    sourceAttachList.add(sourceAttach);
                                }

                                // filter false keeps every file type; the title and fallback date
                                // come from the first attachment in attachList.
                                collectAttachments(attachList.get(0).getUserName(), ""+attachList.get(0).getRegDate(), false);

                                // Opens the viewer at file_pos, with the id of that attachment and
                                // attachList's size as the total.
                                context.startActivity(OfflineInboxFileViewerActivity.createIntentWithTitle(context, InboxType.PROJECT,
                                        "", attachList.get(file_pos).getId(), 0, file_pos, attachList.size(), -1, true));
                            }
                        }
                    }
                });

                break;
        }
    }

    /**
     * Inflates the layout for the view type and also refreshes context from the parent, which the
     * later bindings, clicks and setSelectedPosition use.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        context = parent.getContext();
        RecyclerView.ViewHolder viewHolder = null;

        float density = context.getResources().getDisplayMetrics().density;
        switch (viewType) {
            case viewTypeBasic:
                view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_list_item_project_im, parent, false);
                viewHolder = new ProjectViewHolder(view);
                break;
            case viewTypeExpansion:
                view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_list_item_project_expansion_im, parent, false);
                viewHolder = new AttachmentViewHolder(view);
                break;
        }
        return viewHolder;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so setSelectedPosition's clear() also
     * empties the caller's list.
     */
    public void setAttachList(ArrayList<Attachment> dataList, String text) {
        attachList = dataList;
    }

    /**
     * The adapter keeps this list and changes it in place when posts collapse or expand;
     * getItemCount reads it, so it must be set before the RecyclerView asks for rows.
     */
    public void setItems(List<ListItem> items) {
        this.items = items;
    }

    public void setListener(ReplyActionListener listener) {
        this.listener = listener;
    }

    /**
     * Also empties attachList and reloads loginUserId from PreferenceStore using context, which
     * onCreateViewHolder sets; calling it after setAttachList therefore discards the attachments
     * just supplied.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        attachList.clear();
        this.loginUserId = PreferenceStore.getInstance(context).getUserIdnfr();
    }

    /**
     * Read on each long press, so a change applies to the next press without rebinding.
     */
    public void setProjectEnded(boolean projectEnded) {
        AppLogger.error(TAG, "project onLongClick setValueProjectEnded:" + projectEnded);
        this.projectEnded = projectEnded;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    /**
     * Turns sourceAttachList into Attachment objects in pAttachList, keeping only image names when
     * filter is true, and stamps each with title as the project main title. Each regDate string is
     * parsed with Long.parseLong, and the regDate argument is used when an entry's own date is
     * empty; a non-numeric string makes parseLong throw NumberFormatException. If nothing is
     * collected the repository is left untouched.
     */
    private void collectAttachments(String title, String regDate, boolean filter) {

        pAttachList.clear();
        for (int i = 0; i < sourceAttachList.size(); i++) {

            // filter가 true면 이미지 파일만 수집
            if(!filter || FileUtils2.isImageFile(sourceAttachList.get(i).name)) {
                Attachment newAttachment = new Attachment();
                newAttachment.setId(sourceAttachList.get(i).id);
                newAttachment.setUrl(sourceAttachList.get(i).url);
                newAttachment.setName(sourceAttachList.get(i).name);
                newAttachment.setType(sourceAttachList.get(i).type);
                newAttachment.setSize(sourceAttachList.get(i).size);
                newAttachment.setUserName(sourceAttachList.get(i).userName);
                newAttachment.setUserPosition(sourceAttachList.get(i).userPosition);
                newAttachment.setProjectId(sourceAttachList.get(i).projectId);
                newAttachment.setProjectTopicId(sourceAttachList.get(i).topicId);
                newAttachment.setProjectReplyId(sourceAttachList.get(i).replyId);
                newAttachment.setProjectMainTitle(title);

                if(!TextUtils.isEmpty(sourceAttachList.get(i).regDate)) {
                    newAttachment.setRegDate(Long.parseLong(sourceAttachList.get(i).regDate));
                } else {
                    newAttachment.setRegDate(Long.parseLong(regDate));
                }

                AppLogger.debug(TAG, i + "Id:" + sourceAttachList.get(i).id + ", regDate:" + sourceAttachList.get(i).regDate + ", userName:" + sourceAttachList.get(i).userName + ", userPosition:" + sourceAttachList.get(i).userPosition);

                pAttachList.add(newAttachment);
            }
        }

        // The repository date comes from the first source entry, or from the argument when it is
        // empty, even if that first entry was filtered out.
        if(pAttachList.size() > 0) {

            if (!TextUtils.isEmpty(sourceAttachList.get(0).regDate)) {
                ProjectInboxRepository.setItems(pAttachList, Long.parseLong(sourceAttachList.get(0).regDate));
            } else {
                ProjectInboxRepository.setItems(pAttachList, Long.parseLong(regDate));
            }
        }
    }

    /**
     * pos is the index of the chosen menu entry: 0 to 2 are the three add entries, and 3 and 4
     * exist only for the author of a post that is not deleted.
     */
    public interface ReplyActionListener {

        void onReplyAction(int pos, int level, int replyId, String msg);
    }

    /**
     * One row of the list: project is read for post rows and attachment for attachment rows. level
     * sets the divider on attachment rows, and children is non-null only while a post is
     * collapsed, holding its removed attachment rows.
     */
    public static class ListItem {

        public int viewType;
        public int level;
        public TopicRelay project;
        public AttachmentItem attachment;
        public List<ListItem> children;

        public ListItem() {

        }

        public ListItem(int viewType, TopicRelay project, AttachmentItem attachment, int level) {
            this.viewType = viewType;
            this.level = level;
            this.project = project;
            this.attachment = attachment;
        }
    }

    /**
     * Post-row views looked up by id from the post layout; item is the ListItem last bound here,
     * set in onBindViewHolder.
     */
    private static class ProjectViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout itemLayout;
        public TextView titleText;
        public TextView contentText;
        public TextView writerText;
        public ImageView attachIcon;
        public RoundedImageView profileImage;
        public ImageView lockIcon;
        public View topDivider;
        public View bottomDivider;
        public TextView dateText;
        public RelativeLayout profileLayout;

        LinearLayout leftActionLayout;
        LinearLayout attachListLayout;
        public Button historyButton;

        public HorizontalListView horizontalList;
        public LinearLayout rightActionLayout;
        public ProjectAdapter.ListItem item;

        public ProjectViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.lay_project);
            titleText = view.findViewById(R.id.text_project_title);
            contentText = view.findViewById(R.id.text_project_content);
            writerText = view.findViewById(R.id.text_project_writer);
            attachIcon = view.findViewById(R.id.image_attach);
            lockIcon = view.findViewById(R.id.project_lock);
            profileImage = view.findViewById(R.id.profile_person);//친구 이미지 뷰
            topDivider = view.findViewById(R.id.top_register_title_divider);
            bottomDivider = view.findViewById(R.id.bottom_register_title_divider);
            dateText = view.findViewById(R.id.text_date);
            profileLayout = view.findViewById(R.id.profile_layout);
            leftActionLayout = view.findViewById(R.id.left_action_layout);
            attachListLayout = view.findViewById(R.id.attach_list_layout);
            historyButton = view.findViewById(R.id.history_btn);
        }
    }

    /**
     * Attachment-row views looked up from the expansion layout, which uses the same id names as
     * the post layout for the row, title and dividers.
     */
    private static class AttachmentViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout itemLayout;
        public TextView titleText;
        public TextView nameText;
        public ImageView iconImage;

        public View topDivider;
        public View bottomDivider;

        public AttachmentViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.lay_project);
            titleText = view.findViewById(R.id.text_project_title);
            nameText = view.findViewById(R.id.text_project_content);
            iconImage = view.findViewById(R.id.image_icon);
            topDivider = view.findViewById(R.id.top_register_title_divider);
            bottomDivider = view.findViewById(R.id.bottom_register_title_divider);
        }
    }

    /**
     * Forwards the chosen menu index together with the long-pressed post's level, replyId and the
     * message captured at bind time.
     */
    private class ActionMenuCallback implements ListDialog.ItemSelectListener {

        final ProjectLongClickListener longClickListener;

        ActionMenuCallback(ProjectLongClickListener longClickListener) {
            this.longClickListener = longClickListener;
        }

        @Override
        public void onItemSelected(View view, int pos, Object item) {
            AppLogger.error(TAG, "project onLongClick pos:" + pos + ", level:" + longClickListener.item.project.level + ", replyId:" + longClickListener.item.project.replyId + ", msg:" + longClickListener.message);

            listener.onReplyAction(pos, longClickListener.item.project.level, longClickListener.item.project.replyId, longClickListener.message);
        }
    }

    /**
     * Builds the menu on each long press: the three add entries are always first, and the author
     * of a post that is not deleted also gets modify and delete, with the reply variants for
     * levels other than 1. onLongClick returns true in every case, so the press is consumed.
     */
    private class ProjectLongClickListener implements View.OnLongClickListener {

        final ProjectAdapter.ListItem item;
        final String message;

        ProjectLongClickListener(ProjectAdapter.ListItem item, String message) {
            this.item = item;
            this.message = message;
        }

        @Override
        public boolean onLongClick(View view) {
            AppLogger.error(TAG, "project onLongClick mProjectEnded:" + projectEnded);

            // 프로젝트가 종료된 경우 롱클릭 이벤트
            if (projectEnded)
                return true;

            // Entry order fixes the index reported as pos, so the add entries must stay first for
            // the listener's positions to hold.
            List<ProjectMenuItem> list = new ArrayList<>();
            list.add(ProjectMenuItem.TODO_ADD);
            list.add(ProjectMenuItem.SCHEDULE_ADD);
            list.add(ProjectMenuItem.VOTE_ADD);

            AppLogger.error(TAG,
                    "project loadUserIdnfr :" + loginUserId + ", creatorUserId:" + item.project.creatorUserId
            );

            // 작성자이고 삭제되지 않은 경우 수정, 삭제 메뉴 표시
            if (loginUserId == item.project.creatorUserId) {
                // A deleted post offers only the add entries, even to its author.
                if (!"Y".equals(item.project.deleteYn)) {
                    if (item.project.level == 1) {
                        list.add(ProjectMenuItem.REPLY_MODIFY);
                        list.add(ProjectMenuItem.REPLY_DEL);
                    } else {
                        list.add(ProjectMenuItem.REPLY_REPLY_MODIFY);
                        list.add(ProjectMenuItem.REPLY_REPLY_DEL);
                    }
                }
            }

            // Labels are resolved in list order, so each dialog index equals the list index passed
            // on as pos.
            String[] items = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                items[i] = context.getString(list.get(i).labelResId);
            }

            // Created lazily here because context is only known after onCreateViewHolder has run.
            if (dialogManager == null) {
                dialogManager = new DialogManager(context);
            }
            dialogManager.showMultiChoiceWithButtons(items, false,
                    new ActionMenuCallback(ProjectLongClickListener.this),
                    context.getString(R.string.msg_project_menu),
                    context.getResources().getString(R.string.Cancel));

            return true;
        }
    }

}
