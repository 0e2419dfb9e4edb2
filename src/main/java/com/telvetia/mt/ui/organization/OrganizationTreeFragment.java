/*
 * Loads the organization tree page by page, collects all pages into one ListRequest and hands it
 * to the loader started in onActivityCreated. The user can then browse profiles or pick members.
 * requestTree sends each page through TasRequester and posts either callback to mainHandler, where
 * onTreePage appends the members and requests the next page until getTotalPage is reached. Replies
 * handled by TreeHandler also end in retryLoad, and isSearching makes late tree pages be ignored.
 * callType, read from the arguments, decides check mode, which buttons show and what complete does
 * with the selection.
 */
package com.telvetia.mt.ui.organization;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.protocol.ListRequest;
import com.telvetia.mt.net.tas.module.TasRequester;
import com.telvetia.mt.net.tas.module.listener.OnResponseListener;
import com.telvetia.mt.protocol.talk.V2_PPADDR001_OrganTree;
import com.telvetia.mt.repository.LetterRepository;
import com.telvetia.mt.ui.settings.SettingsMyProfileActivity;

import java.util.ArrayList;

import app.preferences.PreferenceStore;

/**
 * 조직도 검색 / 구성원 선택 화면.
 * Opens on the organization tree (V2_PPADDR001_OrganTree: groups and their members, depth first, page by
 * page); a search (PPADDR003) shows its result instead.
 * EXTRA_CALL_TYPE 0 browses, 2 starts or extends a talk, 3 returns the selection ("SELECT_LIST"),
 * 4 also hands it to the letter recipients, 5 is the page embedded in the share screen.
 */
@SuppressLint("HandlerLeak")
public class OrganizationTreeFragment extends AbstractOrgListFragment {
    private static final String TAG = "OrganizationTreeFragment";

    /**
     * DEFAULT_TYPE means browsing; any other call type turns on check mode in onCreate.
     */
    private int callType = DEFAULT_TYPE;
    /**
     * 0 means no limit, because complete checks the limit only when it is positive.
     */
    private int maxSelect = 0;
    private TextView titleView;
    private TextView completeButton;
    /** The tree's pages as they arrive. */
    private ListRequest tree;
    /**
     * TasRequester callbacks are posted here, so onTreePage runs on the main looper whichever
     * thread the callback arrives on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public OrganizationTreeFragment() {
        responseHandler = new TreeHandler();
        // The no-argument Handler binds to the constructing thread's Looper, so this fragment must
        // be constructed on a thread that has one.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 3: the number of selected members changed.
                if (msg.what == 3) {
                    // arg1 carries the new selected count.
                    updateSelectedCount(msg.arg1);
                }
            }
        };
    }

    /** After the search result is stored, the loader is fed with it. */
    private class TreeHandler extends OrganizationHandler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // isLoading is cleared after the base handler has processed the reply, and then the
            // loader is restarted to pick up the result.
            isLoading = false;
            retryLoad();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            callType = getArguments().getInt("EXTRA_CALL_TYPE", DEFAULT_TYPE);
            maxSelect = getArguments().getInt("EXTRA_MAX_SELECT", 0);
        }
        // With no arguments, callType stays DEFAULT_TYPE and check mode is off.
        isCheckMode = callType != DEFAULT_TYPE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_organization_tree, container, false);
        listView = (ListView) view.findViewById(R.id.organizationList);
        searchLayout = view.findViewById(R.id.org_search_layout);
        titleView = (TextView) view.findViewById(R.id.headerTitle);
        completeButton = (TextView) view.findViewById(R.id.complete_button);
        view.findViewById(R.id.headerLeftButton).setOnClickListener(this);
        // topLayout is assigned only in check mode; otherwise the check-all row is hidden.
        if (isCheckMode) {
            topLayout = view.findViewById(R.id.check_all_container);
        } else {
            view.findViewById(R.id.check_all_container).setVisibility(View.GONE);
        }
        initViews(view);
        // The share screen reads the selection itself.
        if (callType == 5) {
            completeButton.setVisibility(View.GONE);
        }
        // The back button shows only inside OrganizationTreeActivity and not in the embedded type
        // 5 page, because onClick finishes whatever activity hosts this fragment.
        if (callType == 5 || getActivity() == null || !(getActivity() instanceof OrganizationTreeActivity)) {
            view.findViewById(R.id.headerLeftButton).setVisibility(View.GONE);
        }
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a search. Returning false lets every
                // other action keep its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    requestSearch();
                    return true;
                }
                return false;
            }
        });
        initViews();
        return view;
    }

    @Override
    protected void initViews() {
        String title = getArguments() != null ? getArguments().getString("EXTRA_TITLE") : null;
        titleView.setText(title != null ? title : getString(R.string.search_hint_label));
        setLoadingVisible(false);
        showErrorState(false, R.string.ment_organization_no_user);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader is started before the first page is requested, so it exists before any result
        // arrives.
        getLoaderManager().initLoader(0, null, this);
        requestTree(1);
    }

    private void requestTree(final int page) {
        // isLoading stays true across all pages, because onTreePage clears it only after the last
        // page or an error. isRefreshing reports this flag.
        isLoading = true;
        setFooterVisible(true);
        // Each page asks for LIST_PER_PAGE entries under the user's group code with
        // OPTION_DEPTUSER. Page numbers start at 1.
        V2_PPADDR001_OrganTree request = new V2_PPADDR001_OrganTree(PreferenceStore.getInstance(context).getGroupCode(), 0,
            page, V2_PPADDR001_OrganTree.LIST_PER_PAGE, V2_PPADDR001_OrganTree.OPTION_DEPTUSER, "");
        TasRequester.Companion.getInstance().send(request, new OnResponseListener<V2_PPADDR001_OrganTree>() {
            @Override
            public void onSuccess(V2_PPADDR001_OrganTree response) {
                mainHandler.post(() -> onTreePage(response, page));
            }

            @Override
            public void onError(int code, String message) {
                // An error is posted as a null response, so onTreePage treats it as a failure with
                // status 0.
                mainHandler.post(() -> onTreePage(null, page));
            }
        });
    }

    /** Adds a page of the tree and asks for the next one; the whole tree goes to the loader. A search started meanwhile wins. */
    void onTreePage(V2_PPADDR001_OrganTree response, int page) {
        // A page arriving after the fragment is detached, or after a search has begun, is dropped,
        // and no further page is requested.
        if (!isAdded() || isSearching) {
            return;
        }
        if (response == null || !response.isSuccess()) {
            // A transport error leaves status 0, while a server failure keeps its own status code
            // for the error state.
            status = response == null ? 0 : response.getStatus();
            loaderState = STATE_ERROR;
        } else {
            // Page 1 starts a fresh ListRequest, so a retry from page 1 discards any partial tree.
            if (page == 1) {
                tree = new ListRequest();
            }
            for (OrgMember member : response.getAddressList()) {
                tree.files.add(member);
                // page counts the members that can be picked, as the search result does.
                if (member.getType() == 0 && member.isInstalled()) {
                    // For example, a page with 2 group rows, 3 installed members and 1 member who
                    // has not installed adds 6 rows to files and 3 to page.
                    tree.page++;
                }
            }
            // With getTotalPage 3, pages 1 and 2 each request the next page and return here. Only
            // page 3 goes on to publish the whole tree.
            if (page < response.getTotalPage()) {
                requestTree(page + 1);
                return;
            }
            // The list is rebuilt with the accumulated tree as its single entry, replacing
            // whatever it held before.
            organizationList = new ArrayList<>();
            organizationList.add(tree);
            status = 0;
            loaderState = tree.files.isEmpty() ? STATE_EMPTY : STATE_LOADED;
        }
        isLoading = false;
        retryLoad();
    }

    private void updateSelectedCount(int count) {
        if (completeButton != null) {
            // For example, 3 selected members show the select_confirm text followed by " (3)",
            // while 0 shows the text alone.
            completeButton.setText(count > 0 ? getString(R.string.select_confirm) + " (" + count + ")" : getString(R.string.select_confirm));
        }
    }

    private void complete() {
        ArrayList<OrgMember> selected = getSelectedList();
        // With maxSelect 5 and 6 members picked, the alert shows 5 and nothing is returned.
        if (maxSelect > 0 && selected != null && selected.size() > maxSelect) {
            dialogManager.showAlert(String.format(getString(R.string.ment_over_member_count), maxSelect), getString(R.string.common_ok));
            return;
        }
        // Type 2 opens the talk directly and skips returning the selection to the caller.
        if (callType == 2) {
            try {
                openTalkConversation(false, 0);
            } catch (CloneNotSupportedException e) {
                AppLogger.error(TAG, e.getMessage());
            }
            return;
        }
        // Type 4 adds the selection to the letter recipients, then continues to
        // returnSelectedResult like the other types.
        if (callType == 4 && selected != null) {
            LetterRepository.Companion.addDtos(selected);
        }
        returnSelectedResult();
    }

    public ArrayList<OrgMember> getSelectedList() {
        return getCheckedList();
    }

    public boolean isTopItemVisible() {
        // True when no rows are shown, or when the first row is at position 0 and its top is not
        // scrolled above the list.
        return listView == null || listView.getChildCount() == 0
            || (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= 0);
    }

    public boolean isRefreshing() {
        return isLoading;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.headerLeftButton) {
            getActivity().finish();
        } else if (id == R.id.complete_button) {
            complete();
        } else if (id == R.id.check_all_button) {
            // 1 checks every selectable member of the list, 2 clears them.
            selectionHandler.sendEmptyMessage(adapter.isSelectionEnabled() ? 2 : 1);
        } else if (id == R.id.org_search_layout_searchbox_delbtn) {
            searchEditText.setText("");
        } else if (id == R.id.retry_button) {
            // While the search box has text, retry repeats the search. Otherwise it reloads the
            // tree from page 1, unless a search is still active.
            if (searchEditText.length() > 0) {
                requestSearch();
            } else if (!isSearching) {
                requestTree(1);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches are never consumed, so the touched views keep their normal handling.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Browsing without a room: a member opens the profile.
        if (!isCheckMode && (getArguments() == null || getArguments().getParcelable("ROOM_INFO") == null)) {
            OrgMember member = adapter.getItem(position);
            // Group rows of the tree have no profile.
            if (member != null && member.getType() == 0 && isClickable) {
                onProfileClick(member.getId());
            }
            return;
        }
        super.onItemClick(parent, view, position, id);
    }

    @Override
    protected void onProfileClick(int memberId) {
        Intent intent;
        // The user's own id opens the settings profile screen instead of the member detail.
        if (memberId == sessionFlag) {
            intent = new Intent(context, SettingsMyProfileActivity.class);
        } else {
            // Only the type and id are set, and the detail screen receives this minimal member as
            // PROFILE_DATA.
            OrgMember member = new OrgMember();
            member.setType((short) 0);
            member.setId(memberId);
            intent = new Intent(context, OrganizationDetailDialog.class);
            intent.putExtra("PROFILE_DATA", member);
        }
        startActivity(intent);
    }
}
