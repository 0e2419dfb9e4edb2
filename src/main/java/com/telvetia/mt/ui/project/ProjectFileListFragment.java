/*
 * Shows a project's attached files in an expandable list grouped by day, in one of two modes:
 * media, for items of type 2 or lower, and files, for type 3 or higher. A reload can come from
 * onResume, the two toggle buttons, the type dialog or two update codes in onUpdate, and each one
 * builds a PROJT0301Requester. That requester is given messageHandler, a ProjectFileListHandler,
 * which passes a successful reply to handleFileResponse. handleFileResponse keeps only the items
 * for the current mode in the static allFileItems. showMediaList or showFileList then turns those
 * items into Attachment objects in the static fileEntries and builds a new adapter keyed by
 * yyyy-MM-dd. Click listeners find the tapped item's position in entries and use that same index
 * into fileEntries to open the viewer.
 */
package com.telvetia.mt.ui.project;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.protocol.project.PROJT0301Requester;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.ui.project.adapter.GridListAdapter;
import com.telvetia.mt.ui.project.adapter.GroupedCheckListAdapter;
import com.telvetia.mt.ui.project.adapter.ProjectMenuItem;
import com.telvetia.mt.ui.talk.inbox.offline.InboxType;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.ListItem;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.SelectableGroupAdapter;
import com.telvetia.mt.ui.talk.inbox.offline.model.OfflineHandler;
import com.telvetia.mt.ui.talk.inbox.offline.model.repository.OfflineInboxRepository;
import com.telvetia.mt.ui.talk.inbox.offline.model.repository.ProjectInboxRepository;
import com.telvetia.mt.ui.talk.inbox.offline.viewer.OfflineInboxFileViewerActivity;
import app.dto.attachment.Attachment;
import app.dto.attachment.ProjectFile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ProjectFileListFragment extends BaseFragment implements ProjectListContract.ListView2 {
    /**
     * Upper bound for media: an item whose type is at most this value is shown in media mode.
     */
    private static final int MAX_SMALL_TYPE = 2;
    /**
     * Lower bound for files; with integer types the two bounds split every type, so type 2 is
     * media and type 3 is a file.
     */
    private static final int MIN_LARGE_TYPE = 3;

    static final String TAG = "e";
    /**
     * Static, so every instance of this fragment shares it; handleFileResponse clears it and
     * refills it with only the current mode's items on each successful reply.
     */
    public static ArrayList<ProjectFile> allFileItems = new ArrayList<>();
    /**
     * Static list rebuilt by showFileList or showMediaList in the same order as the items added to
     * entries, which lets the click listeners use a position in entries as an index here.
     */
    public static ArrayList<Attachment> fileEntries = new ArrayList<>();
    protected ProjectListContract.ActionCallbacks presenter;
    protected InboxType inboxType;
    protected OfflineInboxRepository offlineInboxRepository;
    protected OfflineHandler offlineInboxModel;
    /**
     * Replaced in onCreateView by the FILE_TYPE argument, which defaults to 0 when the key is
     * absent.
     */
    protected int fileType = 1;
    protected int offset = 0;
    /**
     * dateFormat keeps only the day and serves as the group key; timestampFormat reads regDate as
     * a 17-digit yyyyMMddHHmmssSSS value, so all files from the same day share one group.
     */
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    protected SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    private boolean hasData = false;
    private boolean pending = false;
    private ExpandableListView listView;
    /**
     * Items in the order they were added to the current adapter's groups; the click handlers scan
     * this list by identity to get a position.
     */
    protected List<ListItem> entries = new ArrayList<>();
    private GridListAdapter mediaAdapter = null;
    private GroupedCheckListAdapter dateAdapter = null;
    /**
     * Chooses the filter in handleFileResponse and which list builder runs; the buttons and the
     * type dialog set it before calling requestFiles.
     */
    private boolean showMedia = false;
    private int projectId = 0;
    private int topicId = 0;
    private int replyId = 0;
    private String projectTitle = "";
    private int mediaCount = 0;
    private int pendingCount = 0;
    private Boolean flag = false;

    /**
     * Installs the response handler before any request can be sent, so replies built from
     * messageHandler reach handleFileResponse.
     */
    public ProjectFileListFragment() {
        this.messageHandler = new ProjectFileListHandler(this);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onUpdate(int what, int arg1, int arg2, Object obj1, Object obj2) {
        super.onUpdate(what, arg1, arg2, obj1, obj2);

        // Both listed codes reload the list by posting requestFiles to the UI thread with
        // activity.runOnUiThread; every other code is handled only by the superclass.
        switch (what) {
            case 524323:
            case 524321:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestFiles();
                    }
                });
                break;
        }
    }

    @Override
    public List<AttachFile> getItems() {
        return new ArrayList<>();
    }

    @Override
    public void setSelectAll(boolean isSelectAll) {

    }

    /**
     * Counts selected cells in the media adapter and creates it lazily if needed, whichever mode
     * is showing.
     */
    @Override
    public int getCount() {
        return getMediaAdapter().getSelectedCount();
    }

    @Override
    public List<Integer> getSelectedIds() {
        return new ArrayList<>();
    }

    /**
     * Lazily creates a GridListAdapter; showMediaList stores a new instance in the same field on
     * each media load.
     */
    protected SelectableGroupAdapter getMediaAdapter() {
        if (mediaAdapter == null) {
            mediaAdapter = new GridListAdapter(getContext(), mediaClickListener);
        }

        return mediaAdapter;
    }

    @Override
    public void clearSelection() {

    }

    public void showFileTypeDialog() {
        String[] fileTypes = new String[]{context.getResources().getString(R.string.menu_media), context.getResources().getString(R.string.menu_file)};

        dialogManager.showListDialog(fileTypes, false, new ListDialog.ItemSelectListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onItemSelected(View view, int position, Object obj) {
                // Position 0 selects media and position 1 selects files, and both reload; any
                // other position, such as the close action, changes nothing.
                if (position == 0) {
                    showMedia = true;
                    requestFiles();
                } else if (position == 1) {
                    showMedia = false;
                    requestFiles();
                }
            }
        }, null, context.getResources().getString(R.string.ips_str_close));
    }

    /**
     * Resets selection only in the media adapter and redraws it.
     */
    @Override
    public void refresh() {
        getMediaAdapter().clearSelection();
        getMediaAdapter().notifyDataSetChanged();
    }

    /**
     * Shows or hides the empty view and makes the two toggle buttons match showMedia; the header
     * text is updated only when the empty view is shown.
     */
    protected void updateEmptyState(boolean isShow) {
        getView().findViewById(R.id.empty_view).setVisibility(isShow ? View.VISIBLE : View.GONE);

        ((ImageButton) getView().findViewById(R.id.project_list_button_media_only)).setSelected(showMedia);
        ((ImageButton) getView().findViewById(R.id.project_list_button_file_only)).setSelected(!showMedia);

        if (isShow) {
            updateHeader();
        }
    }

    /**
     * Chooses the icon and the "no media" or "no file" message for the current mode, for the empty
     * state.
     */
    protected void updateHeader() {
        if (showMedia) {
            ((ImageView) getView().findViewById(R.id.header_icon)).setImageResource(R.drawable.ico_medi);
            ((TextView) getView().findViewById(R.id.header_title)).setText(R.string.message_no_media);
        } else {
            ((ImageView) getView().findViewById(R.id.header_icon)).setImageResource(R.drawable.ico_file);
            ((TextView) getView().findViewById(R.id.header_title)).setText(R.string.message_no_file);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Forwards to the adapter of the current mode; dateAdapter stays null until showFileList
        // has run at least once.
        if (showMedia) {
            mediaAdapter.notifyDataSetChanged();
        } else {
            dateAdapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_file_list, container, false);
        inboxType = InboxType.PROJECT;
        // Any exception while reading the arguments is only logged, so the ids keep their default
        // 0 and the title keeps "".
        try {
            projectId = getArguments().getInt("PROJECT_ID");
            topicId = getArguments().getInt("PROJECT_TOPIC_ID");
            replyId = getArguments().getInt("PROJECT_REPLY_ID");
            projectTitle = getArguments().getString("PROJECT_TITLE");
        } catch (Exception exception) {
            AppLogger.error(TAG, "onCreateView Exception:" + exception.toString());
        }

        // getString can return null when the key is missing; setting "" here means the title later
        // copied into each Attachment is never null.
        if (TextUtils.isEmpty(projectTitle)) {
            projectTitle = "";
        }

        AppLogger.error(TAG, "received mProjectId:" + projectId + ", mTopicId:" + topicId + ", mReplyId:" + replyId + ", mainTitle:" + projectTitle);

        // Each toggle button sets the mode and then requests the whole list again from the server.
        ImageButton buttonFile = view.findViewById(R.id.project_list_button_file_only);
        buttonFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMedia = false;
                requestFiles();
            }
        });

        // Media 버튼
        ImageButton buttonMedia = view.findViewById(R.id.project_list_button_media_only);
        buttonMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMedia = true;
                requestFiles();
            }
        });

        // The media button starts selected; updateEmptyState sets both buttons from showMedia
        // again after the first load finishes.
        buttonMedia.setSelected(true);
        buttonFile.setSelected(false);

        // The handler for the PROJECT inbox supplies offlineInboxRepository.
        offlineInboxModel = OfflineHandler.create(getContext(), inboxType);
        offlineInboxRepository = offlineInboxModel.getRepository();
        fileType = getArguments().getInt("FILE_TYPE", 0);

        listView = view.findViewById(R.id.list_view);

        // Returning true marks the group click as handled, so the ExpandableListView does not
        // expand or collapse the group when it is tapped.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition,
                                        long id) {
                return true;
            }
        });

        // Adds the footer once, before any adapter is set; later setAdapter calls keep it.
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.list_footer_view, null, false);
        listView.addFooterView(footer);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads each time the fragment comes to the foreground, including on first display.
        requestFiles();
    }

    /**
     * Rebuilds allFileItems from the reply. For example, with types 1, 2 and 5 in media mode, 1
     * and 2 are kept; in file mode only 5 is kept. The mode's list builder then runs.
     */
    void handleFileResponse(PROJT0301Requester res) {
        AppLogger.error(TAG, "PROJT0301 recv. success");
        AppLogger.error(TAG, "getFileCount:" + res.getFileCount());
        allFileItems.clear();
        for (int i = 0; i < res.getFileCount(); i++) {
            ProjectFile item = res.getFileItem(i);
            if (showMedia) {//Media 페이지면 MAX_SMALL_TYPE 값 이하만 해당하여 값을 담음
                if (MAX_SMALL_TYPE >= item.type)
                    allFileItems.add(item);
            } else {//File 페이지면
                if (MIN_LARGE_TYPE <= item.type)
                    allFileItems.add(item);
            }
        }
        if (showMedia)
            showMediaList();
        else
            showFileList();
    }

    private void requestFiles() {
        // Sends a PROJT0301 request for this project, topic and reply, with 0 as the second
        // argument, and hands it to onProtocolResult from the base class; the answer arrives at
        // messageHandler.
        PROJT0301Requester tasRequester = new PROJT0301Requester(context, 0, projectId, topicId, replyId, messageHandler);
        tasRequester.makeTasRequest();
        onProtocolResult(tasRequester);
    }

    private void showFileList() {

        // Copies each file-type item into a new Attachment with the project title added; regDate
        // must be all digits, because Long.parseLong throws NumberFormatException on any other
        // text.
        fileEntries.clear();
        Attachment attachment = null;
        for (int i = 0; i < allFileItems.size(); i++) {
            if (MAX_SMALL_TYPE < allFileItems.get(i).type) {
                attachment = new Attachment();
                attachment.setId(allFileItems.get(i).id);
                attachment.setUrl(allFileItems.get(i).url);
                attachment.setName(allFileItems.get(i).name);
                attachment.setType(allFileItems.get(i).type);
                attachment.setSize(allFileItems.get(i).size);
                attachment.setUserName(allFileItems.get(i).userName);
                attachment.setUserPosition(allFileItems.get(i).userPosition);
                attachment.setProjectId(allFileItems.get(i).projectId);
                attachment.setProjectTopicId(allFileItems.get(i).topicId);
                attachment.setProjectReplyId(allFileItems.get(i).replyId);
                attachment.setProjectMainTitle(projectTitle);
                attachment.setRegDate(Long.parseLong(allFileItems.get(i).regDate));
                AppLogger.debug(TAG, i + "Id:" + allFileItems.get(i).id + ", regDate:" + allFileItems.get(i).regDate + ", userName:" + allFileItems.get(i).userName + ", userPosition:" + allFileItems.get(i).userPosition);
                fileEntries.add(attachment);
            }
        }
        // Runs only when at least one file was collected; it passes the attachments and the first
        // item's regDate, read as a long, to ProjectInboxRepository.
        if (fileEntries.size() > 0)
            ProjectInboxRepository.setItems(fileEntries, Long.parseLong(allFileItems.get(0).regDate));

        showMedia = false;
        // A new adapter on every load means groups from an earlier load never carry over; groups
        // and groupMap are the adapter's own collections, filled in place below.
        dateAdapter = new GroupedCheckListAdapter(getContext(), fileClickListener, projectClickListener);
        listView.setAdapter(dateAdapter);

        entries.clear();
        int count = 0;
        if (allFileItems.size() > 0) {
            List<String> groups = dateAdapter.getGroups();
            LinkedHashMap<String, List<ListItem<ProjectFile>>> groupMap = dateAdapter.getGroupMap();
            for (ProjectFile item : allFileItems) {
                if (item.type < MIN_LARGE_TYPE)
                    continue;

                // The count is raised before the date is parsed, so an item whose regDate fails to
                // parse still counts toward a non-empty list even though it is not shown.
                count++;

                String dateString;
                try {
                    dateString = dateFormat.format(timestampFormat.parse("" + item.regDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                    continue;
                }

                // groups keeps days in first-seen order, and the LinkedHashMap keeps the same
                // insertion order for its children.
                if (groups.indexOf(dateString) == -1)
                    groups.add(dateString);

                if (groupMap.get(dateString) == null) {
                    groupMap.put(dateString, new ArrayList<ListItem<ProjectFile>>());
                }

                List<ListItem<ProjectFile>> list = groupMap.get(dateString);
                // Pairs the file with its regDate string, which is the key the adapter receives.
                ListItem inbox = new ListItem<>(item, "" + item.regDate);
                list.add(inbox);

                // entries grows in the same order as fileEntries when every date parses, which is
                // the order the click handlers rely on.
                entries.add(inbox);
            }

            hasData = false;
        }

        // A zero count shows the empty view with the "no file" header; otherwise the adapter
        // redraws and the empty view is hidden.
        if (count == 0) {
            updateEmptyState(true);
        } else {
            dateAdapter.notifyDataSetChanged();

            updateEmptyState(false);
        }
    }

    /**
     * Same steps as showFileList, but with the media filter (type 2 or lower), a GridListAdapter,
     * and the mediaCount field in place of a local counter.
     */
    private void showMediaList() {


        fileEntries.clear();
        this.showMedia = true;
        Attachment attachment = null;
        for (int i = 0; i < allFileItems.size(); i++) {
            if (MAX_SMALL_TYPE >= allFileItems.get(i).type) {
                attachment = new Attachment();
                attachment.setId(allFileItems.get(i).id);
                attachment.setUrl(allFileItems.get(i).url);
                attachment.setName(allFileItems.get(i).name);
                attachment.setType(allFileItems.get(i).type);
                attachment.setSize(allFileItems.get(i).size);
                attachment.setUserName(allFileItems.get(i).userName);
                attachment.setUserPosition(allFileItems.get(i).userPosition);
                attachment.setProjectId(allFileItems.get(i).projectId);
                attachment.setProjectTopicId(allFileItems.get(i).topicId);
                attachment.setProjectReplyId(allFileItems.get(i).replyId);
                attachment.setProjectMainTitle(projectTitle);
                attachment.setRegDate(Long.parseLong(allFileItems.get(i).regDate));

                AppLogger.debug(TAG, i + "Id:" + allFileItems.get(i).id + ", regDate:" + allFileItems.get(i).regDate + ", userName:" + allFileItems.get(i).userName + ", userPosition:" + allFileItems.get(i).userPosition);
                fileEntries.add(attachment);
            }
        }

        if (fileEntries.size() > 0)
            ProjectInboxRepository.setItems(fileEntries, Long.parseLong(allFileItems.get(0).regDate));

        // Replaces any adapter made lazily by getMediaAdapter, so selection state from before this
        // load is dropped.
        mediaAdapter = new GridListAdapter(getContext(), mediaClickListener);

        listView.setAdapter(mediaAdapter);

        entries.clear();
        // Reset on every load; mediaClickListener only writes it to the log.
        mediaCount = 0;

        if (allFileItems.size() > 0) {
            List<String> groups = mediaAdapter.getGroups();
            LinkedHashMap<String, List<ListItem<ProjectFile>>> groupMap = mediaAdapter.getGroupedChildren();
            for (ProjectFile item : allFileItems) {
                if (MAX_SMALL_TYPE < item.type)
                    continue;

                mediaCount++;

                String dateString;
                try {
                    dateString = dateFormat.format(timestampFormat.parse(item.regDate + ""));
                } catch (ParseException e) {
                    e.printStackTrace();
                    continue;
                }

                if (groups.indexOf(dateString) == -1)
                    groups.add(dateString);

                if (groupMap.get(dateString) == null) {
                    groupMap.put(dateString, new ArrayList<ListItem<ProjectFile>>());
                }

                List<ListItem<ProjectFile>> list = groupMap.get(dateString);

                ListItem inbox = new ListItem<>(item, item.regDate + "");
                list.add(inbox);

                entries.add(inbox);
            }

            hasData = false;
        }

        // A zero count shows the empty view with the "no media" header; otherwise the grid redraws
        // and the empty view is hidden.
        if (mediaCount == 0) {
            updateEmptyState(true);
        } else {
            mediaAdapter.notifyDataSetChanged();
            updateEmptyState(false);
        }
    }

    //Media Adapter
    private View.OnClickListener mediaClickListener = new View.OnClickListener() {

        // The cell's tag holds a CellHolder; a cell with no item is ignored. The item's position
        // in entries is used to pick the Attachment id, and that position and fileEntries.size()
        // go to the viewer with mode argument 0.
        @Override
        public void onClick(View view) {

            AppLogger.debug(TAG, "mediaClickListener totalCount:" + mediaCount);
            GridListAdapter.CellHolder holder = (GridListAdapter.CellHolder) view.getTag();
            if (holder.getItem() == null)
                return;

            // The scan compares by identity, so the tapped item must be the same object stored in
            // entries; the third entry gives pos 2.
            int pos = 0;
            for (ListItem item : entries) {
                if (item == holder.getItem()) {
                    break;
                } else {
                    pos++;
                }
            }
            startActivity(OfflineInboxFileViewerActivity.createIntentWithTitle(context, InboxType.PROJECT, "", fileEntries.get(pos).getId(), 0, pos, fileEntries.size(), -1, true));
        }
    };

    //File Adapter
    private View.OnClickListener fileClickListener = new View.OnClickListener() {
        // Works like the media listener, but reads a ChildHolder from the row's tag and passes 2
        // as the viewer's mode argument.
        @Override
        public void onClick(View view) {
            GroupedCheckListAdapter.ChildHolder holder = (GroupedCheckListAdapter.ChildHolder) view.getTag();
            int pos = 0;
            for (ListItem item : entries) {
                if (item == holder.getItem()) {
                    break;
                } else {
                    pos++;
                }
            }
            startActivity(OfflineInboxFileViewerActivity.createIntentWithTitle(context, InboxType.PROJECT, "", fileEntries.get(pos).getId(), 2, pos, fileEntries.size(), -1, true));
        }
    };

    //projectClickListener
    private View.OnClickListener projectClickListener = new View.OnClickListener() {

        // Here the view's tag is the ProjectFile itself; the menu holds only PROJECT_VIEW, so any
        // choice other than -1 opens the place the file came from.
        @Override
        public void onClick(final View view) {

            final ProjectFile file = (ProjectFile) view.getTag();
            final List<ProjectMenuItem> items = new ArrayList<>();

            items.add(ProjectMenuItem.PROJECT_VIEW);

            String[] menuItems = new String[items.size()];
            for (int i = 0; i < items.size(); i++) {
                menuItems[i] = context.getString(items.get(i).labelResId);
            }

            dialogManager.showListDialog(menuItems, false, new ListDialog.ItemSelectListener() {
                @Override
                public void onItemSelected(View view, int position, Object obj) {
                    // -1 means the dialog closed without a choice.
                    if (position == -1) {
                        return;
                    }

                    final List<AttachFile> attaches = new ArrayList<>();
                    AppLogger.debug(TAG, "project view item.contentType:" + file.contentType + ", mProjectId:" + file.projectId + ", mTopicId:" + file.topicId + ", mReplyId:" + file.replyId);
                    // Routing: "reply" with replyId > 0 opens the reply screen, and "topic" with
                    // topicId > 0 opens the topic screen. Anything else opens the project screen,
                    // for example "reply" with replyId 0, because "reply" never equals "topic".
                    if ("reply".equals(file.contentType) && file.replyId > 0) {
                        Intent intent = new Intent(context, ProjectTopicReplyActivity.class);
                        // NEW_TASK together with CLEAR_TOP and SINGLE_TOP reuses a running
                        // instance of the target activity and closes the activities above it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        AppLogger.debug(TAG, "#5655 ProjectTopicReplyActivity PROJECT_ID:" + projectId + ", PROJECT_TOPIC_ID:" + file.topicId + ", PROJECT_REPLY_ID:" + file.replyId);
                        // Uses this fragment's projectId rather than file.projectId.
                        intent.putExtra("PROJECT_ID", projectId);
                        intent.putExtra("PROJECT_TOPIC_ID", file.topicId);
                        intent.putExtra("PROJECT_REPLY_ID", file.replyId);
                        startActivity(intent);
                    } else if ("topic".equals(file.contentType) && file.topicId > 0) {
                        Intent intent = new Intent(context, ProjectTopicMainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("PROJECT_ID", projectId);
                        intent.putExtra("PROJECT_TOPIC_ID", file.topicId);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ProjectSubMainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("PROJECT_ID", projectId);
                        startActivity(intent);
                    }
                }
            }, getString(R.string.project_title), context.getResources().getString(R.string.ips_str_close));
        }
    };
}
