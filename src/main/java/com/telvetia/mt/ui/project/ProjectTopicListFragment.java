/*
 * Shows a project's topics as a list, reloading them from the server and turning the long-press
 * menu on a row into topic actions. onCreateView reads the project id, status, title and roles
 * from the arguments before initLayout uses them, so that order must hold. A list load sends a
 * PROJT0103 request with the current search keyword, and TopicHandler receives the answer as a
 * message and refills mTopicListItemDto, which backs the adapter. A long press builds a menu from
 * the project status, the user's roles and the topic state. TopicMenuListener maps the chosen row
 * to an ACTION_ constant, and showTopicMenu uses that constant with the row's position in
 * mTopicListItemDto to open a screen or send a pin, delete or status request, after which the list
 * is fetched again.
 */
package com.telvetia.mt.ui.project;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.telvetia.mt.R;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshEvent;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0103Requester;
import com.telvetia.mt.protocol.project.PROJT0104Requester;
import com.telvetia.mt.protocol.project.PROJT0105Requester;
import com.telvetia.mt.protocol.project.PROJT0118Requester;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.ui.dialog.manager.DialogManager;
import com.telvetia.mt.ui.main.ClickHandler;
import com.telvetia.mt.ui.main.ProgressView;
import com.telvetia.mt.ui.main.Toggleable;
import com.telvetia.mt.ui.project.adapter.ProjectListAdapter;
import com.telvetia.mt.ui.project.adapter.ProjectMenuItem;
import com.telvetia.mt.ui.schedule.NScheduleWriteActivity;
import com.telvetia.mt.ui.todo.TodoWriteActivity;
import com.telvetia.mt.ui.vote.VoteWriteActivity;

import java.util.ArrayList;
import java.util.List;

import app.dto.attachment.ProjectItem;
import app.dto.attachment.TopicCreateItem;
import app.dto.attachment.TopicItem;

/**
 * The fragment is its own listener for swipe refresh, key events and clicks on the review button,
 * so all of those land in the methods below.
 */
@SuppressLint("HandlerLeak")
public class ProjectTopicListFragment extends BaseFragment implements Toggleable, ProgressView, View.OnClickListener, 
			  														  View.OnLongClickListener, View.OnKeyListener,
			  														  SwipeRefreshLayout.OnRefreshListener, ProjectListAdapter.OnItemActionListener {

	private static final String TAG = "a0";

	/**
	 * Separates the author part of a row's info line from its formatted date.
	 */
	private static final String SPLIT_STRING = " | "; 

	private CustomEditText searchEditText = null;

	private TopicAdapter mTopicAdapter;
	
	private LinearLayout mReviewLayout;
	/**
	 * Flipped by each setVisibleState call; true shows the search bar.
	 */
	private Boolean mShowEditProjectLayout = false;

	/**
	 * Project id read from the arguments and sent with every project request and launched screen.
	 */
	private int mId = 0;
	private String mTitle = "";
	/**
	 * mTitle with any trailing "(...)" removed and, for status 1, the text up to the first ")"
	 * removed as well; it is sent to the to-do, schedule and vote editors.
	 */
	private String mRealTitle = "";

	/**
	 * Each value equals a row's index in the full long-press menu, the one an open topic shows to
	 * a host: pin 0, reply 1, to-do 2, schedule 3, vote 4, modify 5, status 6, rights 7, delete 8.
	 * showTopicMenu relies on this match.
	 */
	private final int ACTION_PIN = 0;
	private final int ACTION_REPLY = 1;
	private final int ACTION_TODO = 2;
	private final int ACTION_SCHEDULE = 3;
	private final int ACTION_VOTE = 4;
	private final int ACTION_MODIFY = 5;
	private final int ACTION_CHANGE_STATUS = 6;
	private final int ACTION_CHANGE_RIGHT = 7;
	private final int ACTION_DELETE = 8;
	
	private boolean mIsLoading = false;
	/**
	 * Set when a list request goes out and cleared by TopicHandler on any reply.
	 */
	private boolean mLoadRequested = false;
	/**
	 * True once a keyword has been submitted; while true, mSearchValue filters every list reload.
	 */
	private boolean mIsSearching = false;
	private String mSearchValue = "";
	private Boolean mUserVisibleFlag = true;
	
	private View mEmptyView;
	private View mFooterView;
	
	ListView mTopicListView = null;
	protected SwipeRefreshLayout mSwipeRefreshLayout;
	private View mHeaderView;
	
	protected View mProgressView;
	
	private View mSearchLayout;

	/**
	 * The same list instance the adapter shows, so a row position also indexes this list in the
	 * menu actions; it is cleared and refilled on each successful load.
	 */
	private ArrayList<TopicItem> mTopicListItemDto = new ArrayList<>();	
	/**
	 * Replaced from the arguments in onCreateView and handed to the topic writer; openTopicEditor
	 * overwrites its topicType.
	 */
	TopicCreateItem mTopicItem = new TopicCreateItem();
	
	/**
	 * The completeStatus of the topic whose status dialog is open; it is the dialog's default
	 * choice and is compared with the user's pick.
	 */
	private int mTopicStatus = 0;
	/**
	 * Value 1 shows the review button, removes the long-press menu and changes how the title is
	 * trimmed.
	 */
	private int mProjectStatus;

	private View mTitleLayout;

	private boolean mIsHost = false;
	private boolean mIsObserver = false;
	
	/**
	 * Delimiters used when building mRealTitle and the row info line.
	 */
	private final String SPACE = " ";
	private static final String LPAREN = "(";
	private final String RPAREN = ")";

	/**
	 * The handler is created here so it exists before any request can name it as the reply target.
	 */
	public ProjectTopicListFragment() {
		super();

		mHandler = new TopicHandler( this );
	}
	
	@Override
	protected void initViews() {}

	/**
	 * Wires the views and listeners inside the inflated layout; it reads mProjectStatus and
	 * mIsObserver, so the arguments must already be loaded.
	 */
	private View initLayout(View layout) {
		
		// Makes the root focusable so it receives key events; onKey returns false, so no key is
		// consumed.
		layout.setFocusableInTouchMode(true);
		layout.requestFocus();
		layout.setOnKeyListener(this);

		mTopicListView = (ListView)layout.findViewById(R.id.lv_topic_list);
		
		mSwipeRefreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.swipe_refresh_layout);
		
		if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setOnRefreshListener(this);
		
		mProgressView = layout.findViewById(R.id.progress_view);
		
		mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.layout_topic_header, null);
		mEmptyView = layout.findViewById(R.id.layout_topic_empty);
		
		mFooterView = layout.findViewById(R.id.layout_project_footer);

		mReviewLayout = (LinearLayout)layout.findViewById(R.id.btn_review);
		mReviewLayout.setOnClickListener(this);

		// Review is offered only when the project status is 1 and the user is not an observer.
		if (mProjectStatus == 1 && !mIsObserver) {
			mReviewLayout.setVisibility(View.VISIBLE);
		} else {
			
			mReviewLayout.setVisibility(View.GONE);
		}

		mSearchLayout = layout.findViewById(R.id.search_layout);
		Button btnSearchClear = 
				(Button) mSearchLayout.findViewById(R.id.btn_search_clear);

		searchEditText = (CustomEditText) mSearchLayout.findViewById(R.id.edit_search);
		searchEditText.setHint(R.string.topic_search_view);

		searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				AppLogger.error(TAG, "onFocusChange : " + hasFocus);
			}
		});

		// Taking focus on touch-down and returning false lets the EditText still handle the touch
		// itself (cursor and keyboard).
		searchEditText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) searchEditText.requestFocus();

				return false;
			}
		});

		// Only the IME search action starts a search. An empty keyword shows a toast and is
		// consumed without a request; otherwise, e.g. "plan", mSearchValue becomes "plan" and the
		// list reloads filtered by it.
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {

                	hideKeyboard();
                	
                	String keyword = searchEditText.getText().toString();

                	if (keyword.length() == 0) {

                		Toast.makeText(getContext(), getString(R.string.search_no_value), Toast.LENGTH_SHORT).show();

                		return true;
                	}

                	mIsSearching = true;
                	mSearchValue = keyword;
                	requestTopicList();
                	
    				return true;
                }
                
                return false;
            }
        });
		
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Shows the clear button whenever there is text. When the text becomes empty it is
			// hidden only if no search is active, so after a submitted search the button stays to
			// reset the results.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				String str = searchEditText.getText().toString();

				if(TextUtils.isEmpty(str)) {
					
					if(!mIsSearching) {
						
						btnSearchClear.setVisibility(View.INVISIBLE);
					}
				} else {
					
					if(str.length() > 0) btnSearchClear.setVisibility(View.VISIBLE);
				}
			}
		});

		btnSearchClear.setVisibility(View.INVISIBLE);
		btnSearchClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSearch();
			}
		});

		return layout;
	}

	/**
	 * Empties the field and reloads the full list only if a search was submitted; clearing text
	 * that was never submitted sends no request.
	 */
	private void clearSearch() {
		searchEditText.setText("");
		hideKeyboard();

		if(mIsSearching) {
			
			mIsSearching = false;
			mSearchValue = "";
			requestTopicList();
		}
	}


	private void refreshTopicLineList() {
		AppLogger.error(TAG, "refreshTopicLineList");

		mTopicListView.setVisibility(View.VISIBLE);
		
		requestTopicList();
	}
	
	/**
	 * Builds a PROJT0103 request for project mId with the current keyword (empty when not
	 * searching); the reply arrives later at TopicHandler as a message, not as a return value.
	 */
	private void requestTopicList() {

		mIsLoading = false;
		mLoadRequested = false;
		
		AppLogger.error(TAG, "refreshTopicLineList");
		
		mLoadRequested = true;

		TALKTasRequester requester = new PROJT0103Requester(context, mId, mSearchValue, mHandler);
		requester.makeTasRequest();

		onProtocolResult(requester);
	}
	
	/**
	 * Copies every received item into mTopicListItemDto and binds a new adapter over that list.
	 * With zero items only the empty view is shown, and the list and adapter are not rebound.
	 */
	private void handleTopicList(final PROJT0103Requester requester) {
		
		AppLogger.error(TAG, "PROJT0103 recv. success");
		AppLogger.error(TAG, "getTimelineListCount:" + requester.getTopicListCount());

		mTopicListItemDto.clear();

		if (requester.getTopicListCount() > 0) {
		
			mEmptyView.setVisibility(View.GONE);
			
			for (int i = 0; i < requester.getTopicListCount(); i++) {

				TopicItem item = requester.getTopicListItem(i);
				mTopicListItemDto.add(item);
			}

			mTopicAdapter = new TopicAdapter(context, R.layout.row_topicline_project, mTopicListItemDto);
			mTopicListView.setAdapter(mTopicAdapter);

		} else {
			
			mEmptyView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onItemAction(ProjectItem item, int position) {
		AppLogger.debug(TAG, "onItemClick position:" + position);
	}

	/**
	 * Hands mTitleLayout to the host's onViewClick, but only when the host implements ClickHandler
	 * and this fragment is visible and attached.
	 */
	private void updateTitleLayout() {
		AppLogger.error(TAG, "updateTitleLayout, getUserVisibleHint: " + getUserVisibleHint() + ", isAdded : " + isAdded());
		if (getActivity() instanceof ClickHandler) {
			AppLogger.error(TAG, "getActivity() instanceof IMainActivityInterface");
			if (getUserVisibleHint() && isAdded()) {
				AppLogger.error(TAG, "getUserVisibleHint() && isAdded()");
				((ClickHandler)getActivity()).onViewClick(mTitleLayout);
				initViews();
			}
		}
	}
	
	/**
	 * Only a pull at the top edge reloads; other swipe events are ignored here.
	 */
	@Override
	public void onRefresh(SwipeRefreshEvent event) {
		AppLogger.error(TAG, "onRefresh");
		
		if (event == SwipeRefreshEvent.TOP) 
			refreshTopicLineList();
	}

	@Override
	public void onUpdate(int command, int arg1, int arg2, Object data1, Object data2) {
		super.onUpdate(command, arg1, arg2, data1, data2);
		
		// Command 524321 reloads the list; the reload is posted to the UI thread because it
		// changes views.
		if (command == 524321) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					refreshTopicLineList();
				}
			});
		}
	}

	/**
	 * Dispatches server replies by message code; each code's payload is cast to the matching
	 * requester type.
	 */
	private class TopicHandler extends ResponseHandler {

		TopicHandler(final ProjectTopicListFragment fragment) {
			// Qualified superclass constructor call: because ResponseHandler is an inner class,
			// the fragment argument supplies its enclosing instance.
			fragment.super();
		}

		@Override
		public void handleMessage( Message msg ) {
			// These cleanup steps run for every reply, success or failure, before the code is
			// checked, so the spinner and loading dialog never stay up.
			super.handleMessage( msg );
			mSwipeRefreshLayout.setRefreshing(false);
			mLoadRequested = false;
			dialogManager.dismissLoading();
			
			switch (msg.what) {
				case 16643: {
					final PROJT0103Requester requester = (PROJT0103Requester)msg.obj;
					if (requester.isSuccess()) {
						handleTopicList(requester);
					} else {
						AppLogger.error(TAG, "PROJT0103 recv. fail:"+getString(R.string.msg_protocol_error_with_code, requester.getStatus()));
						dialogManager.showMessage(getString(R.string.msg_protocol_error_with_code, requester.getStatus()), getString(R.string.msg_confirm));
					}
					break;
				}
				case 16644: {
					final PROJT0104Requester requester = (PROJT0104Requester)msg.obj;
					if (requester.isSuccess()) {
						// After a delete succeeds the list reloads only when the success dialog is
						// dismissed, through RefreshOnDismissListener.
						dialogManager.showMessageWithListener(getString(R.string.project_topic_delete_success), context.getResources().getString(R.string.msg_confirm), 
								new RefreshOnDismissListener(this));
					} else {
						AppLogger.error(TAG, "PROJT0104 recv. fail:"+getString(R.string.msg_protocol_error_with_code, requester.getStatus()));
						dialogManager.showMessage(getString(R.string.msg_protocol_error_with_code, requester.getStatus()), getString(R.string.msg_confirm));
					}
					break;
				}
				// A pin change or a status change (16664) that succeeds reloads the list straight
				// away; each failure in this switch shows the status code in a dialog.
				case 16645: {
					final PROJT0105Requester requester = (PROJT0105Requester)msg.obj;
					if (requester.isSuccess()) {
						requestTopicList();
					} else {
						AppLogger.error(TAG, "PROJT0105 recv. fail:"+getString(R.string.msg_protocol_error_with_code, requester.getStatus()));
						dialogManager.showMessage(getString(R.string.msg_protocol_error_with_code, requester.getStatus()), getString(R.string.msg_confirm));
					}
					break;
				}
				case 16664: {
					final PROJT0118Requester requester = (PROJT0118Requester)msg.obj;
					if (requester.isSuccess()) {
						requestTopicList();
					} else {
						AppLogger.error(TAG, "PROJT0118 recv. fail:"+getString(R.string.msg_protocol_error_with_code, requester.getStatus()));
						dialogManager.showMessage(getString(R.string.msg_protocol_error_with_code, requester.getStatus()), getString(R.string.msg_confirm));
					}
					break;
				}
			}
		}
	}

	private class RefreshOnDismissListener implements DialogInterface.OnDismissListener {

		final TopicHandler topicHandler;

		RefreshOnDismissListener(final TopicHandler handler) {
			topicHandler = handler;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			requestTopicList();
		}
	}


	/**
	 * Reads the arguments before building the layout; getArguments must not be null here.
	 */
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		AppLogger.error(TAG, "onCreateView : " + getUserVisibleHint());

		setRetainInstance(true);
		
		updateTitleLayout();

		final View layout = inflater.inflate(R.layout.fragment_topic, container, false);
		Bundle args = getArguments();
		
		mTopicItem = (TopicCreateItem)args.getSerializable("PROJECT_TOPIC_MANAGER_ITEM");
		mId = args.getInt("PROJECT_ID");
		mProjectStatus = args.getInt("PROJECT_STATUS");
		mTitle = args.getString("PROJECT_TITLE");
		mIsHost = args.getBoolean("projectIsHost");
		mIsObserver = args.getBoolean("projectObserver");
		
		// Example: "(Closed) Plan (5)" with status 1 is cut at the last "(" to "(Closed) Plan ",
		// then everything up to the first ")" is dropped, and trimming gives "Plan". With another
		// status the same title becomes "(Closed) Plan". With status 1 and no ")", indexOf gives
		// -1, so the whole string is kept.
		if (!TextUtils.isEmpty(mTitle)) {
			
			mRealTitle = mTitle;
			
			if (mRealTitle.contains(LPAREN)) {
				mRealTitle = mRealTitle.substring(0, mRealTitle.lastIndexOf(LPAREN));
			}

			if (mProjectStatus == 1) {

				mRealTitle = mRealTitle.substring(mRealTitle.indexOf(RPAREN) + 1);
			}

			mRealTitle = mRealTitle.trim();
		}
		AppLogger.error(TAG, "received mProjectId 3: " + mId + ", realTitle:" + mRealTitle);
		
		return initLayout(layout);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		initViews();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Review opens the review list for this project; img_right1 opens the topic writer with the
	 * manager item from the arguments.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_review: {
				Intent intent = new Intent(context, ProjectReviewListActivity.class);
				intent.putExtra("PROJECT_ID", mId);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				break;
			}
				
			case R.id.img_right1: {
				Intent intent = new Intent(context, ProjectTopicWriteActivity.class);
				intent.putExtra("PROJECT_ID", mId);
				intent.putExtra("PROJECT_TOPIC_MANAGER_ITEM", mTopicItem);

				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				
				break;
			}
		}
	}
	
	@Override
	public boolean onLongClick(View v) {
		return false;
	}
	
	/**
	 * Wraps the same list as mTopicListItemDto, so adapter positions and menu positions agree;
	 * every row reports id 0.
	 */
	class TopicAdapter extends ArrayAdapter<TopicItem> {

		private final LayoutInflater mInflater;
		private List<TopicItem> items = null;
		private final int mLayout;

		public TopicAdapter(Context context, int layout, List<TopicItem> items) {
			super(context, layout, items);

			this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mLayout = layout;
			this.items = items;
		}

		@Override
		public TopicItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses a recycled row's cached TopicViewHolder. Every visibility, icon and listener is
		 * set again on each call, because a recycled row still carries the previous item's state.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final TopicViewHolder viewHolder;
			final TopicItem item = items.get(position);

			if (convertView == null) {
				convertView = mInflater.inflate(mLayout, parent, false);

				viewHolder = new TopicViewHolder();
				viewHolder.body = (LinearLayout) convertView.findViewById(R.id.layout_project_body);
				viewHolder.title = (TextView) convertView.findViewById(R.id.txt_topic_title);
				viewHolder.subtitleTxt = (TextView) convertView.findViewById(R.id.subtitle_txt);
				viewHolder.countTxt = (TextView) convertView.findViewById(R.id.cnt_txt);
				viewHolder.pinImg = (ImageView) convertView.findViewById(R.id.img_pin);
				viewHolder.profileImg = (RoundedImageView) convertView.findViewById(R.id.img_profile);
				viewHolder.fileImg = (ImageView) convertView.findViewById(R.id.img_file);
				viewHolder.historyBtn = (Button) convertView.findViewById(R.id.btn_history);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (TopicViewHolder) convertView.getTag();
			}

			viewHolder.title.setText(item.subject);
			viewHolder.subtitleTxt.setText(item.content);
			
			// Pin, file and history flags count as set only when they are "Y"; pin and file must
			// match exactly, while history below ignores case.
			viewHolder.pinImg.setVisibility("Y".equals(item.pinYn) ? View.VISIBLE : View.GONE);
			// completeStatus 1 gets the closed title colour and the "_c" icons. topicType 0 picks
			// the profil_ drawables and any other type the profile_ drawables.
			if (item.completeStatus == 1) { // closed topic
				 viewHolder.title.setTextColor(getResources().getColor(R.color.color_9dd2a1));
				 if (item.topicType == 0) {
					 viewHolder.profileImg.setImageResource(R.drawable.profil_c);
				 } else {
					 viewHolder.profileImg.setImageResource(R.drawable.profile_c);
				 }
			} else {
				viewHolder.title.setTextColor(getResources().getColor(R.color.color_333333));
				if (item.topicType == 0) { 
					viewHolder.profileImg.setImageResource(R.drawable.profil_off);
				} else {
					viewHolder.profileImg.setImageResource(R.drawable.profile_off);
				}
			}
			
			// INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned whether or
			// not a file is attached.
			viewHolder.fileImg.setVisibility("Y".equals(item.fileYn) ? View.VISIBLE : View.INVISIBLE);

			// Builds "name position | date", e.g. "N P | " plus regDate formatted by
			// format_topic_date_display; a null name or position is concatenated as "null".
			String datebuff = "";
			String temp = "";

			temp = item.creatorName;
			datebuff += temp + SPACE;

			temp = item.creatorPosition;
			datebuff += temp;
			
			datebuff += SPLIT_STRING + DateUtils.formatStringDate(item.regDate, context.getResources().getString(R.string.format_topic_date_display));
			
			viewHolder.countTxt.setText(datebuff);

			if ("Y".equalsIgnoreCase(item.historyYn)) {
				
				viewHolder.historyBtn.setVisibility(View.VISIBLE);
				
				viewHolder.historyBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(context, ProjectHistoryActivity.class);
						intent.putExtra("PROJECT_IS_TOPIC", true);
						intent.putExtra("PROJECT_HISTORY_ID", item.topicId);
						startActivity(intent);
						
					}
				});
				
			} else {
				viewHolder.historyBtn.setVisibility(View.GONE);
			}
			
			// Opens the topic screen for this row's topic; the guard skips the click while the
			// backing list is empty.
			viewHolder.body.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AppLogger.debug(TAG, "layout_project_body ONCLICK topic id:" + item.topicId );

					if (mTopicListItemDto.size() == 0) {

						AppLogger.debug(TAG, "layout_project_body ONCLICK topic mTopicListItemDto.size is 0" );
						return;
					}

					Intent intent = new Intent(context, ProjectTopicMainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("PROJECT_ID", mId);
					intent.putExtra("PROJECT_TITLE", mTitle);
					intent.putExtra("PROJECT_TOPIC_ID", item.topicId);

					startActivity(intent);
				}
			});

			// A new listener per bind captures this row's item and position for the menu.
			viewHolder.body.setOnLongClickListener(new TopicLongClickListener(ProjectTopicListFragment.this, item, position));

			return convertView;
		}
	}

	/**
	 * Cached as the row view's tag so getView looks up each child view only once.
	 */
	public class TopicViewHolder {
		public LinearLayout body;
		public TextView title;
		public TextView subtitleTxt;
		public TextView countTxt;
		public ImageView pinImg;
		public RoundedImageView profileImg;
		public ImageView fileImg;
		public Button historyBtn;
	}
	
	/**
	 * Builds and shows the action menu for one row, keeping the row's item and position for
	 * TopicMenuListener.
	 */
	private class TopicLongClickListener implements View.OnLongClickListener {

		final ProjectTopicListFragment fragment;

		final TopicItem topicItem;
		final int position;

		TopicLongClickListener(final ProjectTopicListFragment projectTopicListFragment, final TopicItem item, final int index) {
			fragment = projectTopicListFragment;
			topicItem = item;
			position = index;
		}

		@Override
		public boolean onLongClick(View v) {
			// No menu when the project status is 1 or the user is an observer; returning false
			// leaves the long press unconsumed.
			if (mProjectStatus != 1 && !mIsObserver ) {
				// Items are added in ACTION_ order and only ever removed from it, so for an open
				// topic the chosen index is the action itself. A non-host sees pin plus the four
				// add actions; a host also gets modify, status, rights and delete. A closed topic
				// drops the add, modify and delete entries.
				List<ProjectMenuItem> chatMenuItems = new ArrayList<>();
				if ("Y".equals(topicItem.pinYn)) {
					chatMenuItems.add(ProjectMenuItem.PIN_UNREG);
				} else {
					chatMenuItems.add(ProjectMenuItem.PIN_REG);
				}
				if (topicItem.completeStatus == 0) {
					chatMenuItems.add(ProjectMenuItem.REPLY_ADD);
					chatMenuItems.add(ProjectMenuItem.TODO_ADD);
					chatMenuItems.add(ProjectMenuItem.SCHEDULE_ADD);
					chatMenuItems.add(ProjectMenuItem.VOTE_ADD);
				}

				AppLogger.error(TAG, "project loadUserIdnfr :" + sessionFlag + ", creatorUserId:" + topicItem.creatorUserId);

				if (mIsHost) {
					if (topicItem.completeStatus == 0) {
						chatMenuItems.add(ProjectMenuItem.TOPIC_MODIFY);
					} 
					chatMenuItems.add(ProjectMenuItem.TOPIC_CHANGE_STATUS);
					chatMenuItems.add(ProjectMenuItem.TOPIC_CHANGE_RIGHT);
					if (topicItem.completeStatus == 0) {
						chatMenuItems.add(ProjectMenuItem.TOPIC_DEL);
					}
				}

				String[] items = new String[chatMenuItems.size()];
				for (int i = 0; i < chatMenuItems.size(); i++) {
					items[i] = fragment.context.getString(chatMenuItems.get(i).labelResId);
				}

				// Creates the dialog manager on demand if the fragment has none yet.
				if (fragment.dialogManager == null) {
					fragment.dialogManager = new DialogManager(fragment.context);
				}

				fragment.dialogManager.showMultiChoiceWithButtons(items, false, new TopicMenuListener(this), fragment.context.getString(R.string.chat_menu_title), fragment.context.getResources().getString(R.string.msg_cancel));
				return true;
			}
			return false;
		}
	}

	// A closed topic shows a shorter menu, so its positions are mapped to the full menu's actions.
	private class TopicMenuListener implements ListDialog.ItemSelectListener {

		final TopicLongClickListener listener;

		TopicMenuListener(TopicLongClickListener longClickListener) {
			listener = longClickListener;
		}

		/**
		 * An open topic passes the index through unchanged. For a closed topic, index 0 becomes
		 * ACTION_PIN, 1 ACTION_CHANGE_STATUS and 2 ACTION_CHANGE_RIGHT, e.g. a host picking the
		 * third row gets 7; any other index stays -1 and matches no branch in showTopicMenu.
		 */
		@Override
		public void onItemSelected(View parent, int which, Object data) {
			AppLogger.error(TAG, "project onLongClick :" + which);
			int menuType = -1;

			if (listener.topicItem.completeStatus == 1) {
				if (which == 0) {
					menuType = ACTION_PIN;		
				} else {
					if (which == 1) {
						menuType = ProjectTopicListFragment.this.ACTION_CHANGE_STATUS;
					} else if (which == 2) {
						menuType = ProjectTopicListFragment.this.ACTION_CHANGE_RIGHT;
					}
				}
			} else {
				menuType = which;
			}
			showTopicMenu(listener.position, menuType);
		}
	}
	
	/**
	 * Opens the writer in modify mode with the topic's details; the topic's type is copied into
	 * the shared mTopicItem, where it persists for later writer launches.
	 */
	private void openTopicEditor(TopicItem item) {
		Intent intent = new Intent(context, ProjectTopicWriteActivity.class);

		intent.putExtra("PROJECT_ID", mId);
		
		mTopicItem.topicType = item.topicType;
		
		intent.putExtra("PROJECT_TOPIC_MANAGER_ITEM", mTopicItem);
		intent.putExtra("PROJECT_TOPIC_IS_MODIFY", true);
		intent.putExtra("PROJECT_TOPIC_DETAIL", item);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		
		startActivity(intent);
	}
	
	/**
	 * Performs the action for the topic at position in mTopicListItemDto, so the position must
	 * still be valid in that list.
	 */
	private void showTopicMenu(int position, int menuType) {
		
		AppLogger.error(TAG, "onItemLongClick topic:" + position + ", popup pressed " + menuType);
		AppLogger.debug(TAG, "470 Linked projectId:" + mId + ", title:" + mRealTitle + ", topic id:" + mTopicListItemDto.get(position).topicId + ", topic title:" + mTopicListItemDto.get(position).subject );
		
		// Toggles the pin: a pinned topic ("Y") is sent "N", and anything else is sent "Y"; the
		// reply reloads the list.
		if (menuType == ACTION_PIN) {	// PIN
			TALKTasRequester requester;
			if ("Y".equals(mTopicListItemDto.get(position).pinYn)) {
				requester = new PROJT0105Requester(context, mId, mTopicListItemDto.get(position).topicId, "N", mHandler);
				requester.makeTasRequest();
				onProtocolResult(requester);
			} else {
				requester = new PROJT0105Requester(context, mId, mTopicListItemDto.get(position).topicId, "Y", mHandler);
				requester.makeTasRequest();
				onProtocolResult(requester);
			}
		} else if (menuType == ACTION_REPLY) {	// REPLY_ADD
			
			Intent intent = new Intent(context, ProjectTopicMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("PROJECT_ID", mId);
			intent.putExtra("PROJECT_TITLE", mTitle);
			intent.putExtra("PROJECT_TOPIC_ID", mTopicListItemDto.get(position).topicId);
			intent.putExtra("PROJECT_WRITE_REPLY", true);
			startActivity(intent);
		} else if (menuType == ACTION_TODO) {	// TODO
			
			Intent intent = new Intent(context, TodoWriteActivity.class);		
			intent.putExtra("inputContent", mTopicListItemDto.get(position).content);
			intent.putExtra("projectId", mId);
			intent.putExtra("projectTitle", mRealTitle);
			intent.putExtra("projectTopicId", mTopicListItemDto.get(position).topicId);
			intent.putExtra("projectTopicTitle", mTopicListItemDto.get(position).subject);
	    	startActivity(intent);
	    	
		} else if (menuType == ACTION_SCHEDULE) {	// SCHEDULE
			Intent intent = new Intent(context, NScheduleWriteActivity.class);
			intent.putExtra("projectId", mId);
			intent.putExtra("projectTitle", mRealTitle);
			intent.putExtra("projectTopicId", mTopicListItemDto.get(position).topicId);
			intent.putExtra("projectTopicTitle", mTopicListItemDto.get(position).subject);
	    	startActivity(intent);
	    	
		} else if (menuType == ACTION_VOTE) {	// VOTE
			Intent intent = new Intent(context, VoteWriteActivity.class);
			intent.putExtra("projectId", mId);
			intent.putExtra("projectTitle", mRealTitle);
			intent.putExtra("projectTopicId", mTopicListItemDto.get(position).topicId);
			intent.putExtra("projectTopicTitle", mTopicListItemDto.get(position).subject);
	    	startActivity(intent);
	    	
		} else if (menuType == ACTION_MODIFY) {	// TOPIC_MODIFY
			AppLogger.debug(TAG, "chatMenuClick TOPIC_MODIFY" );
			openTopicEditor(mTopicListItemDto.get(position));
			
		} else if (menuType == ACTION_CHANGE_STATUS) {
			AppLogger.debug(TAG, "chatMenuClick TOPIC_CHANGE_STATUS : " + mTopicListItemDto.get(position).completeStatus);
			
			mTopicStatus = mTopicListItemDto.get(position).completeStatus;
			
			String menuTitle = getString(R.string.alert_menu_title);

			final String[] items = {		
					context.getResources().getString(R.string.alert_menu_open),
					context.getResources().getString(R.string.alert_menu_close)
			};
			
			dialogManager.showMultiChoiceWithDefault(items, false, new ListDialog.ItemSelectListener() {
				
				@Override
				@SuppressLint("MissingPermission")
				public void onItemSelected(View view, final int which, Object extra) {
					if(mTopicStatus != which) {

						String message = "";

						if(which == 1) message = getString(R.string.topic_closed);
						else if(which == 0) message = getString(R.string.topic_reopen);
						else return;

						dialogManager.showConfirm(message, new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialog) {

								TALKTasRequester requester = new PROJT0118Requester(context, which, mTopicListItemDto.get(position).topicId, mHandler);
								requester.makeTasRequest();
								onProtocolResult(requester);
							}
						});
					}
				}
			}, menuTitle, context.getResources().getString(R.string.msg_cancel), null, mTopicStatus);
			
		} else if (menuType == ACTION_CHANGE_RIGHT) {	// TOPIC_CHANGE_RIGHT
			AppLogger.debug(TAG, "chatMenuClick TOPIC_CHANGE_RIGHT" );
			openTopicMemberList(position);
		} else if (menuType == ACTION_DELETE) {	// TOPIC_DEL
			
			dialogManager.showConfirm(getString(R.string.project_delete_topic), new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {

					TALKTasRequester requester = 
							new PROJT0104Requester(context, mId, mTopicListItemDto.get(position).topicId, mHandler);
					requester.makeTasRequest();
					onProtocolResult(requester);
				}
			});
		}
	}
	
	/**
	 * Opens the member screen in checkable, non-addable mode for this topic, with the topic's
	 * manager preselected, so reply rights can be reassigned.
	 */
	private void openTopicMemberList(int position) {
		Intent intent = new Intent(context, ProjectMemberActivity.class);
		intent.putExtra("PROJECT_ID", mId);
		intent.putExtra("PROJECT_STATUS", mProjectStatus);
		intent.putExtra("PROJECT_MEMBER_COUNT", 0);
		intent.putExtra("PROJECT_ADDABLE_MEMBER", false);
		intent.putExtra("PROJECT_CHECKABLE_MEMBER", true);
		intent.putExtra("PROJECT_TOPIC_ID", mTopicListItemDto.get(position).topicId );
		intent.putExtra("PROJECT_TOPIC_MEMBER_TITLE", getString(R.string.reply_setting));
		intent.putExtra("PROJECT_CHECKED_USERID", mTopicListItemDto.get(position).managerUserId);
		intent.putExtra("PROJECT_TOPIC_CHANGE_RIGHT", true);
		startActivity(intent);
	}

	/**
	 * Hides the keyboard, then consumes one step: it closes any open dialogs first, otherwise it
	 * ends an active search. Returns true only when one of these was done.
	 */
	@Override
	public boolean isActive() {
		hideKeyboard();

		if (dialogManager.isAnyShowing()) {
			dialogManager.dismissAll();
			return true;
		} else if (mIsSearching) {
			clearSearch();
			return true;
		}

		
		return false;
	}

	@Override
	public void setVisibleState(Boolean visibility) {
		mShowEditProjectLayout = !mShowEditProjectLayout;
		mSearchLayout.setVisibility(mShowEditProjectLayout ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Clears the search field's focus and hides the soft keyboard from that field's window.
	 */
	public void hideKeyboard(){
		AppLogger.error(TAG, "hideKeyPad");
		searchEditText.clearFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
	}

	@Override
	public void setProgress(int progress) {

	}
	
	/**
	 * Becoming visible reloads the list; the catch covers calls that arrive before the views
	 * exist.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		AppLogger.error(TAG, "setUserVisibleHint, isVisibleToUser : " + isVisibleToUser + ", isAdded : " + isAdded());		
		updateTitleLayout();
		if (isVisibleToUser) {
			try {
				refreshTopicLineList();
			} catch (Exception e) {
				// views may not exist yet; ignored
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AppLogger.error(TAG, "onResume : ");
		
		// Reloads only when the fragment is both user-visible and attached, so a resumed but
		// hidden page does not fetch.
		if (getUserVisibleHint() && isAdded()) refreshTopicLineList();
	}
}
