/*
 * Shows a room's notices in a RecyclerView and loads them from the server one page at a time.
 * requestNotices sends a PPNOTI002Requester for up to 20 notices after the last loaded id.
 * NoticeHandler then appends the reply to the shared notices list and refreshes NoticeAdapter. The
 * loading and lastPage flags gate every new request, whether it comes from the first view creation
 * or from the scroll listener as the user nears the end. The host activity must implement
 * RoomNoticeCallback, which supplies the room info and receives taps on a notice.
 */
package com.telvetia.mt.ui.notice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.dto.Notice;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.notice.PPNOTI002Requester;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.utils.TalkMessageUtil;
import com.telvetia.mt.utils.widget.depthlist.WrapContentLinearLayoutManager;
import com.telvetia.mt.utils.img.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NoticeListFragment extends BaseFragment {
    private static final String TAG                        = "d";

    /**
     * Created in onCreateView and passed to each PPNOTI002Requester, so every page reply comes
     * back through it.
     */
    private NoticeHandler handler;
    private RoomNoticeCallback host;
    private NoticeAdapter adapter;

    /**
     * Shared by the adapter, the handler and the remove and read helpers. Pages are appended in
     * arrival order, so the last element's id is the cursor for the next page.
     */
    private List<Notice> notices = new ArrayList<>();

    /**
     * Set from the server's isLastPage flag on each successful reply; once true, neither scrolling
     * nor onViewCreated requests another page.
     */
    private boolean      lastPage        = false;
    /**
     * True from requestNotices until the handler gets the reply, so repeated scroll events cannot
     * send a second request for the same page.
     */
    private boolean      loading         = false;

    @Override
    protected void initViews() {

    }

    /**
     * Removes only the first notice with a matching id and redraws the whole list; an absent id
     * leaves the list unchanged.
     */
    public void removeNoticeById(final int noticeId) {
        for (int i = 0; i < notices.size(); i++) {
            if (notices.get(i).noticeId == noticeId) {
                notices.remove(i);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Sets isLast to 0 on the first notice with a matching id only; the adapter is not notified
     * here.
     */
    public void markNoticeRead(final int noticeId) {
        for (int i = 0; i < notices.size(); i++) {
            if (notices.get(i).noticeId == noticeId) {
                notices.get(i).isLast = 0;
                return;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the activity does not implement
        // RoomNoticeCallback.
        host = (RoomNoticeCallback) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps this instance across configuration changes, so notices, lastPage and loading
        // survive and onViewCreated finds the list non-empty instead of reloading the first page.
        setRetainInstance(true);
        handler = new NoticeHandler();
        View view = inflater.inflate(R.layout.fragment_notice, container, false);
        adapter = new NoticeAdapter();
        RecyclerView listView = view.findViewById(R.id.noticeList);
        listView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int fcp = lm.findFirstCompletelyVisibleItemPosition();
                int fp = lm.findFirstVisibleItemPosition();
                int lcp = lm.findLastCompletelyVisibleItemPosition();
                int lp = lm.findLastVisibleItemPosition();
                AppLogger.error(TAG, "FCP : " + fcp + ", FP :" + fp + ", LCP : " + lcp + ", LP : " + lp + ", list count : " + adapter.getItemCount());
                // load the next page when the end of the list comes near
                if (lp >= adapter.getItemCount() - 11) {
                    // With 20 notices loaded, the check fires once the last visible position
                    // reaches 9; with 40, once it reaches 29. These flags stop the many scroll
                    // callbacks from sending duplicate requests or asking beyond the last page.
                    if (!loading && !lastPage) {
                        requestNotices();
                    }
                }
            }
        });
        // Finishes the host activity when this view is clicked; the null check covers a click that
        // arrives after the fragment is detached.
        view.findViewById(2131361970).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads the first page when no notices are loaded and no request is pending, so the
        // request sends -1 as the last id.
        if (!loading && !lastPage && notices.isEmpty()) {
            requestNotices();
        }
    }

    @SuppressLint ( "HandlerLeak" )
    private class NoticeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only this message code is handled; any other message falls through and is ignored.
            switch (msg.what) {
                case 12452:
                    PPNOTI002Requester protocol = (PPNOTI002Requester) msg.obj;
                    if (protocol.isSuccess()) {
                        // The new page goes after the existing notices, so the last element stays
                        // the cursor for requestNotices.
                        notices.addAll(protocol.getResponseData().list);
                        adapter.notifyDataSetChanged();
                        lastPage = protocol.getResponseData().isLastPage == 1;

                    } else {
                        // A failed page load shows an alert whose dismissal finishes the activity.
                        dialogManager.showAlert(getString(R.string.err_request_notice_lis
                                ), getString(R.string.ok), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        });

                    }
                    // Cleared on both success and failure so that a later scroll can request
                    // again.
                    loading = false;
                    break;
            }
        }
    }

    /**
     * Uses -1 as the cursor when nothing is loaded, otherwise the id of the last loaded notice. It
     * asks for 20 notices of the room whose messageId the host supplies, and the reply is
     * delivered to handler.
     */
    private void requestNotices() {
        loading = true;
        int lastNoticeId = -1;
        if (notices == null || notices.size() == 0) {
            lastNoticeId = -1;
        } else {
            lastNoticeId = notices.get(notices.size() - 1).noticeId;
        }
        TALKTasRequester requester = new PPNOTI002Requester(getActivity(), host.getRoomInfo().messageId, lastNoticeId, 20, handler);
        requester.makeTasRequest();
        onProtocolResult(requester);
    }

    public class NoticeAdapter extends RecyclerView.Adapter<NoticeViewHolder> {
        @Override
        public void onBindViewHolder(@NonNull final NoticeViewHolder holder, int position) {
            final Notice notice = notices.get(position);
            // The notice's content, parsed for links, is what goes into timeText.
            holder.timeText.setText(TalkMessageUtil.Companion.parseMessageWithLinks(requireContext(), 0, notice.content, null,
                    null));
            // The formatted date is cached in notice.extra, so formatDate runs once per notice
            // rather than on every rebind.
            if (notice.extra == null) {
                notice.extra = formatDate(notice.regDate);
            }
            holder.dateText.setText(notice.extra);

            // Anonymous rooms always show the fixed default image, whatever pictureUrl holds.
            if (host.getRoomInfo().isAnonymous()) {
                // Clearing the tag makes any pending load started for this recycled view fail the
                // tag check below.
                holder.thumbnailImage.setTag(null);
                holder.thumbnailImage.setImageResource(R.drawable.room_profile_img_talk);
            } else {
                if (TextUtils.isEmpty(notice.pictureUrl)) {
                    holder.thumbnailImage.setTag(null);
                    holder.thumbnailImage.setImageResource(R.drawable.room_profile_img_talk_blue);
                } else {
                    // The tag records which URL this view currently wants. Both callbacks apply
                    // their result only while the tag still equals this notice's URL, so a
                    // recycled view now bound to another notice keeps its own image.
                    holder.thumbnailImage.setTag(notice.pictureUrl);
                    ImageLoader.Companion.with(notice.pictureUrl).load(new
                            ImageLoader.LoadCallback() {
                        @Override
                        public void onFailure() {
                            if (notice.pictureUrl.equals(holder.thumbnailImage.getTag())) {
                                holder.thumbnailImage.setImageResource(R.drawable.room_profile_img_talk_blue);
                            }
                        }

                        @Override
                        public void onSuccess(@NonNull Bitmap bitmap) {
                            if (notice.pictureUrl.equals(holder.thumbnailImage.getTag())) {
                                holder.thumbnailImage.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }

            holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the tapped notice to the host activity.
                    host.onNoticeSelected(notice);
                }
            });
        }

        @NonNull
        @Override
        public NoticeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_notice, parent, false);
            return new NoticeViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            if (notices == null) {
                return 0;
            }
            return notices.size();
        }
    }

    @SuppressLint ( "SimpleDateFormat" )
    private String formatDate(String dateTime) {
        try {
            Calendar now = Calendar.getInstance();
            Calendar target = Calendar.getInstance();
            target.setTime(new SimpleDateFormat("yyyyMMddHHmmssSSS").parse(DateUtils.toLocalTimeString(dateTime)));
            if (now.get(Calendar.YEAR) == target.get(Calendar.YEAR) && now.get(Calendar.MONTH) == target.get(Calendar
                    .MONTH) && now.get(Calendar.DAY_OF_MONTH) == target.get(Calendar
                    .DAY_OF_MONTH)) {
                return new SimpleDateFormat(getString(R.string.list_time_format)).format(target.getTime());
            } else {
                return new SimpleDateFormat(getString(R.string.list_date_format1)).format(target.getTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    /**
     * Looks up the row's views once per holder, so binding a recycled row does not repeat
     * findViewById.
     */
    class NoticeViewHolder extends RecyclerView.ViewHolder {
        View itemContainer;
        TextView dateText;
        TextView timeText;
        ImageView thumbnailImage;

        public NoticeViewHolder(View view) {
            super(view);
            itemContainer = view.findViewById(R.id.container);
            dateText = view.findViewById(R.id.item_request_date);
            timeText = view.findViewById(R.id.item_request_time_ago);
            thumbnailImage = view.findViewById(R.id.room_thumbnail);
        }
    }
}
