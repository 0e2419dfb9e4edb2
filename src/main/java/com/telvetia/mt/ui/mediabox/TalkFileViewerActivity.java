/*
 * Shows a chat room's attachments in a pager backed by the local talk database, loading only part
 * of them at a time. initData reads the room, anchor time and message types from the intent. It
 * then asks TalkDAOFactory for the attachment's overall index, the room total and the list around
 * the anchor time. setupViews closes the viewer when nothing was found and otherwise binds the
 * pager. onPageSelected moves the anchor to the shown attachment; on reaching either end of the
 * loaded list with more attachments beyond it, it reloads the list into a new adapter. The
 * activity listens to UpdateManager between onCreate and onDestroy and closes when its room is
 * deleted.
 */
package com.telvetia.mt.ui.mediabox;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.mediabox.MediaPagerAdapter;
import app.mediabox.PageChangeListener;
import com.telvetia.mt.R;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.core.ui.updater.UpdateListener;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.utils.ViewPagerFixed;
import talk.factory.TalkDAOFactory;

import java.util.ArrayList;

/***********************************************************************
 * @brief		미디어 박스에서 파일뷰어 Activity
 * */
public class TalkFileViewerActivity extends AttachmentViewerActivity implements View.OnClickListener, UpdateListener {
	/**
	 * Viewer for a chat room's attachments. mFileList and the adapter hold a window of attachments
	 * loaded around mDeliveryTime. mCurrentPosition indexes that window, and currentPage is the
	 * index among all attachments in the room.
	 */
	private static final String TAG = "TalkFileViewerActivity";

	private int mRoomId;
	/**
	 * Starts at 0 and is set by initData from currentPage.
	 */
	private int mCurrentPosition= 0;
	/**
	 * Anchor time for list queries; it is updated to the shown attachment on each page selection.
	 */
	private long mDeliveryTime;
	private ArrayList< AttachFile > mFileList;
	private TextView mPageIndicator = null;
	private TextView roomNameView, dateView;
	/**
	 * Subtype passed to the list query; it is replaced by TALK_MESSAGE_SUBTYPE when that extra is
	 * present.
	 */
	private int messageSubtype = 20;
	
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		setContentView( R.layout.activity_talk_file_viewer );

		viewPager = ( ViewPagerFixed ) findViewById( R.id.file_viewpager );
		
		// Registered before initData, which may call finish; onDestroy removes it.
		UpdateManager.getInstance().addListener( this );
		
		// initData fills pageCount and mFileList, and setupViews depends on both.
		initData( savedInstanceState );
		setupViews();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		UpdateManager.getInstance().removeListener( this );
	}
	
	/**
	 * @brief 화면 정보 초기화
	 * */
	private void setupViews()
	{		
			// pageCount is 0 when the room has no attachments or when initData hit a DaoException.
			if ( pageCount <= 0 ) {
				Toast.makeText( this, R.string.file_empty, Toast.LENGTH_SHORT ).show();
				finish();
				return;
			}
			
			topBar = ( RelativeLayout ) findViewById( R.id.file_viewer_top );
					
			// The flag picks which bottom bar is used and, further down, whether download and
			// delete get listeners.
			if ( AppConfig.useAutoLogin )
				bottomBar = ( RelativeLayout ) findViewById( R.id.file_viewer_bottom_unmute );
			else
				bottomBar = ( RelativeLayout ) findViewById( R.id.file_viewer_bottom );
			
			bottomBar.setVisibility( View.VISIBLE );
					
			pageCursor = new PageChangeListener();
			// The pager is selected by position in the loaded list, not by overall page.
			pageCursor.bindAndSelect( viewPager, mCurrentPosition );
			pageCursor.setPageChangeListener( this );
			
			mPageIndicator = ( TextView ) findViewById( R.id.file_page_count );
			
			roomNameView = (TextView) findViewById( R.id.room_name );
			dateView = ( TextView ) findViewById( R.id.date );
			
			closeButton = ( Button ) findViewById( R.id.file_close );
			closeButton.setOnClickListener( createClickListener() );
			
			prevButton = (Button) findViewById( R.id.buttonLeft );
			// Unlike close, these use this activity's onClick, which steps through the loaded
			// list.
			prevButton.setOnClickListener( this );
			prevButton.setEnabled( false );
			
			nextButton = (Button) findViewById( R.id.buttonRight );
			nextButton.setOnClickListener( this );
			
			if ( AppConfig.useAutoLogin ) {
				findViewById( R.id.file_viewer_download ).setOnClickListener( this );
				findViewById( R.id.file_viewer_delete ).setOnClickListener( this );
			}
			
			showFileInfo( mCurrentPosition, mDeliveryTime);
			// Two indexes are in play: overall page 40 of 100 sits at list position 5, so
			// showFileInfo reads item 5 and the indicator shows "41 / 100".
			updatePageButtons( currentPage );
		
		
	}
	
	/**
	 * @brief 파일 정보 표시(보낸이, 이름, 첨부한 시간)
	 * @param currentPosition 현재 파일의 위치
	 * @param time 파일 첨부한 시간
	 * */
	private void showFileInfo( int currentPosition, long time) {
		if(pageCount>0){
			// currentPosition must be a valid index into mFileList.
			AttachFile file = mFileList.get( currentPosition );
			String name = file.getSenderInfo().getName();
			String postName = file.getSenderInfo().getPosition();
			roomNameView.setText( name + " " + postName ); 
			  
			// The stored time is turned into a local time string, then formatted with
			// DATE_FORMAT_6.
			String date = DateUtils.toLocalTimeString( String.valueOf( time ) );
			String deliveryTimeStr = DateUtils.formatStringDate( date, baseContext.getResources().getString( R.string.DATE_FORMAT_6 ) );

			dateView.setText( deliveryTimeStr );  
		}
	} 
	/**
	 * @brief 파일 데이터 초기화 
	 * @param savedInstanceState 액티비티 상태 값
	 * */
	@Override
	protected void initData( Bundle savedInstanceState)
	{
		super.initData( savedInstanceState );
		
		// A missing ROOM_ID gives 0, which the check below rejects.
		mRoomId = intent.getIntExtra( "ROOM_ID", 0 );
		mediaState = intent.getParcelableExtra( "ROOM_INFO" );
		mDeliveryTime = intent.getLongExtra( "TALK_DELIVERYTIME", -1 );
		downloadUrlMode = intent.getIntExtra( "TALK_MESSAGE_MAINTYPE", 200 );
		messageSubtype = intent.getIntExtra( "TALK_MESSAGE_SUBTYPE", 20 );
		
		
		// Only positive ids and -999 go on to the queries; the early return skips them.
		if ( mRoomId <= 0 && mRoomId != -999  ) {
			Toast.makeText( TalkFileViewerActivity.this, R.string.file_empty, Toast.LENGTH_SHORT ).show();
			finish();
			return;
		}

		
		 
		try {
			// 현재 위치 찾기
			currentPage = TalkDAOFactory.getCurrentPositionAttachMessage(mRoomId, mDeliveryTime, sessionCode);
			
			// 전체 사이즈 요청
			pageCount = TalkDAOFactory.getTotalAttachMessageCount( mRoomId, sessionCode );
			
			mFileList = TalkDAOFactory.getAttachMessageListForRoom( mRoomId, mDeliveryTime, messageSubtype, sessionCode );
			
			// Clamps an index past the end: currentPage 12 with pageCount 10 becomes 9.
			if ( pageCount > 0 && currentPage >= pageCount ){
				currentPage = pageCount - 1;
			}
			
			adapter.addAll( mFileList );

		} catch ( DaoException e ) {
			// Forces setupViews to show file_empty and close.
			pageCount = 0;
			if ( AppLogger.isLogcatEnabled() ) {
				e.printStackTrace();
			} else {
				AppLogger.error( TAG, e.getMessage() );
			}
		}
		AppLogger.error( TAG, "***** init : mNowPage = " +  currentPage);
		
		
		// The code places the anchor at position min(currentPage, 5) of the loaded list. Page 2
		// gives position 2, and page 40 gives position 5.
		if ( currentPage  < 5 ) {
			mCurrentPosition = currentPage;
		} 
		else {
			mCurrentPosition = 5;
		}
	}
	
	@Override
	public void onUpdate( int method, int param1, int param2, Object param3, Object param4 )
	{
		
		switch ( method )
		{
			// 방 정보 삭제
			case 1049873:
			case 1049888:
			{
				// param1 carries the room id; events for other rooms are ignored.
				if ( mRoomId != param1 ) {
					return;
				}
				
				// finish is posted to the UI thread.
				runOnUiThread( new Runnable() {
					@Override
					public void run() 
					{
						AppLogger.debug( TAG, "****** TALK_ROOM_INFO_DELETE *****" );
						finish();
					}
				});
			}
				break;
		}
	}
		
	/**
	 * @brief 페이지 버튼 변경
	 * @param index 현재 페이지 위치
	 * */
	@Override
	protected void updatePageButtons( int index )
	{
		super.updatePageButtons( index );
		
		if ( pageCount > 0 ) {
			mPageIndicator.setText( String.valueOf( index + 1 ) + " / " + String.valueOf( pageCount ) );
		}
		
	}

	@Override
	public void onPageScrollStateChanged( int state ) 
	{
		
	}
	
	@Override
	public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) 
	{
		
	}
	
	@Override
	public void onPageSelected( int position ) 
	{
		// The adapter position maps to the shown attachment, whose time becomes the new anchor.
		long nowDownTime = adapter.getItemAt( position ).getDeliveryTime();
		
		mDeliveryTime = nowDownTime;
		
		// 화면에서 현재 페이지
		try {
			// 현재 전체 사진중에 시간 순서상 위치하고 있는
			currentPage = TalkDAOFactory.getCurrentPositionAttachMessage(mRoomId, nowDownTime, sessionCode);
		} catch ( DaoException e ) {
			// Fallback when the DAO fails: shift by how far the pager moved. With currentPage 20,
			// mCurrentPosition 5 and position 6, this gives 21.
			currentPage += position - mCurrentPosition;
			e.printStackTrace();
		}
		

		// 목록의 처음이나 끝에 도달하면 현재 시간 기준으로 목록을 다시 읽는다
		if( (position == 0 && currentPage >0) || 
					( position == (adapter.getCount()-1) && (currentPage < (pageCount-1)) ) ){
				
			// The anchor in the reloaded list is currentPage when at the start with currentPage
			// under 5, and 5 otherwise. So currentPage 3 at position 0 gives 3, and the last
			// position always gives 5.
			if(position == 0 && currentPage < 5) {
				mCurrentPosition = currentPage;
			}
			else {
				mCurrentPosition = 5;
			}
			// A fresh adapter replaces the old one, so its listeners must be attached again.
			adapter = new MediaPagerAdapter( this, getSupportFragmentManager(), false, true);
			adapter.setSelectionListener( tapListener );
			adapter.setOnItemClickListener( createClickListener() );
			
			try {
				mFileList = TalkDAOFactory.getAttachMessageListForRoom( mRoomId, mDeliveryTime, messageSubtype, sessionCode );
				adapter.addAll( mFileList );
				
			} catch ( DaoException e ) {
				// On failure the previous list is loaded again and the position kept, so the same
				// items stay shown.
				adapter.addAll( mFileList );
				mCurrentPosition = position;
				e.printStackTrace();
			}
			
			viewPager.setAdapter(adapter);
				
			pageCursor.bindAndSelect( viewPager, mCurrentPosition );

		}
		else {
			mCurrentPosition = position;
		}

		// The indicator uses the overall index, while showFileInfo uses the list position.
		updatePageButtons( currentPage );
		showFileInfo( mCurrentPosition , mDeliveryTime );
			
		AppLogger.error( TAG, "mCurrentPosition ==> "+ mCurrentPosition );
		AppLogger.error( TAG, "mNowPage ==> "+ currentPage );
		
		if ( mDialogManager != null ) {
			mDialogManager.dismissBusy();
		}
	
	}
	

			
	@Override
	public void onClick( View view )
	{
		int id = view.getId();
		if ( id == R.id.buttonLeft )
		{
			// Prev and next step mCurrentPosition, the position in the loaded list, by one.
			if ( mCurrentPosition > 0 ) {
				int moveIndex = mCurrentPosition - 1;
				pageCursor.setCurrentPage( moveIndex );
			}
		}
		else if ( id == R.id.buttonRight )
		{
			if ( mCurrentPosition < pageCount-1 ) {
				int moveIndex = mCurrentPosition + 1;
				pageCursor.setCurrentPage( moveIndex );
			}
		}
		else if ( id == R.id.file_viewer_download )
		{
			mDialogManager.showConfirmWithDismissListeners( getString( R.string.title_confirm ), new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss( DialogInterface dialog ) {
					// The attachment is stored in pendingAttachment before the permission check;
					// the download starts here only when checkStoragePermissions returns true.
					pendingAttachment = mFileList.get( mCurrentPosition );
					
					if ( checkStoragePermissions() ) {
						downloadAttachment( pendingAttachment, false );
					}
				}
			}, null );
		}
		else if ( id == R.id.file_viewer_delete )
		{
			mDialogManager.showConfirmWithDismissListeners( getString( R.string.err_message_delete ), new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss( DialogInterface dialog ) {

					try 
					{// 삭제
						int[] ids = new int[1];
						// Removes the message by its tid, then broadcasts 1049889 with the room
						// id, the tid, mediaState and a one-element id array.
						int tid = mFileList.get( mCurrentPosition ).getTid();
						ids[0] = tid;
						
						TalkDAOFactory.removeMessage(tid, sessionCode);
						
						sendUpdate( 1049889, mRoomId, tid, mediaState, ids );
						
						// The room preview in mediaState is rebuilt from the last remaining
						// message, or cleared when none is left, and then broadcast as 1049875.
						TalkMessage lastMessage = TalkDAOFactory.getLastMessageInfo( mediaState.messageId, sessionCode );
						if ( lastMessage != null ) {
								
							mediaState.content = lastMessage.message;
							mediaState.subtype = lastMessage.category;
							mediaState.colorCode = lastMessage.displayType;
							mediaState.messageType = lastMessage.contentType;
							mediaState.buildDisplayText( baseContext );
						}
						else
						{
							mediaState.content = "";
							mediaState.displayText = "";
						}
						sendUpdate( 1049875, mediaState.messageId, 0, mediaState, lastMessage );
						// Reached only on success; a DaoException is logged and the viewer stays
						// open.
						finish();
					}
					catch( DaoException e ) 
					{
						if ( AppLogger.isLogcatEnabled() ) {
							e.printStackTrace();
						} else {
							AppLogger.error( TAG, e.getMessage() );
						}
					}
				}
			}, null );
		}

	}
  
}
