/*
 * Loads and lists the change history of one project item, picked by an id and a topic flag passed
 * in the fragment arguments. onCreateView reads those arguments, onActivityCreated wires the
 * views, and each onResume sends a PROJT0117 request whose reply comes back to
 * ProjectHistoryHandler through messageHandler. On success showHistory refills historyItems and
 * attaches a HistoryAdapter. The adapter binds each entry through a cached ViewHolder and opens
 * ProjectHistoryDetailActivity when a row's link is tapped. The isTopic flag is read both by the
 * screen title and by every row's action label.
 */
package com.telvetia.mt.ui.project;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.dto.attachment.ProjectHistoryDto;

import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshEvent;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0117Requester;
import com.telvetia.mt.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ProjectHistoryFragment extends BaseFragment  implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "g";

    /**
     * Starts true and is overwritten from the arguments in onCreateView; initViews uses it to pick
     * the screen title and HistoryAdapter.getView uses it to pick each row's action label.
     */
    private Boolean isTopic = true;
    /**
     * Stays -1 until onCreateView reads it from the arguments; requestHistory sends it as the id
     * whose history is fetched.
     */
    private int contentId = -1;

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected View emptyView;

    /**
     * Needs getView() to be non-null, so it is called only from onActivityCreated, after
     * onCreateView has returned the inflated layout.
     */
    @Override
    protected void initViews(){


        ((TextView)getView().findViewById(2131363336)).setText(isTopic ? getString(2131953456) : getString(2131952764));
        // This is the one view id that onClick handles.
        getView().findViewById(2131361913).setOnClickListener(this);

        listView = (ListView) getView().findViewById(2131362659);
        listView.setVisibility(View.VISIBLE);
        emptyView =  getView().findViewById(2131363029);
        footerView = LayoutInflater.from(getContext()).inflate(2131558483, null);
    }

    private View footerView;
    /**
     * The same list instance is handed to HistoryAdapter, so clearing or filling it here changes
     * what the adapter reports.
     */
    private ArrayList<ProjectHistoryDto> historyItems = new ArrayList<>();
    ListView listView = null;
    private HistoryAdapter adapter;

    /**
     * Installing the handler here sets messageHandler before onResume, where requestHistory passes
     * it to the requester so the reply reaches ProjectHistoryHandler.
     */
    public ProjectHistoryFragment() {
        this.messageHandler = new ProjectHistoryHandler(this);
    }

    @Override
    public void onRefresh(SwipeRefreshEvent event) {
        // SwipeRefreshLayout에서 새로고침 이벤트 발생시
        AppLogger.error(TAG, "onRefresh");

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onClick(View view) {
        // Only the view registered in initViews is matched, and it finishes the host activity;
        // clicks from any other id fall through.
        switch (view.getId()) {
            case 2131361913:
                getActivity().finish();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(2131558663,
                container, false);
        // The fragment must be created with arguments, because a null Bundle throws here; missing
        // keys fall back to the Bundle defaults, false and 0.
        Bundle args = getArguments();
        isTopic = args.getBoolean("PROJECT_IS_TOPIC");
        contentId = args.getInt("PROJECT_HISTORY_ID");
        AppLogger.debug(TAG, "onCreateView mIsTopic:" + isTopic + ", mContentId:" + contentId);

        return v;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Because the request runs on every resume, the list is fetched again after the user
        // returns from ProjectHistoryDetailActivity.
        super.onResume();
        AppLogger.debug(TAG, "onResume : ");
        // 서버에 최근 기록 요청.
        requestHistory();
    }

    /**
     * Keeps a reference to the list it is given rather than copying it, so getCount and getItem
     * follow every change made to historyItems.
     */
    private class HistoryAdapter extends ArrayAdapter<ProjectHistoryDto> {

        private final LayoutInflater inflater;
        private final int layoutResId;
        private List<ProjectHistoryDto> items;

        public HistoryAdapter(Context context, int layoutResId, List<ProjectHistoryDto> items) {
            super(context, layoutResId, items);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layoutResId = layoutResId;
            this.items = items;
        }

        @Override
        public ProjectHistoryDto getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            final ProjectHistoryDto item = this.items.get(pos);
            ViewHolder h = null;
            AppLogger.error(TAG, "getView pos::" + pos);

            // A new row is inflated and its views are looked up once; the ViewHolder is stored as
            // the row's tag so that recycled rows skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(this.layoutResId, parent, false);
                h = new ViewHolder();

                h.title  = (TextView)convertView.findViewById(2131363031);
                h.subtitle = (TextView)convertView.findViewById(2131363032);
                h.statusText = (TextView)convertView.findViewById(2131363418);
                h.actionText = (TextView)convertView.findViewById(2131363419);
                h.viewHistoryText = (TextView)convertView.findViewById(2131363503);
                h.container = (LinearLayout) convertView.findViewById(2131362554);
                convertView.setTag(h);
            } else {
                h = (ViewHolder)convertView.getTag();
            }

            // Each field is rewritten on every bind, since a recycled row still shows the previous
            // item's values.
            h.title.setText(item.author);
            h.subtitle.setText(item.date);
            h.statusText.setText(item.changeText);
            // An empty or null changeText hides the status line, and an empty or null content
            // hides the container.
            h.statusText.setVisibility(!TextUtils.isEmpty(item.changeText) ? View.VISIBLE : View.GONE);
            h.container.setVisibility(!TextUtils.isEmpty(item.content) ? View.VISIBLE : View.GONE);

            if(isTopic)
                h.actionText.setText(2131953464);
            else
                h.actionText.setText(2131953462);

            // The underline covers the whole label, from index 0 to its length.
            SpannableString content = new SpannableString(ProjectHistoryFragment.this.context.getString(2131953482));
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

            h.viewHistoryText.setText(content);

            // A new listener is set on every bind so that it captures this position's item;
            // without it, a recycled row would open the content of the item it showed before.
            h.viewHistoryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppLogger.debug(TAG, "tv_view_history clicked:" + item.content);

                    Intent intent = new Intent(ProjectHistoryFragment.this.context, ProjectHistoryDetailActivity.class);
                    intent.putExtra("PROJECT_HISTORY_DETAIL_CONTENT", item.content);
                    intent.putExtra("PROJECT_HISTORY_DETAIL_HIGHLIGHT", item.highlights);

                    startActivity(intent);
                }
            });
            return convertView;
        }

    }

    /**
     * Holds the looked-up views of one row; getView stores it as the row's tag and reads it back
     * on reuse.
     */
    public class ViewHolder {
        public TextView title;
        public TextView subtitle;
        public TextView statusText;
        public TextView actionText;
        public TextView viewHistoryText;
        public LinearLayout container;
    }

    /**
     * 기능 : 서버에 요청한 최근 기록 요청에 대한 응답 처리 Class
     */
    class ProjectHistoryHandler extends ResponseHandler {

        final ProjectHistoryFragment fragment;

        ProjectHistoryHandler(final ProjectHistoryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The loading dialog is dismissed first, for every message, including what values the
            // switch ignores.
            fragment.dialogManager.dismissLoading();
            switch (msg.what) {
                // A what of 16663 is cast to PROJT0117Requester, so that value must only ever
                // carry that requester type.
                case 16663:
                    PROJT0117Requester request = (PROJT0117Requester) msg.obj;
                    if (request.isSuccess()) {
                        AppLogger.error(TAG, "PROJT0117 recv success");
                        fragment.showHistory(request);
                    } else {
                        // The same formatted status text is logged and shown in the message
                        // dialog.
                        AppLogger.error(TAG, "PROJT0117 recv. fail:" + fragment.getString(2131951987, request.getStatus()));
                        fragment.dialogManager.showMessage(fragment.getString(2131951987, request.getStatus()), fragment.getString(2131951757));
                    }
                    break;
            }
        }
    }

    /**
     * 기능 : 최근 기록 화면구성
     *
     */
    private void showHistory(PROJT0117Requester request) {

        // For example, a cnt of 3 copies items 0, 1 and 2 in order. If the first reply has no
        // items, no adapter is ever set and the list stays without one.
        int cnt = request.getProjectHistoryListCount();
        AppLogger.error(TAG, "PROJT0117 recved : " + cnt);

        // The backing list is cleared before it is refilled. When cnt is 0 it is only cleared, and
        // any adapter already set is notified of the change.
        historyItems.clear();
        if ( cnt <= 0 && adapter != null ) {
            adapter.notifyDataSetChanged();
        }
        // A fresh HistoryAdapter is created and set on every non-empty reply, always over the same
        // historyItems list.
        if ( cnt > 0 ) {
            for (int i = 0; i < cnt; i++) {
                ProjectHistoryDto h = request.getProjectHistoryListItem(i);
                historyItems.add(h);
            }
            adapter = new HistoryAdapter(context, 2131558522, historyItems);
            listView.setAdapter(adapter);
        }
    }

    /**
     * 기능 : 서버에 최근 기록 요청
     */
    private void requestHistory() {
        // The requester carries the current contentId and messageHandler, so its reply arrives as
        // a Message at ProjectHistoryHandler.
        TALKTasRequester request = new PROJT0117Requester(context, contentId, messageHandler);
        request.makeTasRequest();
        onProtocolResult(request);
    }
}
