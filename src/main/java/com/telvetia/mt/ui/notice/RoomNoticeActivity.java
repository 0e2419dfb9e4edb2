/*
 * Hosts the notice list and notice detail fragments in one container and switches between them
 * with show and hide, so both instances stay alive. It is started by startNoticeList or
 * startNoticeDetail with the room under ROOM_INFO and an entry mode under enter, and it serves
 * both fragments as their RoomNoticeCallback. It registers with UpdateManager in onCreate,
 * unregisters in onDestroy, and closes itself when certain updates name its room.
 */
package com.telvetia.mt.ui.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.core.ui.updater.UpdateListener;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.Notice;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.ui.PermissionLockActivity;

public class RoomNoticeActivity extends PermissionLockActivity implements RoomNoticeCallback, UpdateListener {
	private static final String TAG = RoomNoticeActivity.class.getSimpleName();
	public static final int ENTER_NOTICE_LIST = 1, ENTER_NOTICE_DETAIL = 2;
	private NoticeListFragment noticeListFragment;
	private NoticeDetailFragment noticeDetailFragment;
	
	private TalkRoom roomInfo;
	/**
	 * Tracks which fragment is visible. shouldFinishOnBack relies on it, and on restore it is read
	 * back from the detail fragment's hidden flag.
	 */
	private boolean showingDetail = false;
	
	/**
	 * 두개의 fragment를 교체한다.
	 * @param show 화면을 변경할때 들어오는 fragment
	 * @param hide 화면을 변경 할때 나가는 fragment
	 * @param pushLeft 전환 애니메이션 방향 선택
	 */
	private void switchFragments(Fragment show, Fragment hide, boolean pushLeft){
		// pushLeft true pairs pull_right_in with push_left_out, and false pairs push_left_in with
		// pull_right_out. Show and hide are committed as two separate transactions with the same
		// animations.
		int enterAnim = pushLeft ? R.anim.pull_right_in : R.anim.push_left_in;
		int exitAnim = pushLeft ? R.anim.push_left_out : R.anim.pull_right_out;
		getSupportFragmentManager().beginTransaction().setCustomAnimations(enterAnim, exitAnim).show(show).commit();
		getSupportFragmentManager().beginTransaction().setCustomAnimations(enterAnim, exitAnim).hide(hide).commit();
	}
	
	public static void startNoticeDetail(Context context, final TalkRoom roomInfo, final Notice notice) {
		Intent intent = new Intent(context, RoomNoticeActivity.class);
		intent.putExtra("ROOM_INFO", roomInfo);
		intent.putExtra("noticeDto", notice);
		// Opening the detail directly passes the whole extras bundle, including noticeDto, to the
		// detail fragment as its arguments.
		intent.putExtra("enter", ENTER_NOTICE_DETAIL);
		context.startActivity(intent);
	}
	
	public static void startNoticeList(Context context, final TalkRoom roomInfo){
		Intent intent = new Intent(context, RoomNoticeActivity.class);
		intent.putExtra("ROOM_INFO", roomInfo);
		intent.putExtra("enter", ENTER_NOTICE_LIST);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_fragment_activity_layout);
		initData(savedInstanceState);
		UpdateManager.getInstance().addListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UpdateManager.getInstance().removeListener(this);
	}

	@Override
	protected void initData(Bundle saveInstanceState) {
		// After recreation the fragment manager already holds both tagged fragments, so they are
		// reused instead of being added twice. If either is missing, fresh ones are built below.
		if (saveInstanceState != null) {
			Fragment restoredList = getSupportFragmentManager().findFragmentByTag("noticeList");
			Fragment restoredDetail = getSupportFragmentManager().findFragmentByTag("noticeDetail");
			if (restoredList instanceof NoticeListFragment && restoredDetail instanceof NoticeDetailFragment) {
				noticeListFragment = (NoticeListFragment) restoredList;
				noticeDetailFragment = (NoticeDetailFragment) restoredDetail;
				roomInfo = getIntent().getParcelableExtra("ROOM_INFO");
				showingDetail = !restoredDetail.isHidden();
				return;
			}
		}
		noticeListFragment = new NoticeListFragment();
		noticeDetailFragment = new NoticeDetailFragment();

		
		roomInfo = getIntent().getParcelableExtra("ROOM_INFO");
		// The detail's delete path reads the room's messageId, so without a room the screen closes
		// at once.
		if(roomInfo==null){
			Toast.makeText(this, "room info is null", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		// A missing enter extra defaults to the list.
		int enter = getIntent().getIntExtra("enter", ENTER_NOTICE_LIST);
		if(enter==ENTER_NOTICE_DETAIL){
			noticeDetailFragment.setArguments(getIntent().getExtras());
			showingDetail= true;
		}
		
		/** 두 fragment를 컨테이너에 추가한다. */
		getSupportFragmentManager().beginTransaction()
		.add(R.id.fragmentContainer, noticeListFragment, "noticeList") 
		.commit();

		// Both fragments are added under the tags that restore looks up. switchFragments then
		// shows one and hides the other; for example, ENTER_NOTICE_DETAIL shows the detail and
		// hides the list.
		getSupportFragmentManager().beginTransaction()
		.add(R.id.fragmentContainer, noticeDetailFragment, "noticeDetail")
		.commit();
		
		
		
		switchFragments(enter == RoomNoticeActivity.ENTER_NOTICE_LIST ? noticeListFragment : noticeDetailFragment,
				enter == RoomNoticeActivity.ENTER_NOTICE_LIST ? noticeDetailFragment : noticeListFragment, true);
		
	}
	
	/**
	 * 공지사항리스트 화면에서 공지사항 디테일 화면으로 변경한다.
	 */
	@Override
	public void onNoticeSelected(Notice notice) {
		showingDetail = true;
		// The detail is filled before it is shown, and updateNotice clears its arguments flag so
		// the back key returns to the list.
		noticeDetailFragment.updateNotice(notice);
		switchFragments(noticeDetailFragment, noticeListFragment, false);
	}
	
	/**
	 * 공지사항 디테일 화면에서 공지사항 리스트 화면으로 변경한다.
	 */
	@Override
	public void showNoticeList() {
		showingDetail = false;
		switchFragments(noticeListFragment, noticeDetailFragment, true);
	}
	
	/**
	 * 공지 변경을 리스트에 반영한다.
	 */
	@Override
	public void onNoticeChanged(int nNoticeId) {
		noticeListFragment.markNoticeRead(nNoticeId);
	}
	
	/**
	 * 공지 리스트에서 공지를 삭제한다.
	 */
	@Override
	public void onNoticeDeleted(int nNoticeId) {
		noticeListFragment.removeNoticeById(nNoticeId);
	}

	/**
	 * 대화방 정보를 가져온다.
	 */
	@Override
	public TalkRoom getRoomInfo() {		
		return roomInfo;
	}
	
	/**
	 * 뒤로키 입력 시 처리
	 */
	@Override
	public boolean shouldFinishOnBack() {
		// Always consumes the back key. The list, or a detail opened straight from arguments,
		// closes the activity, while a detail reached from the list returns to it.
		if (!showingDetail) {
			this.finish();
		} else {
			if(noticeDetailFragment.isFromArguments()==true){
				this.finish();
			}
			else{
				this.showNoticeList();
			}
		}
		return true;
	}

	@Override
	public void onUpdate(int what, int messageId, int aux, Object updateInfo, Object dbInfo) {
		switch (what) {
			case 1049873 :
			case 1049888 : {
				TalkRoom info = roomInfo;
				// Only updates naming this room's messageId close the screen, and finish is posted
				// through runOnUiThread.
				if (info == null || info.messageId != messageId)
					break;

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AppLogger.debug(TAG, "****** TALK_ROOM_INFO_DELETE *****");
						finish();
					}
				});
				break;
			}
		}
	}

}
