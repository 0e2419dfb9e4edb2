/*
 * Shows a member's profile photos in a pager and, for the signed-in member, lets the current photo
 * be set as the profile picture or deleted. onCreate reads the member from the intent, builds the
 * views and sends a photo-list request. Every server result comes back to messageHandler, which
 * switches on msg.what and checks the requester type of the payload. The list result fills the
 * adapter and binds pageCursor; the set, delete and reset results update the member, store it
 * through TalkDAOFactory, broadcast the new picture URL and close the activity. currentPage is
 * kept up to date by onPageSelected, and the menu actions read it.
 */
package com.telvetia.mt.ui.mediabox;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.mediabox.PageChangeListener;
import com.telvetia.mt.R;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.protocol.COMMTasRequester;
import com.telvetia.mt.protocol.comm.CMDELUIMGRequester;
import com.telvetia.mt.protocol.comm.CMIMGLISTRequester;
import com.telvetia.mt.protocol.comm.CMINITIMGRequester;
import com.telvetia.mt.protocol.comm.CMSETUIMGRequester;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.utils.ViewPagerFixed;
import talk.factory.TalkDAOFactory;

import java.util.ArrayList;

/***********************************************************************
 * @brief		프로파일 사진 보기 Activity
 * */
public class ProfileFileViewerActivity extends AttachmentViewerActivity implements View.OnClickListener {
	/**
	 * Viewer for a member's profile photos. Only the member whose id equals sessionCode gets the
	 * more menu, which can set a photo as the profile picture or delete it.
	 */
	private static final String TAG = "ProfileFileViewerActivity";
	
	/**
	 * Member whose photos are shown, read from the PROFILE_DATA extra. Its id selects the photo
	 * list, and its picture URL is replaced after a successful set or reset.
	 */
	private OrgMember mProfileData = null;

	private TextView mPageIndicator = null;
	private Button moreButton = null;
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		setContentView( R.layout.activity_profile_file_viewer );

		viewPager = ( ViewPagerFixed ) findViewById( R.id.file_viewpager );
		
		initData( savedInstanceState );
		initViews();
		
		requestProfileList();
	}
	
	/**
	 * @brief 화면 정보 초기화
	 * */
	private void initViews()
	{
		topBar = ( RelativeLayout ) findViewById( R.id.file_viewer_top );
		bottomBar = ( RelativeLayout ) findViewById( R.id.file_viewer_bottom );

		mPageIndicator = ( TextView ) findViewById( R.id.file_page_count );
		
		closeButton = ( Button ) findViewById( R.id.file_close );
		closeButton.setOnClickListener( createClickListener() );
		
		prevButton = (Button) findViewById( R.id.buttonLeft );
		prevButton.setOnClickListener( createClickListener() );
		// Starts disabled because the first photo shown is index 0.
		prevButton.setEnabled( false );
		
		nextButton = (Button) findViewById( R.id.buttonRight );
		nextButton.setOnClickListener( createClickListener() );
		
		moreButton = (Button) findViewById(R.id.buttonMore);
		
		
		if ( mProfileData.getId() != sessionCode ) {
			moreButton.setVisibility(Button.GONE);
		}
		else {
			// The listener is attached only in this branch, so onClick is reached only by the
			// owner.
			moreButton.setOnClickListener(this);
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
		
		// PROFILE_DATA must be present, because initViews and requestProfileList call getId on it
		// right after this.
		mProfileData = intent.getParcelableExtra( "PROFILE_DATA" );
		
		// pageCursor only gets its listener here; it is bound to viewPager when the list result
		// arrives.
		pageCursor = new PageChangeListener();
		pageCursor.setPageChangeListener( this );

	}
	
	/**
	 * @brief 프로파일 사진 목록 조회 요청
	 * */
	private void requestProfileList()
	{
		// The list result comes back through messageHandler as message 4114, which fills the adapter and
		// sets the page count.
		COMMTasRequester requester = new CMIMGLISTRequester( baseContext, mProfileData.getId(), messageHandler );
		requester.makeTasRequest();
		onProtocolResult( requester );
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
			// The indicator is one-based: index 0 of 3 photos shows "1 / 3". Before the list
			// loads, pageCount is 0 and the text is left as it is.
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
	public void onPageSelected( int index ) 
	{
		// Records the visible photo so the more-menu actions act on it.
		currentPage = index;
		
		updatePageButtons( index );
	}
	
	@Override
	public void onClick( View view )
	{
		int id = view.getId();
		if (id == R.id.buttonMore)
		{
			String title = getString(R.string.talk_file_related);
			String[] items = new String[] {
					baseContext.getResources().getString(R.string.popup_1101),
					baseContext.getResources().getString(R.string.menu_delete)
			};
			mDialogManager.showMultiChoiceWithButtons( items, false, new ListDialog.ItemSelectListener() {
					
					@Override
					public void onItemSelected( View view, int position, Object value ) {
						
						// Either no photo has loaded yet or the list was empty, so there is no
						// adapter item at currentPage to act on.
						if ( pageCount <= 0 ) {
							return;
						}
						
						// Item 0 sets the current photo as the profile picture and item 1 deletes
						// it. Both act on the adapter item at currentPage.
						if ( position == 0 ) {
							// Loading stays up until messageHandler receives the result and
							// dismisses it.
							mDialogManager.showLoading();
							
							AttachFile file = adapter.getItemAt( currentPage );
							String imgUrl = file.getFilePath();
							COMMTasRequester requester = new CMSETUIMGRequester( baseContext, imgUrl, messageHandler );
							requester.makeTasRequest();
							onProtocolResult( requester );
						}
						else if ( position == 1 ) {
							mDialogManager.showLoading();

							AttachFile file = adapter.getItemAt( currentPage );
							String imgUrl = file.getFilePath();
							COMMTasRequester requester = new CMDELUIMGRequester( baseContext, imgUrl, messageHandler );
							requester.makeTasRequest();
							onProtocolResult( requester );
						}
					}
				}, title, baseContext.getResources().getString( R.string.btn_cancel ) );
		}
	}
	
	/**
	 * The handler is created in the constructor, so it already exists when onCreate sends the
	 * first request with messageHandler.
	 */
	public ProfileFileViewerActivity()
	{
		messageHandler = new MessageHandler() {
		@Override
		public void handleMessage( Message msg )
		{
			super.handleMessage( msg );
			
			// Dismissed for every message before the switch; the delete branch shows it again when
			// it chains another request.
			mDialogManager.dismissLoading();
			
			// Each case checks msg.obj with instanceof first. A payload of another type is only
			// logged, along with its error message when it is non-null.
			switch ( msg.what )
			{
				// 프로파일 사진 목록 조회 결과
				case 4114:
				{
					if ( msg.obj instanceof CMIMGLISTRequester ) {
						CMIMGLISTRequester requester = ( CMIMGLISTRequester ) msg.obj;
						
						if ( requester.isSuccess() ) {
							// The pager always opens on the first photo after the list loads.
							currentPage = 0;
							
							ArrayList< AttachFile > fileList = requester.getResAttachmentList();
							
							// pageCount must be set before updatePageButtons runs, or the
							// indicator stays blank.
							pageCount = fileList.size();
							
							adapter.addAll( fileList );
							
							// Binding happens only here, after the adapter has items, so page 0
							// exists when it is selected.
							pageCursor.bindAndSelect( viewPager, currentPage );
							updatePageButtons( currentPage );
						} else {
							// If the list cannot be loaded, the error is shown with
							// finishOnDismissListener rather than leaving an empty pager.
							mDialogManager.showMessageWithDismissListener( requester.getErrorMsg(), baseContext.getResources().getString( R.string.btn_ok ), finishOnDismissListener );
							AppLogger.error( TAG, requester.getErrorMsg() );
						}
					} else {
						AppLogger.error( TAG, "....profile list requester is error!!!" );
						
						if ( msg.obj != null ) {
							BaseProtocol requester = ( BaseProtocol ) msg.obj;
							AppLogger.error( TAG, requester.getErrorMsg() );
						}
					}
				}
				break;
				
				// 프로파일 사진 초기화 결과
				case 4113:
				{
					if ( msg.obj instanceof CMINITIMGRequester ) {
						CMINITIMGRequester requester = ( CMINITIMGRequester ) msg.obj;
						
						if ( requester.isSuccess() ) {
							String imgUrl = requester.getResUrl();
							// On success the new URL goes into the member and is written locally.
							// A DaoException is only logged, and the broadcast and finish still
							// happen.
							mProfileData.setPictureUrl( imgUrl );
							try {
								TalkDAOFactory.addMemberInfo( mProfileData );
							} catch ( DaoException e ) {
								if ( AppLogger.isLogcatEnabled() ) {
									e.printStackTrace();
								} else {
									AppLogger.error( TAG, e.getMessage() );
								}
							}

							// Tells update listeners that the picture changed, passing the new URL
							// as the first object argument, then closes the viewer.
							sendUpdate( 4115, 0, 0, imgUrl, null );
							finish();
						} else {
							// Unlike the set and delete failures, this error dialog does not
							// finish the activity.
							mDialogManager.showMessage( baseContext.getResources().getString(R.string.title_error), baseContext.getResources().getString(R.string.btn_ok) );
						}
					}
					else {
						AppLogger.error( TAG, baseContext.getResources().getString( R.string.err_profile_init ) );
						
						if ( msg.obj != null ) {
							mDialogManager.showMessage( baseContext.getResources().getString(R.string.title_error), baseContext.getResources().getString(R.string.btn_ok) );
							
						}
					}
				}
				break;
				
				// 대표 사진 설정 결과
				case 4116:
				{
					if ( msg.obj instanceof CMSETUIMGRequester ) {
						CMSETUIMGRequester requester = ( CMSETUIMGRequester ) msg.obj;
						
						if ( requester.isSuccess() ) {
							String imgUrl = requester.getProfileUrl();
							// Same flow as the reset result, except the URL comes from
							// getProfileUrl.
							mProfileData.setPictureUrl( imgUrl );
							try {
								TalkDAOFactory.addMemberInfo( mProfileData );
							} catch ( DaoException e ) {
								if ( AppLogger.isLogcatEnabled() ) {
									e.printStackTrace();
								} else {
									AppLogger.error( TAG, e.getMessage() );
								}
							}

							sendUpdate( 4115, 0, 0, imgUrl, null );
							finish();
						} else {
							mDialogManager.showMessageWithDismissListener( requester.getErrorMsg(), baseContext.getResources().getString( R.string.btn_ok ), finishOnDismissListener );
						}
					}
					else {
						AppLogger.error( TAG, "....photo like it requester is error!!!" );
						
						if ( msg.obj != null ) {
							BaseProtocol requester = ( BaseProtocol ) msg.obj;
							AppLogger.error( TAG, requester.getErrorMsg() );
						}
					}
				}
				break;
				
				// 사진 삭제 결과
				case 4115:
				{
					if ( msg.obj instanceof CMDELUIMGRequester ) {
						CMDELUIMGRequester requester = ( CMDELUIMGRequester ) msg.obj;
						
						if ( requester.isSuccess() ) {
							// With 3 photos and page 0 deleted, the photo at index 1 is sent as
							// the new profile picture, and its 4116 result closes the viewer. With
							// 1 photo, a reset request is sent and its 4113 result closes the
							// viewer. Deleting page 2 closes the viewer at once.
							if ( currentPage == 0 ) {
								
								if ( pageCount > 1 )
								{
									mDialogManager.showLoading();
									
									// The adapter is not changed after a delete, so index 1 still
									// holds the photo that followed the deleted one.
									AttachFile file = adapter.getItemAt( currentPage + 1 );
									String imgUrl = file.getFilePath();
									
									COMMTasRequester nextRequester = new CMSETUIMGRequester( baseContext, imgUrl, messageHandler );
									nextRequester.makeTasRequest();
									onProtocolResult( nextRequester );
								}
								else
								{
									mDialogManager.showLoading();
									
									COMMTasRequester nextRequester = new CMINITIMGRequester( baseContext, messageHandler );
									nextRequester.makeTasRequest();
									onProtocolResult( nextRequester );
								}
								
							} else {
								// Deleting any photo other than index 0 needs no follow-up
								// request.
								finish();
							}
						} else {
							mDialogManager.showMessageWithDismissListener( requester.getErrorMsg(), baseContext.getResources().getString( R.string.btn_ok ), finishOnDismissListener );
						}
					}
					else {
						AppLogger.error( TAG, "....photo delete requester is error!!!" );
						
						if ( msg.obj != null ) {
							BaseProtocol requester = ( BaseProtocol ) msg.obj;
							AppLogger.error( TAG, requester.getErrorMsg() );
						}
					}
				}
				break;
			}
		}
		};
	}
}
