/*
 * Shows an organization member list that the user can search and pick members from, then passes
 * the picks to a talk conversation or back to the calling activity. A search goes out as a
 * PPADDR003Requester tied to responseHandler. OrganizationHandler turns the reply code and status
 * into loaderState, organizationList and status. retryLoad then gives organizationList to loader
 * 0. That loader's loadInBackground marks members already in the talk and members already picked,
 * and onLoadFinished fills the adapter. The selection state (checkedList, talkingUserIds,
 * remainingCount, isCheckMode) is static, so every instance and the static loader share it, and
 * onCreate resets it. Each selection change sends message 3 with the picked count to uiHandler,
 * which must be non-null by onViewCreated.
 */
package com.telvetia.mt.ui.organization;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvetia.mt.R;
import com.telvetia.mt.constants.AppConfig.Validation.IdValidation;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.dto.protocol.ListRequest;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.PPADDR003Requester;
import com.telvetia.mt.protocol.talk.PPADDR103Requester;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.ui.organization.adapter.MeetingMemberAdapter;
import com.telvetia.mt.ui.organization.adapter.PathAdapter;
import com.telvetia.mt.ui.settings.SettingsMyProfileActivity;
import com.telvetia.mt.ui.talk.TalkConversationActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.preferences.PreferenceStore;

import org.apache.commons.lang.ArrayUtils;

/**
 * Acts as the loader callbacks for its own loader and as the click and touch listener for its rows
 * and buttons. initViews needs listView set, and searchLayout and topLayout set if wanted, before
 * it is called.
 */
public abstract class AbstractOrgListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<ListRequest>>, AdapterView.OnItemClickListener, View.OnTouchListener, View.OnClickListener {
    protected static final String TAG = "AbstractOrgListFragment";
    protected static final int DEFAULT_TYPE = 0;
    /**
     * The values of loaderState.
     */
    protected static final int STATE_INIT = 1000;
    /**
     * OrganizationHandler sets these three states from the reply status. onLoadFinished and
     * retryLoad pick their branch by them.
     */
    protected static final int STATE_LOADED = 1001;
    protected static final int STATE_ERROR = 1002;
    protected static final int STATE_EMPTY = 1003;
    protected static final int MODE_SINGLE = 1;
    protected static final int MODE_MULTI = 2;
    protected static final int TYPE_GROUP = 3;
    protected static final int TYPE_USER = 4;
    protected static final int TYPE_DEFAULT = 2;
    /**
     * Static, and onCreate sets it back to false. When true it shows the adapter's checkboxes,
     * lets row taps toggle members, and lets the loader mark members already in the talk and
     * members already picked.
     */
    protected static boolean isCheckMode = false;
    /**
     * Static count used to turn the check-all button on and off; zero means active. Minus one
     * means none counted. Example: loadInBackground with pages 5 and 3 gives 8, one member already
     * in the talk gives 7, and two already picked members give 5. Unpicking adds one and picking
     * takes one away, never going below zero there.
     */
    protected static int remainingCount = -1;
    /**
     * Static user ids read from the USERIDNFR_LIST argument. Their count goes into each 400-member
     * limit check, and the loader disables the matching rows.
     */
    private static String[] talkingUserIds;
    /**
     * Static picks kept sorted by ascending id. It is shared by every instance and by the loader,
     * and it is the list that the results and the talk screen receive.
     */
    private static ArrayList<OrgMember> checkedList;
    /**
     * Status of the last list reply. retryLoad checks it for 201 and 102 before it looks at
     * loaderState.
     */
    public int status = 0;
    /**
     * The last reply's lists. retryLoad gives them to the loader as its pending list.
     */
    public ArrayList<ListRequest> organizationList = null;
    /**
     * Starts at STATE_INIT, and requestSearch sets it back to that. Only OrganizationHandler moves
     * it to loaded, empty or error.
     */
    public int loaderState = STATE_INIT;
    protected boolean isLoading = false;
    protected boolean isSearching = false;
    protected OrganizationHandler responseHandler;
    protected Handler uiHandler;
    protected View footerView;
    protected View errorView;
    protected View emptyView;
    protected View loadingView;
    protected CustomEditText searchEditText;
    protected Button searchClearButton;
    protected ImageButton checkAllButton;
    private TalkRoom roomInfo;
    /**
     * Member count checked against the 400 limit. A group adds its getGroupTotal, not one, so it
     * can be more than checkedList.size().
     */
    private int checkedCount = 0;
    protected LayoutInflater layoutInflater = null;
    public MeetingMemberAdapter adapter = null;
    protected ListView listView = null;
    protected View searchLayout = null;
    protected InputMethodManager inputMethodManager = null;
    protected View topLayout = null;
    protected View suggestionContainer = null;
    protected ListView suggestionList = null;
    protected ArrayList<String> suggestionItems = null;
    protected PathAdapter searchAdapter = null;
    /**
     * When false, onItemClick ignores row taps.
     */
    protected boolean isClickable = true;
    protected int sortType = 0;
    protected boolean showProfile = true;
    protected boolean showSelectMode = false;
    protected boolean showTitle = false;
    protected boolean isSingleSelect = false;
    /**
     * Click handler for the child views inside each row. Every such view must carry its adapter
     * position as an Integer tag. The view id picks the action: check, profile or extra button.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int viewId = v.getId();
            int position = (Integer) v.getTag();
            // A negative tag means the view has no row, so the click is ignored.
            if (position >= 0) {
                OrgMember member = adapter.getItem(position);
                if (member != null) {
                    if((viewId == R.id.checkbox) || (viewId == R.id.check_area)) {
                        toggleSelection(member);
                    } else if (viewId == R.id.org_item_photo) {
                        onProfileClick(member.getId());
                    } else if (viewId == R.id.extra_button) {
                        onItemActionClick(member);
                    }
                }
            }
        }
    };
    private TextWatcher searchTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            // Uses INVISIBLE, not GONE, so the clear button keeps its space while the box is
            // empty.
            if (searchEditText.getText().length() > 0) {
                searchClearButton.setVisibility(View.VISIBLE);
            } else {
                searchClearButton.setVisibility(View.INVISIBLE);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };
    /**
     * Fills the search box from the tapped suggestion and runs the search at once.
     */
    private final AdapterView.OnItemClickListener suggestionClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String item = suggestionItems.get(position);
            // Suggestions may hold the literal "/All/" segment. It is swapped for the localized
            // common_all text before the search.
            if (item.indexOf("/All/", 0) > -1) {
                item = item.replace("/All/", context.getResources().getString(R.string.common_all));
            }
            searchEditText.setText(item);
            // Puts the cursor after the inserted text.
            searchEditText.setSelection(searchEditText.length());
            requestSearch();
            suggestionContainer.setVisibility(View.GONE);
        }
    };

    /**
     * Orders members by ascending id. Each selection change sorts checkedList with it.
     */
    private Comparator<OrgMember> selectedComparator = new Comparator<OrgMember>() {
        public int compare(OrgMember o1, OrgMember o2) {
            return o1.getId() > o2.getId() ? 1 : -1;
        }
    };

    /**
     * Handles what 1 (check all) and what 2 (uncheck all), both sent from this class. The handler
     * uses the looper of the thread that creates the fragment. Except for the early return when
     * the limit is hit, it ends by sending message 3 with the new picked count.
     */
    protected final Handler selectionHandler =new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int talkCount = 0;
                if(talkingUserIds != null && talkingUserIds.length > 0) {
                    talkCount = talkingUserIds.length;
                }
                // Counts the picks, the talking users and the remaining members together. Example:
                // 390 picked, 5 talking and 10 remaining give 405, which is over 400, so an alert
                // shows, nothing changes and no count message goes out.
                if((checkedCount + talkCount + remainingCount) > 400) {
                    String message = String.format(context.getResources().getString(R.string.ment_over_member_count), 400);
                    dialogManager.showAlert(message, context.getResources().getString(R.string.common_ok));
                    return;
                } else {
                    boolean selected = false;
                    // A member is checked only if it is not the signed-in user, can be checked, is
                    // installed and is not checked yet. Each one goes into checkedList and raises
                    // checkedCount by one.
                    for (OrgMember member : adapter.getItems()) {
                        if (member.getId() != PreferenceStore.getInstance(context).getUserIdnfr()) {
                            if (member.isCheckEnable()) {
                                if (member.isInstalled()) {
                                    if (!member.isChecked()) {
                                        checkedList.add(member);
                                        checkedCount++;
                                        selected = true;
                                        member.setChecked(true);
                                    }
                                }
                            }
                        }
                    }
                    // Setting remainingCount to zero is the same condition that toggleSelection
                    // and onLoadFinished use to show the check-all button as active.
                    if (selected) {
                        remainingCount = 0;
                        adapter.setSelectionEnabled(true);
                        if (checkAllButton != null) {
                            checkAllButton.setBackgroundResource(R.drawable.btn_check_normal);
                        }
                        Collections.sort(checkedList, selectedComparator);
                    } else {
                        adapter.setSelectionEnabled(false);
                        if (checkAllButton != null) {
                            checkAllButton.setBackgroundResource(R.drawable.btn_check_disable);
                        }
                    }
                }
            } else if (msg.what == 2) {
                // checkedCount goes to zero even if checkedList still holds members that are not
                // in this adapter.
                checkedCount = 0;
                int uncheckedCount = 0;
                for (OrgMember member : adapter.getItems()) {
                    if (member.getId() != PreferenceStore.getInstance(context).getUserIdnfr()) {
                        if (member.isCheckEnable()) {
                            if (member.isInstalled()) {
                                if (member.isChecked()) {
                                    member.setChecked(false);
                                    uncheckedCount++;
                                    // Takes out only the first entry in checkedList with the same
                                    // id.
                                    for (int j = 0; j < checkedList.size(); j++) {
                                        if (member.getId() == checkedList.get(j).getId()) {
                                            checkedList.remove(j);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The members just unchecked are added to the remaining count used by the next
                // select-all limit check.
                if (uncheckedCount > 0) {
                    remainingCount = Math.max(remainingCount, 0) + uncheckedCount;
                }
                adapter.setSelectionEnabled(false);
                if (checkAllButton != null) {
                    checkAllButton.setBackgroundResource(R.drawable.btn_check_disable);
                }
            }
            // arg1 is the size of the shared checkedList, not checkedCount.
            Message countMessage = new Message();
            countMessage.what = 3;
            countMessage.arg1 = checkedList.size();
            uiHandler.sendMessage(countMessage);
        }
    };

    @SuppressLint("StringFormatMatches")
    private void toggleSelection(OrgMember member) {
        boolean checked = !member.isChecked();
        if(this.isSingleSelect) {
            if (checkedList == null)
                checkedList = new ArrayList<>();
            // In single-select mode every row is unchecked first, so the new pick replaces any
            // earlier one.
            checkedList.clear();
            for (OrgMember item : adapter.getItems()) {
                item.setChecked(false);
            }
            member.setChecked(checked);
            if(checked) {
                checkedList.add(member);
                checkedCount = 1;
            } else {
                checkedCount = 0;
            }
        } else {
            // When unchecking, a type 0 member subtracts one and a type 1 member subtracts its
            // group total. Other types change neither count but are still taken out of the list.
            if(!checked) {
                if(member.getType() == 0) {
                    checkedCount = checkedCount - 1;
                    remainingCount++;
                } else if(member.getType() == 1) {
                    checkedCount = checkedCount - member.getGroupTotal();
                    remainingCount++;
                }
                for(int i = 0; i < checkedList.size(); i++) {
                    if(checkedList.get(i).getId() == member.getId()) {
                        checkedList.remove(i);
                        break;
                    }
                }
                Collections.sort(checkedList, selectedComparator);
            } else {
                // A group counts as all its members. Example: picking a group of 8 with 395
                // already picked and nobody talking gives 403, so the limit check turns it down.
                int total = member.getType() == 1 ? member.getGroupTotal() : 1;
                int talkCount = 0;
                if(talkingUserIds != null && talkingUserIds.length > 0) {
                    talkCount = talkingUserIds.length;
                }
                if((checkedCount + total + talkCount) > 400) {
                    // member has not been changed yet, so this keeps its old state. The redraw puts
                    // the row's checkbox back.
                    member.setChecked(!checked);
                    adapter.notifyDataSetChanged();
                    String message = String.format(context.getResources().getString(R.string.ment_over_member_count), 400);
                    dialogManager.showAlert(message, context.getResources().getString(R.string.common_ok));
                    return;
                }
                checkedCount += total;
                // The value is floored at zero. Example: remainingCount of -1 becomes -2 and then
                // 0, which turns the check-all button on.
                if(--remainingCount < 0)
                    remainingCount = 0;
                if (checkedList == null) {
                    checkedList = new ArrayList<>();
                }
                checkedList.add(member);
                Collections.sort(checkedList, selectedComparator);
            }
            // Zero remaining turns the check-all button on; any other value, including -1, turns
            // it off.
            if(remainingCount == 0) {
                adapter.setSelectionEnabled(true);
                if(checkAllButton != null) {
                    checkAllButton.setBackgroundResource(R.drawable.btn_check_normal);
                }
            } else {
                adapter.setSelectionEnabled(false);
                if(checkAllButton != null) {
                    checkAllButton.setBackgroundResource(R.drawable.btn_check_disable);
                }
            }
        }
        // Both branches reach this point with the final state. Only the over-limit case returns
        // early.
        member.setChecked(checked);
        adapter.notifyDataSetChanged();
        Message msg = new Message();
        msg.what = 3;
        msg.arg1 = checkedList.size();
        msg.obj = member;
        uiHandler.sendMessage(msg);
    }

    /**
     * Set in onCreate. It is true when the arguments hold any talk or file key for forwarding.
     */
    private boolean hasTalkArgs = false;

    /**
     * Finds the child views, builds the adapter and wires the listeners. It expects the view to
     * hold loading_view, error_view, empty_view and the retry button. The search views are looked
     * up only when searchLayout is set, and the check-all and complete buttons only when topLayout
     * is set. Returns the same view it was given.
     */
    protected View initViews(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        if (searchLayout != null) {
            searchEditText = view.findViewById(R.id.org_search_layout_searchbox);
            searchEditText.setOnTouchListener(this);
            suggestionList = view.findViewById(R.id.suggestion_list);
            suggestionContainer = view.findViewById(R.id.suggestion_container);

            suggestionList.setOnItemClickListener(suggestionClickListener);
            searchClearButton = view.findViewById(R.id.org_search_layout_searchbox_delbtn);
            searchClearButton.setOnClickListener(this);

            searchEditText.addTextChangedListener(searchTextWatcher);
        }

        // Clicks on check-all, complete, clear and retry all go to this fragment's onClick.
        if (topLayout != null) {
            checkAllButton = view.findViewById(R.id.check_all_button);
            checkAllButton.setOnClickListener(this);
            view.findViewById(R.id.complete_button).setOnClickListener(this);
        }

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent. It shows a progress bar and a loading message, and it is the
        // spinner while a search runs.
        footerView = layoutInflater.inflate(R.layout.meeting_list_footer_view, null);
        footerView.findViewById(R.id.progressBarLarge).setVisibility(View.VISIBLE);
        final TextView footerStatus = footerView.findViewById(R.id.textStatus);
        footerStatus.setText(R.string.ment_organization_load_list);

        loadingView = view.findViewById(R.id.loading_view);
        loadingView.findViewById(R.id.retry_button).setOnClickListener(this);

        errorView = view.findViewById(R.id.error_view);
        emptyView = view.findViewById(R.id.empty_view);

        // No footer is attached yet, so this call only hides topLayout. The footer is added a few
        // lines below.
        setFooterVisible(false);

        // The adapter takes its display options from the flags set before this call, so they must
        // be set first.
        adapter = new MeetingMemberAdapter(context, itemClickListener);
        adapter.setShowCheckBox(isCheckMode);
        adapter.setSelectedPosition(sortType);
        adapter.setShowStatus(showProfile);
        adapter.setShowButton(showSelectMode);
        adapter.setShowExtraButton(showTitle);

        // Added before setAdapter, which older Android versions require for footer views. The
        // footer row cannot be selected.
        listView.addFooterView(footerView, null, false);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        listView.setDivider(null);

        // Single-select mode hides the check-all container, since select all cannot apply.
        if(isSingleSelect)
            view.findViewById(R.id.check_all_container).setVisibility(View.GONE);

        return view;
    }

    @Override
    public Loader<List<ListRequest>> onCreateLoader(int id, Bundle args) {
        return new OrganizationLoader(activity);
    }

    @Override
    public void onLoadFinished(Loader<List<ListRequest>> loader, List<ListRequest> data) {
        // STATE_INIT means a request is still in flight, so results delivered then are ignored.
        if (loaderState != STATE_INIT) {
            isLoading = false;

            if (loaderState == STATE_EMPTY) {
                setFooterVisible(false);
                setLoadingVisible(false);
                showErrorState(true, R.string.ment_organization_no_user);
                return;
            } else if (loaderState == STATE_ERROR) {
                setFooterVisible(false);
                showErrorState(false, R.string.ment_organization_no_user);
                // The loading view is shown last so the retry button stays visible after the error
                // view is hidden.
                setLoadingVisible(true);
                return;
            } else if (loaderState == STATE_LOADED) {
                if ((data != null) && (data.size() > 0)) {
                    // A first request with no members is treated like an empty reply.
                    if ((data.get(0)).files == null || (data.get(0)).files.size() <= 0) {
                        setFooterVisible(false);
                        setLoadingVisible(false);
                        showErrorState(true, R.string.ment_organization_no_user);
                    } else {
                        adapter.clearItems();
                        adapter.setShowSubtitle(isSearching);
                        adapter.addItems(data.get(0).files);
                        // Sets the check-all button from remainingCount as the loader left it.
                        if (remainingCount == 0) {
                            adapter.setSelectionEnabled(true);
                            if (checkAllButton != null) {
                                checkAllButton.setBackgroundResource(R.drawable.btn_check_normal);
                            }
                        } else {
                            adapter.setSelectionEnabled(false);
                            if (checkAllButton != null) {
                                checkAllButton.setBackgroundResource(R.drawable.btn_check_disable);
                            }
                        }

                        // Showing the list, hiding the error views and then removing the footer
                        // leaves only the list and topLayout visible.
                        setLoadingVisible(false);
                        showErrorState(false, R.string.ment_organization_no_user);
                        setFooterVisible(false);
                    }
                } else {
                    setFooterVisible(false);
                    setLoadingVisible(false);
                    showErrorState(true, R.string.ment_organization_no_user);
                }
            }

        }
    }

    @Override
    public void onLoaderReset(Loader<List<ListRequest>> loader) {
    }

    /**
     * Does nothing here; subclasses override it. itemClickListener calls it with the member id
     * from a tapped photo.
     */
    protected void onProfileClick(int memberId) {
    }

    /**
     * Does nothing here; subclasses override it. itemClickListener calls it when a row's extra
     * button is tapped.
     */
    protected void onItemActionClick(OrgMember member) {
    }

    /**
     * Checks the keyword with IdValidation. A bad keyword shows a toast and nothing more. A good
     * one clears the list, shows the footer spinner and sends the search request. The reply
     * reaches OrganizationHandler through responseHandler. Marks isSearching, so an empty result
     * then shows the empty view, not the error text.
     */
    protected void requestSearch() {
        final String value = searchEditText.getText().toString();

        AppLogger.error(TAG, "* requestOrganizationSearchAction() : keyword = " + value);

        if (IdValidation.isInvalid(value)) {
            Toast.makeText(requireContext(), R.string.ment_organization_error_search, Toast.LENGTH_SHORT).show();
        } else {
            // Set back to STATE_INIT so onLoadFinished ignores results until the response handler sets a
            // new state.
            loaderState = STATE_INIT;
            isLoading = true;
            isSearching = true;
            setLoadingVisible(false);
            showErrorState(false, R.string.ment_organization_no_user);
            setFooterVisible(true);
            adapter.clearItems();
            TALKTasRequester requester = new PPADDR003Requester(context, value, responseHandler);
            requester.makeTasRequest();
            // Passes the requester to onProtocolResult right after the request is started.
            onProtocolResult(requester);
            // inputMethodManager is set in onActivityCreated, so searches run only after that.
            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    /**
     * Acts on the last reply. Status 201 or 102 sends a local logout broadcast and shows an exit
     * alert with a different message for each. A loaded reply is passed to loader 0 to reload.
     * Empty and error replies go straight to onLoadFinished with null data. For the loaded case,
     * loader 0 must already exist in the LoaderManager.
     */
    public void retryLoad() {
        if (status == 201) {
            Intent intent = new Intent(context, MTBroadcastReceiver.class);
            intent.setAction("com.wemeets.meettalk.action.LOGOUT_ACTION");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            dialogManager.showExitAlert(this.context.getResources().getString(R.string.ment_not_found_user), this.context.getResources().getString(R.string.common_ok), onDismissListener);
        } else if (status == 102) {
            Intent intent = new Intent(context, MTBroadcastReceiver.class);
            intent.setAction("com.wemeets.meettalk.action.LOGOUT_ACTION");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            dialogManager.showExitAlert(this.context.getResources().getString(R.string.ment_outvalid_user), this.context.getResources().getString(R.string.common_ok), onDismissListener);
        } else if (loaderState == STATE_LOADED) {
            if (isAdded()) {
                OrganizationLoader loader = (OrganizationLoader) getLoaderManager().<List<ListRequest>>getLoader(0);
                loader.setPendingList(organizationList);
                // Makes a started loader load again now; a stopped loader loads when it next
                // starts.
                loader.onContentChanged();

                // Sends the current picked count so the host's display matches the reloaded list.
                Message countMessage = new Message();
                countMessage.what = 3;
                countMessage.arg1 = checkedList.size();
                uiHandler.sendMessage(countMessage);
            }
        } else if ((loaderState == STATE_EMPTY) || (loaderState == STATE_ERROR)) {
            // Needs the fragment attached, since getLoaderManager works only while attached.
            if (isAdded())
                onLoadFinished(getLoaderManager().getLoader(0), null);
        }
    }

    /**
     * In check mode a tap toggles only a single member (type 0) that can be checked, is installed
     * and is not the signed-in user. Otherwise, unless the room is anonymous, it opens the user's
     * own profile or a detail dialog for the tapped member. Outside check mode, roomInfo must have
     * come from the ROOM_INFO argument.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OrgMember member = adapter.getItem(position);
        if (isClickable) {
            if (member != null) {
                if (isCheckMode) {
                    // Groups cannot be toggled by a row tap here; itemClickListener's checkbox and
                    // check area still toggle them.
                    if ((member.getType() == 0) && (member.isCheckEnable()) && (member.isInstalled()) && (member.getId() != BaseFragment.sessionFlag)) {
                        toggleSelection(member);
                    }
                } else if (!roomInfo.isAnonymous()) {
                    if (member.getId() == BaseFragment.sessionFlag) {
                        Intent intent = new Intent(context, SettingsMyProfileActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("ROOM_INFO", roomInfo);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, OrganizationDetailDialog.class);
                        intent.putExtra("PROFILE_DATA", (Parcelable) member);
                        intent.putExtra("ROOM_INFO", roomInfo);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Replaces the count used in the 400-member limit checks, not the contents of checkedList.
     */
    public void setSelectedCount(int count) {
        checkedCount = count;
    }

    /**
     * Always hides topLayout first. Showing attaches the footer only when no footer is attached.
     * Hiding removes it only when exactly one is attached, and it brings topLayout back unless
     * check mode is showing the suggestion list.
     */
    protected void setFooterVisible(boolean visible) {
        if (topLayout != null) {
            topLayout.setVisibility(View.GONE);
        }
        if (visible) {
            if ((listView != null) && (listView.getFooterViewsCount() == 0)) {
                View progressBar = footerView.findViewById(R.id.progressBarLarge);
                progressBar.setVisibility(View.VISIBLE);
                listView.addFooterView(footerView);
            }
        } else if ((listView != null) && (listView.getFooterViewsCount() == 1)) {
            if (topLayout != null) {
                // topLayout stays hidden while check-mode suggestions are open. setLoadingVisible
                // and showErrorState use the same rule.
                if (isCheckMode && searchLayout != null && suggestionContainer.getVisibility() == View.VISIBLE) {
                    topLayout.setVisibility(View.GONE);
                } else {
                    topLayout.setVisibility(View.VISIBLE);
                }
            }
            View progressBar = footerView.findViewById(R.id.progressBarLarge);
            progressBar.setVisibility(View.GONE);
            listView.removeFooterView(footerView);
        }
    }

    /**
     * True shows only the loading view with its retry button. False shows the list. Neither
     * touches emptyView.
     */
    protected void setLoadingVisible(boolean visible) {
        if (visible) {
            if (topLayout != null) {
                topLayout.setVisibility(View.GONE);
            }
            listView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        } else {
            if (topLayout != null) {
                if (isCheckMode && searchLayout != null && suggestionContainer.getVisibility() == View.VISIBLE) {
                    topLayout.setVisibility(View.GONE);
                } else {
                    topLayout.setVisibility(View.VISIBLE);
                }
            }
            listView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * While searching, the empty view is shown and messageResId is ignored. Otherwise the error
     * view shows that message. False shows the list and hides all three state views.
     */
    protected void showErrorState(boolean show, int messageResId) {
        if (show) {
            if (topLayout != null) {
                topLayout.setVisibility(View.GONE);
            }
            listView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            if (isSearching) {
                errorView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                errorView.setVisibility(View.VISIBLE);
                TextView emptyText = errorView.findViewById(R.id.error_text);
                emptyText.setText(messageResId);
                emptyView.setVisibility(View.GONE);
            }
        } else {
            if (topLayout != null) {
                if (isCheckMode && searchLayout != null && suggestionContainer.getVisibility() == View.VISIBLE) {
                    topLayout.setVisibility(View.GONE);
                } else {
                    topLayout.setVisibility(View.VISIBLE);
                }
            }
            listView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The input method manager is taken here, so requestSearch and the later lifecycle calls
        // that hide the keyboard depend on this having run.
        super.onActivityCreated(savedInstanceState);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The static selection state lasts longer than any one fragment, so it is reset before the
        // new arguments are read.
        isCheckMode = false;
        checkedList = null;
        talkingUserIds = null;
        remainingCount = -1;

        // Members already picked are copied in so the loader can mark them as checked.
        checkedList = new ArrayList<>();
        if (getArguments() != null) {
            ArrayList<OrgMember> list = getArguments().getParcelableArrayList("ALREADY_CHECKED_USERS");
            if (list != null) {
                checkedList.addAll(list);
            }
            // Without arguments, talkingUserIds and roomInfo stay null.
            talkingUserIds = getArguments().getStringArray("USERIDNFR_LIST");
            roomInfo = getArguments().getParcelable("ROOM_INFO");
            isSingleSelect = getArguments().getBoolean("IS_SINGLE_SELECT", false);
        }

        hasTalkArgs = getArguments() != null && (getArguments().containsKey("TALK_TID") || getArguments()
                .containsKey("TALK_TIDS") || getArguments().containsKey("TALK_FILE") || getArguments()
                .containsKey("TALK_FILE_ID") || getArguments().containsKey("TALK_FILE_IDS"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void resetViews() {
        if (searchLayout != null) {
            searchEditText.setText("");
        }
        adapter.clearItems();
    }

    public int getSelectedCount() {
        return checkedCount;
    }

    /**
     * Returns the shared static list itself. Changes made by the caller reach every instance and
     * the loader.
     */
    public ArrayList<OrgMember> getCheckedList() {
        return checkedList;
    }

    /**
     * Replaces the shared list for every instance.
     */
    public static void setSelectedList(ArrayList<OrgMember> list) {
        checkedList = list;
    }

    /**
     * Returns the picks to the caller as SELECT_LIST with RESULT_OK and finishes the host
     * activity.
     */
    protected void returnSelectedResult() {
        ArrayList<OrgMember> selected = getCheckedList();

        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("SELECT_LIST", selected);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * With IS_LETTER set, it only returns the picks as a result. With picks, it starts the talk
     * conversation, passes on the talk and file arguments, and finishes the host activity. With no
     * picks, it shows an alert, and closing the alert unchecks everyone through message 2. The
     * arguments must be set, since they are read without a null check.
     */
    protected void openTalkConversation(boolean timeSet, int expireTime) throws CloneNotSupportedException {
        Bundle bundle = getArguments();
        if(bundle.getBoolean("IS_LETTER", false)) {
            returnSelectedResult();
            return;
        }
        ArrayList<OrgMember> selectedList = getCheckedList();

        if ((selectedList != null) && (selectedList.size() > 0)) {
            Bundle argument = getArguments();
            boolean isInit = true;
            int talkRoomId = 0;
            String[] spAddrList = null;
            if (argument != null) {
                isInit = getArguments().getBoolean("IS_INITIALIZATION", true);
                talkRoomId = getArguments().getInt("TALK_TID", 0);
                spAddrList = getArguments().getStringArray("USERIDNFR_LIST");
            }

            // Ids are sent as decimal strings. Example: members 3 and 12 become "3" and "12".
            String[] userId = new String[selectedList.size()];
            for (int i = 0; i < selectedList.size(); i++) {
                userId[i] = selectedList.get(i).getId() + "";
            }

            Intent intent = new Intent(context, TalkConversationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("IS_INITIALIZATION", isInit);
            intent.putExtra("TALK_TID", talkRoomId);
            intent.putIntegerArrayListExtra("TALK_TIDS", getArguments().getIntegerArrayList("TALK_TIDS"));
            intent.putExtra("TALK_FILE", (Parcelable) getArguments().getParcelable("TALK_FILE"));
            intent.putExtra("TALK_FILE_ID", (Parcelable) getArguments().getParcelable("TALK_FILE_ID"));
            intent.putParcelableArrayListExtra("TALK_FILE_IDS", getArguments().getParcelableArrayList("TALK_FILE_IDS"));
            intent.putExtra("TALK_FORWARD_ID", getArguments().getLong("TALK_FORWARD_ID", 0));
            // A new talk gets one USERIDNFR_LIST of the current users followed by the picks.
            // Example: ["7","9"] plus 3 and 12 gives ["7","9","3","12"]. A null current list gives
            // only the picks. An existing talk gets the two lists separately.
            if (isInit) {
                intent.putExtra("USERIDNFR_LIST", (String[]) ArrayUtils.addAll(spAddrList, userId));
            } else {
                intent.putExtra("TALKING_USERIDNFR_LIST", spAddrList);
                intent.putExtra("USERIDNFR_LIST", userId);
            }
            intent.putParcelableArrayListExtra("ADDRESS_LIST", selectedList);
            intent.putExtra("IS_TIMESET", timeSet);
            intent.putExtra("EXPIRE_TIME", expireTime);
            startActivity(intent);
            // Finishes the picker so going back does not return to it.
            activity.finish();
        } else {
            dialogManager.showDismissAlert(context.getString(R.string.toast_message_no_select_member), context.getString(R.string.common_ok), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    selectionHandler.sendEmptyMessage(2);
                }
            });
        }
    }

    public void onPause() {
        super.onPause();

        // The keyboard is hidden when the fragment is paused, resumed or stopped, but only if a
        // search box exists.
        if (searchLayout != null) {
            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    public void onResume() {
        super.onResume();

        if (suggestionContainer != null) {
            // The suggestion list is closed each time the fragment comes back.
            suggestionContainer.setVisibility(View.GONE);
        }

        if (searchLayout != null) {
            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    public void onStop() {
        super.onStop();

        if (searchLayout != null) {
            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sends the starting count, for example the size of ALREADY_CHECKED_USERS, so the host can
        // show it before any tap.
        Message msg = new Message();
        msg.what = 3;
        msg.arg1 = checkedList.size();
        uiHandler.sendMessage(msg);
    }

    /**
     * Static loader that holds no reference to the fragment. It still reads and writes the outer
     * static fields remainingCount, isCheckMode, talkingUserIds and checkedList from its
     * background thread. It loads nothing itself: it takes the list given through setPendingList,
     * updates its members in place, and caches the result for later starts.
     */
    public static class OrganizationLoader extends AsyncTaskLoader<List<ListRequest>> {
        PreferenceStore appConfig;
        Context context;
        List<ListRequest> pendingList;
        List<ListRequest> cachedList;

        public OrganizationLoader(Context context) {
            super(context);
            this.context = context;
            appConfig = PreferenceStore.getInstance(context);
        }

        public void setPendingList(List<ListRequest> list) {
            pendingList = list;
        }

        /**
         * Keeps the new data as the cache and delivers it only while started, then releases the
         * old cache. releaseResources does nothing here.
         */
        public void deliverResult(List<ListRequest> data) {
            if (isReset()) {
                if (data != null) {
                    releaseResources(data);
                }
            }

            List<ListRequest> list = cachedList;
            cachedList = data;

            if (isStarted()) {
                super.deliverResult(data);
            }

            if (list != null) {
                releaseResources(list);
            }
        }

        /**
         * Returns null when there is nothing pending. onLoadFinished then shows the no-user state.
         * Otherwise it returns the same pending list, with members updated in place. The
         * fragment's organizationList therefore holds the same updates.
         */
        public List<ListRequest> loadInBackground() {
            if ((pendingList == null) || (pendingList.size() <= 0)) {
                AppLogger.debug(TAG, "loadInBackground ==> mIsCheckMode is false or mSelectedAddressList is empty");
                return null;
            }

            List<ListRequest> result = pendingList;

            // remainingCount is the total of every request's page value; a total of zero or less
            // becomes -1.
            remainingCount = 0;
            for (ListRequest request : result) {
                remainingCount += request.page;
            }

            if (remainingCount <= 0) {
                remainingCount = -1;
            }

            // Members already in the talk cannot be checked again
            if (isCheckMode && talkingUserIds != null && talkingUserIds.length > 0) {
                // For each request and each talking id, the first member with that id is disabled
                // and takes one from remainingCount.
                for (ListRequest request : result) {
                    for (String userId : talkingUserIds) {
                        for (OrgMember member : request.files) {
                            if (member.getId() == StringUtils3.toInt(userId)) {
                                member.setCheckEnable(false);
                                remainingCount--;
                                break;
                            }
                        }
                    }
                }

                if (remainingCount <= 0) {
                    remainingCount = -1;
                }

            } else {
                AppLogger.debug(TAG, "loadInBackground ==> mIsCheckMode is false or mTalkingAddressList is empty");
            }

            // Each member already picked is marked checked in each request where it appears,
            // taking one from remainingCount each time.
            if (isCheckMode && checkedList != null && checkedList.size() > 0) {
                for (ListRequest request : result) {
                    for (OrgMember member1 : checkedList) {
                        for (OrgMember member2 : request.files) {
                            if(member1.getId() == member2.getId()) {
                                member2.setChecked(true);
                                remainingCount--;
                                break;
                            }
                        }
                    }
                }
            }
            return result;
        }

        public void onCanceled(List<ListRequest> data) {
            super.onCanceled(data);
            // A cancelled result is released like a replaced cache.
            releaseResources(data);
        }

        protected void releaseResources(List<ListRequest> data) {
        }

        /**
         * Stops any load and drops the cache, so the next start loads again.
         */
        protected void onReset() {
            super.onReset();
            onStopLoading();
            if (cachedList != null) {
                releaseResources(cachedList);
                cachedList = null;
            }
        }

        protected void onStartLoading() {
            // Gives the cached result at once, then loads again if content has changed or nothing
            // is cached.
            if (cachedList != null) {
                deliverResult(cachedList);
            }
            if ((takeContentChanged()) || (cachedList == null)) {
                forceLoad();
            }
        }

        protected void onStopLoading() {
            cancelLoad();
        }
    }

    /**
     * Maps protocol reply codes to loaderState. The listed failure codes set the error state.
     * Codes 12292 and 12417 read the list and status from the matching requester type: status 0
     * means loaded, 1 or 3 means empty, anything else means error. Other codes leave the state as
     * it was. It does not refresh the screen itself; retryLoad does that.
     */
    public class OrganizationHandler extends  ResponseHandler {
        public OrganizationHandler() {
            super();
        }

        public void handleMessage(Message msg) {
            // The base handler runs before the state is changed here.
            super.handleMessage(msg);

            switch (msg.what) {
                case -1:
                case -9998:
                case -9997:
                case -9996:
                case 14600:
                case 14610:
                    loaderState = STATE_ERROR;
                    break;
                case 12292:
                    if ((msg.obj instanceof PPADDR003Requester)) {
                        PPADDR003Requester paddr003Requester = (PPADDR003Requester) msg.obj;
                        organizationList = paddr003Requester.getOrganizationList();
                        status = paddr003Requester.getStatus();
                        if (status == 0) {
                            loaderState = STATE_LOADED;
                        } else if ((status == 1) || (status == 3)) {
                            loaderState = STATE_EMPTY;
                        } else {
                            loaderState = STATE_ERROR;
                        }
                    } else {
                        // A reply object of the wrong type sets the error state and logs its
                        // message. The cast assumes any non-null obj is a BaseProtocol. A null obj
                        // leaves the state unchanged.
                        AppLogger.error(TAG, "....Organization list requester is error!!!");
                        if (msg.obj != null) {
                            loaderState = STATE_ERROR;
                            AppLogger.error(TAG, ((BaseProtocol) msg.obj).getErrorMsg());
                        }
                    }
                    break;
                case 12417:
                    if ((msg.obj instanceof PPADDR103Requester)) {
                        PPADDR103Requester paddr103Requester = (PPADDR103Requester) msg.obj;
                        // Stores the list and status just as the 12292 branch does, so retryLoad
                        // treats both replies the same way.
                        organizationList = paddr103Requester.getOrganizationList();
                        status = paddr103Requester.getStatus();
                        if (status == 0) {
                            loaderState = STATE_LOADED;
                        } else if ((status == 1) || (status == 3)) {
                            loaderState = STATE_EMPTY;
                        } else {
                            loaderState = STATE_ERROR;
                        }
                    } else {
                        AppLogger.error(TAG, "....Organization list requester is error!!!");
                        if (msg.obj != null) {
                            loaderState = STATE_ERROR;
                            AppLogger.error(TAG, ((BaseProtocol) msg.obj).getErrorMsg());
                        }
                    }
                    break;
            }
        }
    }
}
