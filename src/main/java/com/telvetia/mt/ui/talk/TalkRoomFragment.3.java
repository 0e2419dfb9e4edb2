package com.telvetia.mt.ui.talk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;
import com.telvetia.mt.R;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.constants.ImageUtilKt;
import com.telvetia.mt.core.ui.BaseFragment;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.MessageTextUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.LinkPreview;
import com.telvetia.mt.dto.database.MeetingInfo;
import com.telvetia.mt.dto.database.RoomNotice;
import com.telvetia.mt.dto.database.RoomSettings;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.dto.push.ChatEditInfo;
import com.telvetia.mt.dto.push.talk.TalkEditData;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.PPTALK204Requester;
import com.telvetia.mt.protocol.talk.V2_PPTALK008;
import com.telvetia.mt.repository.TalkCache;
import com.telvetia.mt.ui.AbstractFragment;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.ui.component.EmoticonStickerTabView;
import com.telvetia.mt.ui.component.MentionMenu;
import com.telvetia.mt.ui.talk.adapter.EmoticonGridAdapter;
import com.telvetia.mt.ui.talk.adapter.TalkSideMenuAdapter;
import com.telvetia.mt.ui.talk.menu.TalkMenuItem;
import com.telvetia.mt.utils.FileUtils2;
import com.telvetia.mt.utils.OnItemActionListener;
import com.telvetia.mt.utils.TalkMessageUtil;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("HandlerLeak")
public class TalkRoomFragment extends AbstractTalkRoomFragment implements ViewTreeObserver.OnGlobalLayoutListener,
        EmoticonStickerTabView.OnTabSelectedListener, EmoticonGridAdapter.EmoticonSelectListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, View.OnClickListener, ViewPager.OnPageChangeListener, View.OnKeyListener {
    private static final String TAG = TalkRoomFragment.class.getSimpleName();
    private View bottomBar2;
    private View bottomDivider;
    private View footerSpacer;
    private CustomEditText messageInput2;
    protected OnItemActionListener linkHandler;
    private TalkEmoticon.Emoticon itemListener;
    private LinearLayout actionLayout;
    private ImageButton attachButton;
    private ImageButton attachButton2;
    private View emoticonPanel;
    private TextView contentText;
    private TextView noticeTitleText;
    private TextView memberCountText;
    private ImageView imageViewPreview;
    private RelativeLayout attachLayout;
    private TalkMessage editMessage;
    private static final int MAX_ITEMS = 100;
    private int currentPage4 = 1;
    private int currentPage2 = 0;
    private int lastScrollPosition;
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    private TalkSideMenuAdapter messageAdapter2;
    private boolean editMode;
    private LinkedHashSet<String> pendingIds = new LinkedHashSet<>();
    private String screenName = "Talk";
    private View bottomView;
    private Uri cameraImageUri;
    private TalkMessage currentTalk;
    private String roomName;
    private View attachPanel;
    private String currentImagePath;
    private boolean isFocusRequested = false;
    private boolean isLoading2;
    private MentionMenu mentionHelper;

    /**
     * Static accessors that let other classes in this package reach private state. Several names
     * differ from the field they touch: getMode reads lastScrollPosition, setHasLoaded writes
     * editMode, and setLastInput writes currentImagePath.
     */
    static TalkMessage getCurrentTalk(TalkRoomFragment parent) {
        return parent.currentTalk;
    }

    static LinkedHashSet getPendingIds(TalkRoomFragment parent) {
        return parent.pendingIds;
    }

    static int getMode(TalkRoomFragment parent) {
        return parent.lastScrollPosition;
    }

    static void callUpdateRoom(TalkRoomFragment parent, MeetingInfo meeting) {
        parent.startMeeting(meeting);
    }

    static void setHasLoaded(TalkRoomFragment parent, boolean value) {
        parent.editMode = value;
    }

    static void setFocusRequested(TalkRoomFragment parent, boolean value) {
        parent.isFocusRequested = value;
    }

    static TalkSideMenuAdapter getAdapter(TalkRoomFragment parent) {
        return parent.messageAdapter2;
    }

    static String getLogTag() {
        return TAG;
    }

    static TalkEmoticon.Emoticon getItemListener(TalkRoomFragment parent) {
        return parent.itemListener;
    }

    static RelativeLayout getHeaderLayout(TalkRoomFragment parent) {
        return parent.attachLayout;
    }

    static void callHideAttachPanel(TalkRoomFragment parent) {
        parent.hideAttachPanel();
    }

    static void callSetKeypadVisible(TalkRoomFragment parent, boolean visible) {
        parent.updateKeypadVisibility(visible);
    }

    /**
     * These four accessors all return the same shared user id.
     */
    static int getMyUserId() {
        return AbstractFragment.myUserId;
    }

    static int getLoginUserId() {
        return AbstractFragment.myUserId;
    }

    static int getCurrentUserId() {
        return AbstractFragment.myUserId;
    }

    static int getOwnUserId() {
        return AbstractFragment.myUserId;
    }

    static void sendRoomUpdate(int what, int roomId, int arg, Object first, Object second) {
        BaseFragment.sendUpdate(what, roomId, arg, first, second);
    }

    static void postRoomUpdate(int what, int roomId, int arg, Object first, Object second) {
        BaseFragment.sendUpdate(what, roomId, arg, first, second);
    }

    static void setPhotoUri(TalkRoomFragment parent, Uri uri) {
        parent.cameraImageUri = uri;
    }

    static void setLastInput(TalkRoomFragment parent, String value) {
        parent.currentImagePath = value;
    }

    static LinearLayout getActionLayout(TalkRoomFragment parent) {
        return parent.actionLayout;
    }

    static void callOpenReadMemberList(TalkRoomFragment parent, TalkMessage message) {
        parent.openReadMemberList(message);
    }

    static MentionMenu getImeController(TalkRoomFragment parent) {
        return parent.mentionHelper;
    }

    static void callUpdateKeypadHeight(TalkRoomFragment parent) {
        parent.applyEdgeToEdge();
    }

    static void setInitRoomName(TalkRoomFragment parent, String value) {
        parent.roomName = value;
    }

    static void callOpenLink(TalkRoomFragment parent, String link) {
        parent.openExternalLink(link);
    }

    static void callRefreshButtons(TalkRoomFragment parent) {
        parent.refreshButtons();
    }

    private void hideKeypadIfVisible() {
        if (isEmoticonVisible()) {
            hideInputPanel();
        }
    }

    private boolean isEmoticonVisible() {
        return emoticonPanel.getVisibility() == View.VISIBLE;
    }

    private boolean isImeVisible() {
        // Reports false when the view is detached or the insets are not available yet.
        if (getView() == null)
            return false;

        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(getView().getRootView());

        if (insets == null) {
            AppLogger.error(TAG, "isImeVisible, insets is null");
            return false;
        }
        AppLogger.error(TAG, "isImeVisible, isVisible:" + insets.isVisible(WindowInsetsCompat.Type.ime()));
        return insets.isVisible(WindowInsetsCompat.Type.ime());
    }

    private void refreshButtons() {
        updateSendButtons(false, false);
    }

    private void openConversationCapture(TalkRoom talkRoom) {
        // With no item at the first visible position, the capture screen gets talk id 0 and offset
        // 0. Otherwise the offset is the bottom edge of that item's view.
        TalkMessage topMessage = messageAdapter.getItem(messageListView.getFirstVisiblePosition());
        int itemOffset = 0;
        if(topMessage != null) {
            ViewGroup topMsgLayout = (ViewGroup) messageAdapter.getItemViews().get(messageListView.getFirstVisiblePosition());
            itemOffset = topMsgLayout.getBottom();
        }

        // The paging fields are passed along so the capture screen can open at the page and
        // position shown here.
        Intent intent = new Intent(context, TalkConversationCaptureActivity.class);
        intent.putExtra("ROOM_INFO", talkRoom);
        intent.putExtra("TALK_TID", topMessage != null ? topMessage.talkId : 0);
        intent.putExtra("LIST_START_NUM", startNum);
        intent.putExtra("LIST_TOTAL_NUM", totalMessageCount);
        intent.putExtra("LIST_TOTAL_PAGE", totalPage);
        intent.putExtra("LIST_PAGE", currentPage);
        intent.putExtra("LIST_ITEM_OFFSET", itemOffset);

        startActivity(intent);
    }

    private void openReadMemberList (TalkMessage message) {
        Intent intent = new Intent(getContext(), TalkReadMemberActivity.class);
        intent.putExtra("TALK_INFO", message);
        intent.putExtra("ROOM_INFO", roomInfo);

        startActivity(intent);
    }

    @SuppressLint("StringFormatMatches")
    private void createRoomWithMembers(String[] ids, ArrayList<OrgMember> members, boolean isAttachSend) {
        resetPagingState();
        lastDeliveryTime = 0;
        messageCount = 0;
        // These copies are taken after resetPagingState, so they hold the post-reset page and
        // start values, not the ones from before this call.
        currentPage4 = currentPage;
        currentPage2 = startNum;

        if (ids != null && ids.length > 0) {
            // Above 400 ids the limit dialog is shown, but creation still goes on with every id.
            if (ids.length > 400) {
                String content = String.format(context.getResources().getString(R.string.msg_talk_create_members), 400);
                dialogManager.showMessageDialog(content, context.getResources().getString(R.string.label_confirm), onDismissListener);
            }

            // Anonymous wins over the timer: 250 when anonymous, 30 only when a time is set with
            // expireTime > 0, otherwise 10.
            int roomType;
            if (isAnonymous) {
                roomType = 250;
            } else {
                if (isTimeSet && expireTime > 0) {
                    roomType = 30;
                } else {
                    roomType = 10;
                }
            }

            // Requires at least one entry in members; an empty list throws before any room is
            // built. A null first entry is allowed and handled below.
            OrgMember attachMember = members.get(0);

            // roomKind is 1 for a single id whose member has type 1, and then that id is parsed
            // into id. It is 0 for any other single id, and 2 for more than one id. Only kind 1
            // gets a non-zero id.
            int id;
            int roomKind;
            if (ids.length == 1) {
                if (attachMember != null && attachMember.getType() == 1) {
                    id = StringUtils3.toInt(ids[0]);
                    roomKind = 1;
                } else {
                    id = 0;
                    roomKind = 0;
                }
            } else {
                id = 0;
                roomKind = 2;
            }

            // Joins the ids with commas and no spaces, e.g. {"12","34"} gives "12,34". This string
            // is both the lookup key and memberIds.
            String realIds = "";
            for (int i = 0; i < ids.length; i++) {
                String receiveId = ids[i];
                if (i == 0) {
                    realIds = realIds + receiveId;
                } else {
                    realIds = realIds + "," + receiveId;
                }
            }


            try {
                TalkRoom localRoomInfo = null;
                // An existing room is reused only for kind 0 rooms of type 10. Every other
                // combination always builds a new TalkRoom.
                if (roomKind == 0 && roomType == 10) {
                    localRoomInfo = ChatDataManager.TalkDAOFactory.getRoomInfoByKey(realIds, 0, roomType, roomKind, AbstractFragment.myUserId);
                }

                ChatDataManager.TalkDAOFactory.addMemberList2(members);

                if (localRoomInfo != null) {
                    roomInfo  = localRoomInfo;
                } else {
                    roomInfo = new TalkRoom();
                    roomInfo.messageId = -1;
                    roomInfo.senderId = AbstractFragment.myUserId;
                    roomInfo.sequence = 0;
                    roomInfo.roomType = (short)roomType;
                    roomInfo.roomKind = roomKind;

                    if (roomInfo.isNonDefaultType()) {
                        roomInfo.unreadCount = AbstractFragment.myUserId;
                    }

                    if (attachMember != null && roomInfo.roomKind == 0) {
                        roomInfo.attachment = attachMember;
                    }

                    roomInfo.memberIds = realIds;
                    roomInfo.memberCount = id;

                    roomInfo.settings = new RoomSettings();

                    if (roomInfo.roomType == 30) {
                        roomInfo.settings.setExpireTime(expireTime);
                    }

                    if (roomInfo.roomKind == 2) {
                        String realName = "";

                        // When members matches ids one to one, names come straight from it.
                        // Otherwise each id is parsed with Integer.parseInt and looked up, so a
                        // non-numeric id throws NumberFormatException, which the DaoException
                        // handler does not catch. Names are joined with ", ", e.g. "A, B".
                        if (members.size() == ids.length) {
                            for (int i = 0; i < members.size(); i++) {
                                String userName = members.get(i).getName();

                                if (i == 0) {
                                    realName = realName + userName;
                                } else {
                                    realName = realName + ", " + userName;
                                }
                            }
                        } else {
                            for (int i = 0; i < ids.length; i++) {
                                int receiveId = Integer.parseInt(ids[i]);

                                OrgMember member = ChatDataManager.TalkDAOFactory.getMessageInfoInRoom(roomInfo.messageId, receiveId);
                                if (i == 0) {
                                    realName = realName + member.getName();
                                } else {
                                    realName = realName + ", " + member.getName();
                                }
                            }
                        }

                        roomInfo.title = realName;
                    }

                    // Anonymous rooms open the title editor at once; its result comes back under
                    // request code 4865.
                    if (roomInfo.isAnonymous()) {
                        Intent intent = new Intent(context, TalkRoomTitleModifyActivity.class);
                        intent.putExtra("ROOM_INFO", roomInfo);
                        intent.putExtra("IS_INIT_ROOM_NAME", true);
                        intent.putExtra("INIT_ROOM_NAME", roomName);
                        startActivityForResult(intent, 4865);
                    }
                }

                refreshState(isAttachSend);
                updatePreview(false);
            } catch (DaoException e) {
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }
        } else {
            dialogManager.showMessageDialog(context.getResources().getString(R.string.msg_search_no_results), context.getResources().getString(R.string.label_confirm), onDismissListener);
        }
    }

    private void onTextLinkClick(View v, String text, int actionType) {
        AppLogger.error(TAG, "textLinkClickListener, text:" + text);

        try {
            int position = (Integer) v.getTag();
            if (position >= messageAdapter.getCount()) {
                return;
            }

            TalkMessage message = messageAdapter.getItem(position);
            if (message == null) {
                return;
            }

            // The tag is cleared 300 ms later, so for that window the view is marked as a link
            // click.
            v.setTag(2131952130, "LINK_CLICK");
            v.postDelayed(() -> v.setTag(2131952130, null), 300L);

            // When checkDoubleClick returns true, the handling here stops. A bad tag or any other
            // exception is only logged, and the click still falls through to the action below.
            if (checkDoubleClick(v, message, () -> applyLinkClick(v, text, actionType))) {
                return;
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "textLinkClickListener, Exception", e);
        }

        if (dialogManager.isDialogShowing()) {
            AppLogger.error(TAG, "textLinkClickListener, isDilogShowing");
            return;
        }

        // 0 offers call/copy, 2 opens a mail composer addressed to the text, 1 opens a browser;
        // any other value does nothing.
        switch (actionType) {
            case 0: {
                String[] menuList = new String[]{
                        context.getResources().getString(R.string.label_talk_dialog_call),
                        context.getResources().getString(R.string.label_talk_dialog_copy),
                        context.getResources().getString(R.string.label_cancel)};
                dialogManager.showListDialog(menuList, false, new PhoneActionListener(this, text), text, context.getResources().getString(2131951738));
            }
                break;
            case 2: {
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    String[] emailAddressArray = {text};
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, emailAddressArray);
                    startActivity(emailIntent);
                } catch (Exception e) {
                    // no mail app available; ignored
                }
            }
                break;
            case 1: {
                try {
                    String temp = "http://";
                    if (text.toLowerCase().indexOf("https") != -1) {
                        temp = "https" + text.substring(5).toString();
                    } else if (text.toLowerCase().indexOf("http") != -1) {
                        temp = "http" + text.substring(4).toString();
                    } else {
                        temp = "http://" + text;
                    }
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(temp));
                    startActivity(intent);
                } catch (Exception e) {
                    // no browser available; ignored
                }
            }
                break;
        }
    }

    private void applyLinkClick(View v, String text, int actionType) {
        this.linkHandler.onItemAction(v, text, actionType);
    }

    private void applyEdgeToEdge() {
        int height = 0;

        // Any orientation other than portrait or landscape leaves height at 0, which collapses
        // both views.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            height = getKeyboardHeight();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            height = getLandKeyboardHeight();
        }

        // The emoticon panel and the footer spacer always get the same height, so the list is
        // pushed up by exactly the panel's size.
        emoticonPanel.getLayoutParams().height = height;
        emoticonPanel.requestLayout();

        footerSpacer.getLayoutParams().height = height;
        footerSpacer.requestLayout();

        AppLogger.error(TAG, "updateKeypadLayoutHeight, height:" + height);
    }


    private int getLandKeyboardHeight() {
        if (getActivity() != null) {
            SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);

            // The stored landscape height falls back to em_tab_height until one is saved. The
            // preferences are per activity, so another activity keeps its own value.
            int height = preferences.getInt("KEY_KEYBOARD_HEIGHT_LAND", (int) getResources().getDimension(R.dimen.em_tab_height));
            return height;
        } else  {
            return (int) getResources().getDimension(R.dimen.em_tab_height);
        }
    }

    private Object onUpdateTalkResponse(TalkMessage message, String inputValue, V2_PPTALK008 response) {
        ChatEditInfo chatEditInfo;

        if (response.isSuccess()) {
            // setEditingMessage(false, null) clears edit mode before the local update;
            // updateKeypadVisibility(true) follows.
            setEditingMessage(false, null);

            updateKeypadVisibility(true);
            hideInputPanel();
            messageInput2.clearFocus();

            try {
                // On success the pre-edit text is kept in extraJson and the new text replaces
                // message, with flagText set to "Y"; the row is rewritten below with those values.
                message.flagText = "Y";
                message.extraJson = message.message;
                message.message = inputValue;
                message.updateDisplayMessage(getContext());

                chatEditInfo = response.getResponseData();

                // Only the first preview entry is used. Each null field becomes "" so the stored
                // preview never holds nulls. An empty or null list clears any old attachment.
                if (chatEditInfo.getUrlPreviewInfo() != null && !chatEditInfo.getUrlPreviewInfo().isEmpty()) {
                    TalkEditData.UrlPreviewInfo preview = (TalkEditData.UrlPreviewInfo) chatEditInfo.getUrlPreviewInfo().get(0);

                    LinkPreview orm = new LinkPreview();
                    orm.setOgtTitle(preview.getTitle() != null ? preview.getTitle() : "");
                    orm.setOgtDescription(preview.getDescription() != null ? preview.getDescription() : "");
                    orm.setOgtImage(preview.getImage() != null ? preview.getImage() : "");
                    orm.setOgtUrlType(preview.getType() != null ? preview.getType() : "");
                    orm.setOgtSiteName(preview.getSiteName() != null ? preview.getSiteName() : "");
                    orm.setOgtInputUrl(preview.getUrl() != null ? preview.getUrl() : "");

                    message.attachment = orm;
                } else {
                    message.attachment = null;
                }

                // The database is written before the adapter is refreshed and the room update is
                // broadcast, so listeners that reload from storage see the edited text.
                ChatDataManager.TalkDAOFactory.insertMessage(AbstractFragment.myUserId, message);

                messageAdapter.notifyDataSetChanged();
                BaseFragment.sendUpdate(1049875, roomInfo.messageId, 0, roomInfo, null);
            } catch (Exception e) {
                showErrorMessage("로컬 데이터 변경에 실패 했습니다.");
            }
        } else {
            showErrorMessage(this.getString(R.string.error));
        }
        return null;
    }

    private void sendTalkRequest(TalkMessage message, String inputValue) {
        TALKTasRequester resquest = new PPTALK204Requester(requireContext(), this.networkHandler, message.roomId, message.talkId, inputValue);
        resquest.makeTasRequest();
        onProtocolResult(resquest);
    }

    private void updateSendButtons(boolean editingVisible, boolean showCameraButton) {
        // attachButton2 is hidden in both branches. attachButton shows only when nothing is being
        // edited or replied to and the camera flag is off.
        if (editingVisible || currentTalk != null || showCameraButton || editMessage != null) {
            attachButton.setVisibility(View.GONE);
            attachButton2.setVisibility(View.GONE);
        } else {
            attachButton.setVisibility(View.VISIBLE);
            attachButton2.setVisibility(View.GONE);
        }
    }

    private void runOnClick(View v, Runnable r) {
        // The tag is set even when the runnable is skipped because the fragment is detached or has
        // no activity.
        v.setTag(2131952128, "CLICK");
        if (isAdded() && this.activity != null) r.run();
    }

    private TalkRoom getRoomInfo() {
        return roomInfo;
    }

    private void updateReplyBar() {
        // Nothing is updated when there is no notice or its text is empty.
        if(roomInfo.notice == null || StringUtils3.isEmpty(roomInfo.notice.getMessage())) {
            return;
        }

        try {
            RoomNotice noticeMessage = roomInfo.notice;
            // For anonymous rooms, the photo and name are refreshed from the cache and saved on
            // every call. A member missing from the cache leaves both as "".
            if (roomInfo.isAnonymous()) {
                OrgMember member = TalkCache.Companion.getInstance().getMember(roomInfo.messageId, roomInfo.notice.getRegisterId());
                noticeMessage.setPhotoUrl(member != null ? member.getPictureUrl() : "");
                noticeMessage.setName(member != null ? member.getName() + " " + member.getPosition() : "");
                roomInfo.notice = noticeMessage;
                ChatDataManager.TalkDAOFactory.updateRoomInfoFull(roomInfo, roomInfo.messageId, AbstractFragment.myUserId);
            } else {
                // Non-anonymous notices are rewritten only when a photo is already stored and it
                // differs from the member's current picture.
                OrgMember member = ChatDataManager.TalkDAOFactory.getMessageInfoInRoom(roomInfo.messageId, roomInfo.notice.getRegisterId());
                if (member != null && !StringUtils3.isEmpty(roomInfo.notice.getPhotoUrl()) && !roomInfo.notice.getPhotoUrl().equals(member.getPictureUrl())) {
                    noticeMessage.setPhotoUrl(member.getPictureUrl());
                    noticeMessage.setName(member.getName() + " " + member.getPosition());
                    roomInfo.notice = noticeMessage;
                    ChatDataManager.TalkDAOFactory.updateRoomInfoFull(roomInfo, roomInfo.messageId, AbstractFragment.myUserId);
                }
            }
        } catch (DaoException e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
        }

        String profileUrl = roomInfo.notice.getPhotoUrl();
        String name = roomInfo.notice.getName();


        if (roomInfo.isAnonymous()) {
            ImageUtilKt.updateRowImageAsync(imageViewPreview, null, R.drawable.anonymous_profile);
        } else {
            ImageUtilKt.updateRowImageAsync(imageViewPreview, profileUrl, R.drawable.default_profile);
        }

        if (!StringUtils3.isEmpty(name)) {
            noticeTitleText.setText(name);
        }

        String date = DateUtils.convertTimeFormat("" + roomInfo.notice.getRegDate(), context.getResources().getString(R.string.date_format_full));
        memberCountText.setText(date);
        String realContent = roomInfo.notice.getMessage();
        // The notice is cut to its first 100 characters before escaping, e.g. a 150-character
        // notice shows 100. Escaping can make the shown text longer again.
        if (realContent.length() >= 100) {
            realContent = realContent.substring(0, 100);
        }

        realContent = MessageTextUtils.escapeText(realContent);
        contentText.setText(TalkMessageUtil.Companion.buildText(requireContext(), 1, realContent, null, null));
        // Needs a live view. The button reads as delete only when file upload is enabled and the
        // notice was posted by the current user.
        if (AppConfig.useFileUpload && roomInfo.notice.getRegisterId() == AbstractFragment.myUserId) {
            ((Button)getView().findViewById(R.id.attachRemoveBtn)).setText(R.string.msg_talk_reply_notice_delete);
        } else {
            ((Button)getView().findViewById(R.id.attachRemoveBtn)).setText(R.string.chat_set_notice_move);
        }


    }

    private void updateKeypadVisibility(boolean imeVisible) {
        if (getView() == null)
            return;

        // Does nothing unless AppConfig.useAnalytics is set.
        if(AppConfig.useAnalytics) {
            // In hidden rooms, isLoading2 records that the second bar was shown, and the attach
            // button is disabled while it is up.
            if (roomInfo.isHidden) {
                isLoading2 = imeVisible;
                if (imeVisible) {
                    hideInputPanel();
                    messageInput2.clearFocus();
                }

                bottomBar2.setVisibility(imeVisible ? View.VISIBLE : View.GONE);
                bottomDivider.setVisibility(imeVisible ? View.VISIBLE : View.GONE);
                attachButton.setEnabled(!imeVisible);
            } else {
                // In other rooms, the bar is hidden and the attach button re-enabled only if a
                // hidden room had shown it.
                if (isLoading2) {
                    bottomBar2.setVisibility(View.GONE);
                    bottomDivider.setVisibility(View.GONE);
                    attachButton.setEnabled(true);
                }
            }

        }
    }

    private void handleMenuSelection(List menuItems, TalkMessage menuMessage, View anchorView, int menuIndex, Object args) {
        // -1 means no item was picked. Items not listed below are ignored.
        if (menuIndex != -1) {
            switch((TalkMenuItem) menuItems.get(menuIndex)) {
                case RETRIEVE:
                    openMessageRetrieve(roomInfo);
                    break;
                case DELETE:
                    startMessageDeleteConfirm(roomInfo, menuMessage);
                    break;
                case REPLY:
                    setReplyMessage(true, menuMessage);
                    break;
                case READ_MEMBER:
                    openReadMemberList(menuMessage);
                    break;
                default:
                    break;
            }
        }
    }

    private void callPhoneNumber(String number) {
        // ACTION_CALL needs CALL_PHONE, so the call starts only after the grant. A denial does
        // nothing.
        requestPermission(Manifest.permission.CALL_PHONE, new AbstractFragment.PermissionCallback() {
            @Override
            public void onGranted() {
                try {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onDenied() {
            }
        });
    }

    private void openExternalLink(String link) {
        try {
            FileUtils2.openFile(getContext(), link);
        } catch (ActivityNotFoundException e) {
            dialogManager.showAlertDialog(context.getResources().getString(R.string.msg_talk_file_no_app), context.getResources().getString(R.string.label_confirm), null);
        }
    }

    private void hideAttachPanel() {
        attachPanel.setVisibility(View.GONE);
    }

    private void sendTalkAck(View v, TalkMessage talkMessage) {
        // An ack is sent for taps on these views, or for any message whose contentType is 12.
        if(v.getId() == 2131362957 ||
                v.getId() == 2131363123 ||
                v.getId() == 2131362962 ||
                v.getId() == 2131363131 ||
                v.getId() == 2131362949 ||
                v.getId() == 2131363113 ||
                v.getId() == 2131362953 ||
                v.getId() == 2131363117 ||
                v.getId() == 2131363158 ||
                v.getId() == 2131363007 ||
                v.getId() == 2131362947 ||
                v.getId() == 2131363111 ||
                v.getId() == 2131362984 ||
                v.getId() == 2131362986 ||
                v.getId() == 2131362988 ||
                v.getId() == 2131362974 ||
                v.getId() == 2131363136 ||
                v.getId() == 2131362967 ||
                v.getId() == 2131363152 ||
                v.getId() == 2131362996 ||
                v.getId() == 2131362913 ||
                v.getId() == 2131363347 ||
                v.getId() == 2131363549 ||
                v.getId() == 2131363069 ||
                v.getId() == 2131362715 ||
                v.getId() == 2131362714 ||
                v.getId() == 2131363114 ||
                v.getId() == 2131362950 ||
                talkMessage.contentType == 12) {
            // Only room types 10, 1 and 3, project rooms and MyTalk rooms qualify.
            if (roomInfo.roomType == 10 || roomInfo.roomType == 1 || roomInfo.roomType == 3 || roomInfo.isProject() || roomInfo.isMyTalk()) {
                //메모가 아닌경우만 protocol 전달.
                if (!roomInfo.isMyTalk() && !roomInfo.isW2p()) {
                    // The payload is "ok" for messages without a file name and "" for file
                    // messages.
                    TALKTasRequester resquest = new PPTALK204Requester(requireContext(), networkHandler, talkMessage.roomId, talkMessage.talkId, TextUtils.isEmpty(talkMessage.fileName) ? "ok" : "");
                    resquest.makeTasRequest();
                    onProtocolResult(resquest);
                }
            }
        }
    }
}
