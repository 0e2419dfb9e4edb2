package com.telvetia.mt.ui.talk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import com.telvetia.mt.constants.ImageUtilKt;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.BookmarkRequest;
import com.telvetia.mt.dto.IndexedStringMap;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.TalkMessageDto;
import com.telvetia.mt.dto.database.RoomNotice;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.component.EmoticonStickerTabView;
import com.telvetia.mt.ui.component.MenuPopup;
import com.telvetia.mt.ui.talk.adapter.EmoticonGridAdapter;
import com.telvetia.mt.ui.talk.adapter.TalkMessageAdapter;
import com.telvetia.mt.ui.talk.adapter.TalkSideMenuAdapter;
import com.telvetia.mt.ui.talk.menu.RoomMenuItem;
import talk.factory.TalkDAOFactory;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Room screen that receives model updates through onUpdate and keeps the message list, side menu
 * and room header in step with them.
 */
@SuppressLint("HandlerLeak")
public class TalkRoomFragment extends AbstractTalkRoomFragment implements ViewTreeObserver.OnGlobalLayoutListener, EmoticonStickerTabView.OnTabSelectedListener, EmoticonGridAdapter.EmoticonSelectListener, View.OnTouchListener, AdapterView.OnItemClickListener, View.OnClickListener, ViewPager.OnPageChangeListener, View.OnKeyListener {
    private static final String TAG;

    private static final int MAX_ITEMS = 100;

    private String screenName = "Talk";
    /**
     * Insertion-ordered and duplicate-free, so ids come back in the order they were first added.
     */
    private LinkedHashSet<String> pendingIds = new LinkedHashSet<>();

    private ImageView imageViewPreview;
    private TextView counterText;
    private View bottomDivider;
    private View footerView;
    private String roomName;
    private MenuPopup bottomSheet;
    private Handler uiHandler;
    private int keyboardHeight;

    private TalkSideMenuAdapter messageAdapter2;

    private TalkMessageAdapter.OnItemViewBoundListener itemClickListener;

    private boolean isFinished;
    private final String keyboardHeightLandKey;

    /**
     * Runs in two passes. The labelled block first drops events for another room; leaving it by
     * break or by falling through goes on to the second pass, while a return drops the event. All
     * UI work in the second pass is posted to the UI thread.
     */
    @Override
    public void onUpdate(int updateType, int messageId, int roomId, Object extra, Object extra2) {
        super.onUpdate(updateType, messageId, roomId, extra, extra2);

        // First pass: handle events that need no room check and drop events meant for another room.
        roomFilter:
        {
            if (updateType == 65633) {
                if (extra instanceof OrgMember) {
                    OrgMember member = (OrgMember)extra;
                    this.messageAdapter2.updateMember(member.getId(), member.isFavorite(), member.getFavoriteId());
                }
            } else if (updateType == 4) {
                TalkRoom room = this.roomInfo;
                if (room == null) {
                    return;
                }

                // When the ids differ, the update still passes if both it and the current room are
                // one-to-one, or if the current room id is -999. The break skips the check below.
                if (room.messageId != messageId) {
                    TalkRoom updatedRoom = (TalkRoom)extra;
                    TalkMessage message = (TalkMessage)extra2;
                    if (updatedRoom.isOneToOne()) {
                        TalkRoom current = this.roomInfo;
                        if (current.messageId == -999 || current.isOneToOne()) {
                            break roomFilter;
                        }
                    }

                    // Otherwise a different room is accepted only while the current room id is
                    // negative, the update's room kind is 0 and isMessageForRoom matches.
                    if (this.roomInfo.messageId >= 0 || updatedRoom.roomKind != 0 || !this.isMessageForRoom(updatedRoom, message)) {
                        return;
                    }
                }
            } else if (updateType == 4115) {
                if (this.roomInfo == null) {
                    return;
                }

                OrgMember user = this.currentUser;
                if (user != null) {
                    this.messageAdapter2.updateMemberPicture(user.getId(), (String) extra);
                }
            } else if (updateType == 1049906) {
                // A parse result of zero or less removes nothing. The removal itself runs on the
                // calling thread; only the redraw is posted.
                int removeCount = 0;
                long needRemoveTime = StringUtils3.parseLong((String) extra);
                if (needRemoveTime > 0L) {
                    removeCount = this.messageAdapter.removeOnOrBefore(needRemoveTime);
                }

                if (this.activity == null) {
                    return;
                }

                // A redraw is posted only when something was removed.
                if (removeCount > 0) {
                    this.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            TalkRoomFragment.this.messageAdapter.notifyDataSetChanged();
                        }
                    });
                }

                // Clamped at zero: a count of 3 with 5 removed becomes 0, not -2.
                this.messageCount -= removeCount;
                if (this.messageCount <= 0) {
                    this.messageCount = 0;
                }
            } else if (updateType == 1049897) {
                if (this.activity == null) {
                    return;
                }

                // Here roomId is matched against talkId. The percent is stored in attachCount of
                // the newest matching item; the search runs backward from the end and stops at the
                // first hit.
                final int sendPercent = StringUtils3.parseInt((String) extra);
                AppLogger.debug(TAG, "UIUpdater.TALK_SEND_FILE_PROGRESS, percent : " + sendPercent + "%");
                this.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        int pos = TalkRoomFragment.this.messageAdapter.getCount() - 1;

                        for(int i = pos; i >= 0; --i) {
                            if (TalkRoomFragment.this.messageAdapter.getItem(i).talkId == roomId) {
                                TalkRoomFragment.this.messageAdapter.getItem(i).attachCount = sendPercent;
                                break;
                            }
                        }

                        TalkRoomFragment.this.messageAdapter.notifyDataSetChanged();
                    }
                });
            } else if (extra instanceof TalkRoom) {
                TalkRoom room = (TalkRoom)extra;
                // A "my talk" room of another type passes without the room id check.
                if (!room.isMyTalk() || this.roomInfo.roomType == room.roomType) {
                    TalkRoom current = this.roomInfo;
                    // A negative messageId passes for any room; otherwise it must equal the
                    // current room id. A null current room drops the event.
                    if (current == null || current.messageId != messageId && messageId >= 0) {
                        return;
                    }
                }
            } else {
                TalkRoom room = this.roomInfo;
                if (room == null || room.messageId != messageId && messageId >= 0) {
                    return;
                }
            }
        }

        // Second pass: only events that survived the filter reach here.
        if (updateType == 4) {
            Activity host = this.activity;
            if (host != null) {
                host.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (extra != null) {
                            // The room is swapped before the title is rebuilt, and both happen on
                            // the UI thread.
                            TalkRoomFragment.this.roomInfo = (TalkRoom) extra;
                            TalkRoomFragment.this.updateRoomTitle();
                        }
                    }
                });
                return;
            }
        } else if (updateType == 1049879) {
            // Needs the sent message in extra2 and an attached activity. Without either, the event
            // ends here and afterSendComplete is not called.
            if (extra2 != null) {
                Activity host = this.activity;
                if (host != null) {
                    host.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TalkRoom sentRoom = (TalkRoom) extra;
                            if (sentRoom.isMyTalk()) {
                                // A "my talk" send for a room type other than this one only shows
                                // a toast while resumed, and touches nothing else.
                                if (TalkRoomFragment.this.roomInfo.roomType != sentRoom.roomType && TalkRoomFragment.this.isResumed()) {
                                    Toast toast = new Toast(TalkRoomFragment.this.context);
                                    toast.setView(((LayoutInflater) TalkRoomFragment.this.context.getSystemService("layout_inflater"))
                                            .inflate(2131558444, null));
                                    toast.setGravity(16, 0, 0);
                                    toast.setDuration(0);
                                    toast.show();
                                    return;
                                }
                            }

                            AppLogger.error(TalkRoomFragment.getLogTag(), "TALK_SEND_COMPLETE, CURR RID : " + TalkRoomFragment.this.roomInfo.messageId);
                            AppLogger.error(TalkRoomFragment.getLogTag(), "TALK_SEND_COMPLETE, SEND RID : " + sentRoom.messageId);
                            AppLogger.error(TalkRoomFragment.getLogTag(), "TALK_SEND_COMPLETE, REQ RID : " + messageId);
                            int currentId = TalkRoomFragment.this.roomInfo.messageId;
                            // A room that already has an id (0 or more) ignores completions for
                            // another room. A current id of -1 or lower adopts the sent room.
                            if (currentId > -1 && currentId != sentRoom.messageId) {
                                return;
                            }

                            // Keeps the static currentRoomId equal to the adopted room's id.
                            AbstractTalkRoomFragment.currentRoomId = (TalkRoomFragment.this.roomInfo = (TalkRoom) extra).messageId;
                            AppLogger.error(TalkRoomFragment.getLogTag(), "* removeVolatilityMessage() : UIUpdater.TALK_SEND_COMPLETE");
                            TalkRoomFragment.this.updateRoomTitle();
                            // A newly created room: move the listed messages into it and subscribe to its topic.
                            if (messageId < 0) {
                                // A room id of -999 skips moving messages and the topic call.
                                if (TalkRoomFragment.this.roomInfo.messageId != -999) {
                                    try {
                                        // Collects the talkId of every listed message for the
                                        // move, in list order.
                                        int[] talkIds = new int[TalkRoomFragment.this.messageAdapter.getCount()];
                                        for (int i = 0; i < TalkRoomFragment.this.messageAdapter.getCount(); i++) {
                                            talkIds[i] = TalkRoomFragment.this.messageAdapter.getItem(i).talkId;
                                        }

                                        TalkDAOFactory.moveMessagesToRoom(TalkRoomFragment.this.roomInfo.messageId, talkIds, TalkRoomFragment.getCurrentUserId());
                                        for (int i = 0; i < TalkRoomFragment.this.messageAdapter.getCount(); i++) {
                                            // The just-sent item (talkId == roomId) keeps its
                                            // roomId; it is removed or replaced below.
                                            if (TalkRoomFragment.this.messageAdapter.getItem(i).talkId != roomId) {
                                                TalkRoomFragment.this.messageAdapter.getItem(i).roomId = TalkRoomFragment.this.roomInfo.messageId;
                                            }
                                        }

                                        TalkRoomFragment.this.messageAdapter.notifyDataSetChanged();
                                    } catch (DaoException e) {
                                        if (AppLogger.isLogcatEnabled()) {
                                            e.printStackTrace();
                                        } else {
                                            AppLogger.error(TalkRoomFragment.getLogTag(), e.getMessage());
                                        }
                                    }

                                    // Only room kinds 0 and 2 get the call. For room 42 the topic
                                    // is "m-talk/silvy/42".
                                    int kind = TalkRoomFragment.this.roomInfo.roomKind;
                                    if (kind == 0 || kind == 2) {
                                        String[] topics = {"m-talk/silvy/" + TalkRoomFragment.this.roomInfo.messageId};
                                        net.quavidex.mqttservice.c_2.j(TalkRoomFragment.this.context, true, topics);
                                    }
                                }
                            }

                            // The first completed send in an empty room turns off the empty state.
                            if (TalkRoomFragment.this.messageCount <= 0) {
                                TalkRoomFragment.this.updateEmptyState(false);
                            }

                            TalkMessage sentMessage = (TalkMessage) extra2;
                            new ArrayList<>();
                            // With extra messages, the placeholder is removed and the extras are
                            // appended before the sent message, so they sit above it. Without
                            // extras, the placeholder is replaced in place.
                            ArrayList<TalkMessage> list = TalkRoomFragment.this.createExtraMessages(sentMessage);
                            if (list.size() > 0) {
                                for (int i = TalkRoomFragment.this.messageAdapter.getCount() - 1; i >= 0; i--) {
                                    if (TalkRoomFragment.this.messageAdapter.getItem(i).talkId == roomId) {
                                        TalkRoomFragment.this.messageAdapter.removeMessage(i);
                                        break;
                                    }
                                }

                                for (int i = 0; i < list.size(); i++) {
                                    TalkRoomFragment.this.messageAdapter.addMessage(list.get(i));
                                }

                                TalkRoomFragment.this.messageAdapter.addMessage(sentMessage);
                            } else {
                                for (int i = TalkRoomFragment.this.messageAdapter.getCount() - 1; i >= 0; i--) {
                                    if (TalkRoomFragment.this.messageAdapter.getItem(i).talkId == roomId) {
                                        TalkRoomFragment.this.messageAdapter.replaceMessage(i, sentMessage);
                                        break;
                                    }
                                }

                                TalkRoomFragment.this.messageAdapter.notifyDataSetChanged();
                            }

                            // Sending is unlocked last, after the list and its position are
                            // updated.
                            TalkRoomFragment.this.updateListPosition(false, false, null);
                            TalkRoomFragment.setSendLocked(TalkRoomFragment.this, false);
                        }
                    });
                    // Runs at once on the calling thread, usually before the posted runnable.
                    this.afterSendComplete();
                    return;
                }
            }
        } else if (updateType == 1049877) {
            // Reset before the activity check, so it is cleared even when nothing else happens.
            this.isFinished = false;
            if (extra2 != null) {
                Activity host = this.activity;
                if (host != null) {
                    TalkMessage message = (TalkMessage) extra2;
                    host.runOnUiThread(new RoomSwitchTask(this, extra, message, roomId));
                    return;
                }
            }
        } else if (updateType == 1049878) {
            this.isFinished = false;
            if (extra2 != null) {
                Activity host = this.activity;
                if (host != null) {
                    host.runOnUiThread(new Runnable() {
                        public void run() {
                            final TalkRoom room = (TalkRoom)extra;
                            // A "my talk" room of another type goes only to the DAO call. The
                            // header and the list are left untouched.
                            if (room.isMyTalk() && TalkRoomFragment.this.roomInfo.roomType != room.roomType) {

                                try {
                                    TalkDAOFactory.removeRoomWithMember(-1, 50, 50);
                                    return;
                                } catch (DaoException e) {
                                    if (AppLogger.isLogcatEnabled()) {
                                        e.printStackTrace();
                                        return;
                                    }
                                    AppLogger.error(TalkRoomFragment.getLogTag(), e.getMessage());
                                    return;
                                }
                            }

                            TalkRoomFragment.this.roomInfo = (TalkRoom) extra;
                            TalkRoomFragment.this.updateRoomTitle();

                            for(int i = 0; i < TalkRoomFragment.this.messageAdapter.getCount(); i++) {
                                if (TalkRoomFragment.this.messageAdapter.getItem(i).talkId == roomId) {
                                    TalkRoomFragment.this.messageAdapter.getItem(i).kind =
                                            ((TalkMessage) extra2).kind;
                                    TalkRoomFragment.this.messageAdapter.notifyDataSetChanged();
                                    // Set only while still 0, from the first matching message. The
                                    // return and the break both end the loop.
                                    if (TalkRoomFragment.this.lastDeliveryTime == 0L) {
                                        TalkRoomFragment.this.lastDeliveryTime =
                                                ((TalkMessage) extra2).createdTime;
                                        return;
                                    }
                                    break;
                                }
                            }
                        }
                    });
                    // The alert is shown right after posting and does not wait for the runnable.
                    this.dialogHelper.showAlert(this.context.getResources().getString(2131952471), this.context.getResources().getString(2131951757));
                    return;
                }
            }
        } else if (updateType == 1049881) {
            if (this.activity != null) {
                // Unlike the other branches, this assigns roomInfo on the calling thread. Only the
                // preview refresh is posted.
                this.roomInfo = (TalkRoom)extra;
                AppLogger.error(TAG, "* removeVolatilityMessage() : UIUpdater.TALK_NOTICE_UPDATE");
                this.removeDateSeparators(true);
                this.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        TalkRoomFragment.applyPreview(TalkRoomFragment.this, false);
                    }
                });
                return;
            }
        } else if (updateType == 1049888) {
            // With 0 in extra2, the read broadcast and closing wait until the alert is dismissed.
            // Any other value broadcasts and leaves at once. A null extra2 throws on unboxing.
            if (((Integer)extra2).intValue() == 0) {
                this.dialogHelper.showAlertWithDismiss(this.context.getResources().getString(2131953208), this.context.getResources().getString(2131951757), new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        // Carries ROOM_ID so read state for this room can be refreshed elsewhere
                        // before the screen closes.
                        Intent intent = new Intent(TalkRoomFragment.this.context, MTBroadcastReceiver.class);
                        intent.setAction("com.wemeets.meettalk.action.TALK_MESSAGE_READ_UPDATE_ACTION");
                        intent.putExtra("ROOM_ID", TalkRoomFragment.this.roomInfo.messageId);
                        LocalBroadcastManager.getInstance(TalkRoomFragment.this.context).sendBroadcast(intent);
                        TalkRoomFragment.finishRoomFrom(TalkRoomFragment.this);
                    }
                });
                return;
            }

            Intent intent = new Intent(this.context, MTBroadcastReceiver.class);
            intent.setAction("com.wemeets.meettalk.action.TALK_MESSAGE_READ_UPDATE_ACTION");
            intent.putExtra("ROOM_ID", this.roomInfo.messageId);
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
            this.leaveRoom();
        } else if (updateType == 524331) {
            Activity host = this.activity;
            if (host != null) {
                host.runOnUiThread(new Runnable() {
                    public void run() {
                        // A null list becomes empty. A non-null list passed in extra is changed in
                        // place.
                        List users = (List)extra;
                        if (users == null) {
                            users = new ArrayList();
                        }

                        ((List)users).add(0, TalkRoomFragment.this.currentUser);
                        TalkRoom room = TalkRoomFragment.this.roomInfo;
                        // For anonymous rooms, the members are merged by key with the room's
                        // stored list before display.
                        if (room != null && room.isAnonymous()) {
                            TalkSideMenuAdapter adapter = TalkRoomFragment.getAdapter(TalkRoomFragment.this);
                            TalkRoom current = TalkRoomFragment.this.roomInfo;
                            adapter.setMemberList(current, ImageUtilKt.mergeByKey(TalkDAOFactory.getAllMessageList(current.messageId), (List)users));
                            return;
                        }

                        TalkRoomFragment.getAdapter(TalkRoomFragment.this).setMemberList(TalkRoomFragment.this.roomInfo, (List)users);
                    }
                });
                return;
            }
        } else if (updateType == 1049875) {
            Activity host = this.activity;
            if (host != null) {
                host.runOnUiThread(new Runnable() {
                    public void run() {
                        if (extra != null) {
                            TalkRoomFragment.this.roomInfo = (TalkRoom)extra;
                            // Also written into the fragment arguments, so a recreated fragment
                            // starts with the latest room.
                            TalkRoomFragment.this.getArguments().putParcelable("ROOM_INFO", TalkRoomFragment.this.roomInfo);
                            TalkRoomFragment.this.updateRoomTitle();
                            if (TalkRoomFragment.this.roomInfo.roomType == 30) {
                                TalkRoomFragment.this.adjustListStackPosition();
                            }

                            // Read states are reloaded from the DAO and applied to every listed
                            // message before one redraw.
                            IndexedStringMap readStates = TalkDAOFactory.getRoomDetail(TalkRoomFragment.this.roomInfo.messageId);
                            for (TalkMessage item : TalkRoomFragment.this.messageAdapter.getMessages()) {
                                item.updateUnreadIdList(readStates);
                            }

                            TalkRoomFragment.this.messageAdapter.notifyDataSetChanged();
                        }

                    }
                });
                return;
            }
        } else if (updateType == 1049876) {
            Activity host = this.activity;
            if (host != null) {
                host.runOnUiThread(new Runnable() {
                    public void run() {
                        if (extra != null) {
                            TalkRoom room = (TalkRoom)extra;
                            if (!room.isMyTalk() || TalkRoomFragment.this.roomInfo.roomType == room.roomType) {
                                TalkRoomFragment.this.roomInfo = (TalkRoom)extra;
                                TalkRoomFragment.this.updateRoomTitle();
                            }
                        }

                    }
                });
                return;
            }
        } else if (updateType == 1049893) {
            Activity host = this.activity;
            if (host != null) {
                host.runOnUiThread(new Runnable() {
                    public void run() {
                        // At most one pending action runs per event, tried in this order.
                        if (TalkRoomFragment.this.pendingMessageIds != null) {
                            TalkRoomFragment.this.sendPendingTids();
                        } else if (roomId != 0) {
                            TalkRoomFragment.highlightMessageFrom(TalkRoomFragment.this, roomId, false);
                            // A nonzero roomId highlights that message and clears requestFlags.
                            TalkRoomFragment.this.requestFlags = 0;
                        } else if (TalkRoomFragment.this.pendingSendItem != null) {
                            TalkRoomFragment.this.sendPendingFile();
                        } else if (TalkRoomFragment.this.pendingRetryItem != null) {
                            TalkRoomFragment.this.sendPendingFileId();
                        } else if (TalkRoomFragment.this.pendingItems != null && TalkRoomFragment.this.pendingItems.size() > 0) {
                            TalkRoomFragment.this.sendPendingFileList();
                        } else if (TalkRoomFragment.this.pendingTime > 0L) {
                            TalkRoomFragment.this.sendForwardMessage();
                        } else if (TalkRoomFragment.this.pendingMeeting != null) {
                            TalkRoomFragment.this.sendShareData();
                        }
                    }
                });
                return;
            }
        } else if (updateType == 4115) {
            RoomNotice notice = this.roomInfo.notice;
            if (notice != null && notice.getRegisterId() == BaseFragment.sessionFlag) {
                String photoUrl = (String)extra;
                this.roomInfo.notice.setPhotoUrl(photoUrl);
                if (this.roomInfo.isAnonymous()) {
                    ImageUtilKt.updateRowImageAsync(this.imageViewPreview, null, 2131232724);
                    return;
                }

                ImageUtilKt.updateRowImageAsync(this.imageViewPreview, photoUrl, 2131232741);
            }
        } else if (updateType == 524302) {
            // These branches need an exact id match. A negative messageId is not accepted here.
            if (this.roomInfo != null && this.roomInfo.messageId == messageId) {
                this.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        boolean isHidden = ((Boolean)extra2).booleanValue();
                        // Unchanged values return early, so the keypad is only toggled on a real
                        // change.
                        if (TalkRoomFragment.this.roomInfo.isHidden == isHidden) {
                            return;
                        }

                        TalkRoomFragment.this.roomInfo.isHidden = isHidden;
                        TalkRoomFragment.callSetKeypadVisible(TalkRoomFragment.this, isHidden);
                    }
                });
            }
        } else if (updateType == 524309) {
            if (this.roomInfo != null && this.roomInfo.messageId == messageId) {
                this.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        boolean isLocked = ((Boolean)extra2).booleanValue();
                        if (TalkRoomFragment.this.roomInfo.isLocked == isLocked) {
                            return;
                        }

                        TalkRoomFragment.this.roomInfo.isLocked = isLocked;
                        // Locked maps to ROOM_FAVORITE_ON and unlocked to ROOM_FAVORITE_OFF.
                        TalkRoomFragment.getAdapter(TalkRoomFragment.this).setBottomButton(isLocked ? RoomMenuItem.ROOM_FAVORITE_ON : RoomMenuItem.ROOM_FAVORITE_OFF);
                    }
                });
            }
        } else if (updateType == 524310) {
            if (this.roomInfo != null && this.roomInfo.messageId == messageId) {
                this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TalkMessageDto dto = (TalkMessageDto)extra;
                        TalkMessage message = TalkRoomFragment.this.messageAdapter.findMessageById(dto.getTalkId());
                        if (message != null) {
                            // The message takes the bookmark id as its linkId.
                            message.linkId = dto.getBookmarkId();
                            TalkRoomFragment.this.messageAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        } else if (updateType == 524311) {
            if (this.roomInfo != null && this.roomInfo.messageId == messageId) {
                this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BookmarkRequest request = (BookmarkRequest)extra;
                        for (Integer bookmarkId : request.getBookmarkIds()) {
                            TalkMessage message = TalkRoomFragment.this.messageAdapter.findMessageByIndex(bookmarkId);
                            if (message != null) {
                                // -1 is the linkId used for "no bookmark". Entries that are not
                                // found are skipped.
                                message.linkId = -1;
                            }
                        }
                        TalkRoomFragment.this.messageAdapter.notifyDataSetChanged();
                    }
                });
            }
        } else if (updateType == 524334) {
            // Unboxed on the calling thread, so a null extra throws before anything is posted.
            // This branch has no room check of its own.
            long time = (Long)extra;
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TalkRoomFragment.this.removeMessagesByTime(time);
                }
            });
        } else if (updateType == 524338) {
            if (this.roomInfo != null && this.roomInfo.messageId == messageId) {
                this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TalkMessage newMessage = (TalkMessage)extra;
                        TalkMessage message = TalkRoomFragment.this.messageAdapter.findMessageById(newMessage.talkId);
                        if (message != null) {
                            // Copies the content fields, then rebuilds the display text before the
                            // redraw.
                            message.flagText = newMessage.flagText;
                            message.extraJson = newMessage.extraJson;
                            message.message = newMessage.message;
                            message.attachment = newMessage.attachment;
                            message.updateDisplayMessage(TalkRoomFragment.this.getContext());
                            TalkRoomFragment.this.messageAdapter.notifyDataSetChanged();
                        }

                    }
                });
            }
        }

    }
}
