/*
 * Shows one room notice, lets its registrant unpin or delete it, and turns phone numbers, links
 * and emails in the text into tappable actions. The host activity, cast to RoomNoticeCallback in
 * onAttach, supplies the room and receives list changes. The notice comes either from fragment
 * arguments or from updateNotice. confirmDelete sends a PPNOTI003Requester bound to
 * DeleteResultHandler, and its reply either clears the pin or removes the notice, updates the
 * stored room and tells the host. fromArguments decides whether a deletion closes the activity or
 * returns to the list.
 */
package com.telvetia.mt.ui.notice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.MessageTextUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.Notice;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.notice.PPNOTI003Requester;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.utils.TalkMessageUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import talk.factory.TalkDAOFactory;

public class NoticeDetailFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "b";

	private RoomNoticeCallback callback;
	private Notice noticeDto;
	private DeleteResultHandler handler;
	/**
	 * True when the notice came from fragment arguments, meaning the activity was opened straight
	 * into the detail. updateNotice clears it.
	 */
	private boolean fromArguments = false;


	@SuppressLint("HandlerLeak")
	private class DeleteResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				// 공지 삭제 응답
				case 12453: {
					PPNOTI003Requester protocol = (PPNOTI003Requester) msg.obj;
					// On failure an alert shows the returned status, and the whole activity closes
					// once the alert is dismissed, whichever screen opened the detail.
					if (!protocol.isSuccess()) {
						dialogManager.showAlertDialog(getString(R.string.network_introduce, protocol.getStatus()), getString(R.string.api_confirm),
								new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										if (getActivity() != null)
											getActivity().finish();
									}
								});
						return;
					} else {
						try {
							// The cached room's notice is cleared only when its id matches the one
							// just processed, so a different stored notice is left alone. Failures
							// here are only printed, and the UI update below still runs.
							TalkRoom info = TalkDAOFactory.getRoomInfoById(callback.getRoomInfo().messageId, sessionFlag);
							if (info != null && info.notice != null && info.notice.getNoticeId() == protocol.getNoticeId()) {
								info.notice = null;
								TalkDAOFactory.updateRoomInfoFull(info, info.messageId, sessionFlag);
								// Two update broadcasts carry the edited room to listeners, keyed
								// by the room's messageId.
								BaseFragment.sendUpdate(1049875, info.messageId, 0, info, null);
								BaseFragment.sendUpdate(1049881, info.messageId, 0, info, null);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						int deleteType = protocol.getDeleteType();
						// Delete type 1 is the type sent for a notice with isLast 1. It only
						// unpins, so the local copy gets isLast 0 and the button switches to the
						// unpin icon while the notice stays on screen.
						if (deleteType == 1) {
							noticeDto.isLast = 0;
							callback.onNoticeChanged(protocol.getNoticeId());
							if (NoticeDetailFragment.this.getView() != null)
								((ImageButton) NoticeDetailFragment.this.getView().findViewById(R.id.btnMore_notice)).setImageResource(R.drawable.btn_unpin_notice_selector);
						} else {
							// Any other type removed the notice. If it was picked from the list,
							// the list drops it and is shown again. If it came from arguments, the
							// activity closes instead.
							if (!fromArguments) {
								callback.onNoticeDeleted(protocol.getNoticeId());
								callback.showNoticeList();
							} else {
								if (getActivity() != null)
									getActivity().finish();
							}
						}
					}
					break;
				}
			}
		}

	}
	
	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Retaining the instance keeps noticeDto and fromArguments across configuration changes,
		// while the handler and the view are rebuilt on each call.
		setRetainInstance(true);
		handler = new DeleteResultHandler();
		View view = inflater.inflate(R.layout.notice_detail_layout, container, false);

		if(getArguments()!=null){
			// The key matches the extra set by RoomNoticeActivity.startNoticeDetail, whose extras
			// the activity passes in as arguments. Without it the view stays empty until
			// updateNotice is called.
			Notice argument = (Notice) getArguments().getSerializable("noticeDto");
			noticeDto = argument;
			if(argument!=null){
				fromArguments = true;
				updateLayout(view, argument);
			}			
		}
		
		view.findViewById(R.id.btnBack_notice).setOnClickListener(this);
		view.findViewById(R.id.btnMore_notice).setOnClickListener(this);
		view.findViewById(R.id.btnClose_notice).setOnClickListener(this);
		return view;
	}
	
	@Override
	protected void initViews() {
	}
	
	/**
	 * 공지 내용과 버튼 상태를 화면에 반영한다.
	 * @param noticeDto 디테일로 표시할 공지
	 */
	private void updateLayout(View view, Notice noticeDto) {
		// A null view falls back to getView(), so this works both from onCreateView, before the
		// view is attached, and later from updateNotice.
		if(view==null) 
			view=getView();
		
		if(view==null){
			AppLogger.error(TAG, "updateLayout, noticeDto is null");
			return;
		}
		
		this.noticeDto = noticeDto;
		TextView textBody = (TextView) view.findViewById(R.id.textContent);
		textBody.setText(TalkMessageUtil.Companion.parseMessageWithLinks(requireContext(), 0, MessageTextUtils.toDisplayText(noticeDto.content),
						progressHelper, null));

		textBody.setMovementMethod(LinkMovementMethod.getInstance());
		// Only the notice's registrant, compared against sessionFlag, sees the more button. Its
		// icon is the pin selector when isLast is 1 and the unpin selector otherwise.
		if (noticeDto.regId == BaseFragment.sessionFlag) {
			view.findViewById(R.id.btnMore_notice).setVisibility(View.VISIBLE);
			if(noticeDto.isLast == 1)
				((ImageButton)view.findViewById(R.id.btnMore_notice)).setImageResource(R.drawable.btn_pin_notice_selector);
			else
				((ImageButton)view.findViewById(R.id.btnMore_notice)).setImageResource(R.drawable.btn_unpin_notice_selector);
		} else {
			view.findViewById(R.id.btnMore_notice).setVisibility(View.GONE);
		}

		((ScrollView)view.findViewById(R.id.scroll_notice)).smoothScrollTo(0, 0);
	}
	
	/**
	 * arguments로 전달된 공지를 표시하고 있는지 여부
	 * @return arguments로 전달된 공지를 표시 중이면 true
	 */
	public boolean isFromArguments(){
		return fromArguments;
	}
		
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity itself is used as the callback, so any host must implement
		// RoomNoticeCallback or the cast throws ClassCastException.
		callback = (RoomNoticeCallback) getActivity();
	}
	
	private final int STATE_NONE = 0;
	private final int STATE_CALL = 1;
	private final int STATE_SMS = 2;
	public CharSequence linkify(String target, int nColor) {
		
		Spannable spans = new Spannable.Factory().newSpannable(target);;
		final String[] linkPattern = StringUtils3.LINK_PATTERNS;
		// Patterns run from index 2 down to 0, and the index becomes the span's link type (0
		// phone, 1 URL, 2 email, as read in onClick), so LINK_PATTERNS needs at least three
		// entries. setSpan leaves the text unchanged, so matching continues over the same
		// characters.
		for(int i=2; i>=0;i--) {
			Pattern pattern = Pattern.compile(linkPattern[i]);
			Matcher matcher = pattern.matcher(spans);
			while(matcher.find()) {
				String subString = matcher.group();
				ContactClickableSpan contactClickableSpan = new ContactClickableSpan(subString, i);
				spans.setSpan(new UnderlineSpan(), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spans.setSpan(contactClickableSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// nColor is a colour resource id resolved through ContextCompat, not a colour
				// value.
				spans.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, nColor)), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spans;
	}
	private class ContactClickableSpan extends ClickableSpan {
		private String text;
		private int linkType;
		public ContactClickableSpan(String text, int linkType) {
			this.text = text;
			this.linkType = linkType;
		}
		@Override
		public void onClick(View widget) {
			// 0: 전화번호, 1: URL, 2: 이메일
			switch(linkType) {
				case 0:
					// A phone number opens a three-item list whose positions 0, 1 and 2 map to
					// dial, SMS and save as contact.
					String[] items = new String[]{context.getResources().getString(R.string.dial), context.getResources().getString(R.string.dialog_title_sms), context.getResources().getString(R.string.save)};
					dialogManager.showListDialog(items, false, new ListDialog.ItemSelectListener() {
						@SuppressLint("MissingPermission")
						@Override
						public void onItemSelected(View v, int position, Object selectedItem) {
							if (position == 0) {
								// Dialling needs CALL_PHONE. When it is missing, the call happens
								// only from onGranted, and a denial shows a toast.
								if (!hasPermission(Manifest.permission.CALL_PHONE)) {
									requestPermission(Manifest.permission.CALL_PHONE, new PermissionCallback() {

										@Override
										public void onGranted() {

											callPhoneNumber(text);
										}

										@Override
										public void onDenied() {
											Toast.makeText(context, getString(R.string.permission_call_phone_denied), Toast.LENGTH_SHORT).show();
										}
									});
									return;
								}
								callPhoneNumber(text);
							} else {
								try {
									if (position == 1) {
										Uri uri = Uri.parse("sms:" + text);
										Intent it = new Intent(Intent.ACTION_SENDTO, uri);
										startActivity(it);
									} else if (position == 2) {
										// Opens the contact insert screen with the number
										// prefilled, and the finishActivityOnSaveCompleted extra
										// asks that screen to close after saving.
										Intent intent = new Intent(Intent.ACTION_INSERT);
										intent.setType("vnd.android.cursor.dir/contact");
										intent.putExtra(ContactsContract.Intents.Insert.PHONE, text);
										intent.putExtra("finishActivityOnSaveCompleted", true);
										startActivity(intent);
									}
								} catch (Exception e) {
									Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
								}
							}
						}
					}, text, context.getResources().getString(R.string.how_to_handle_number));
					break;
					
				case 1:
					try {
						String url = text;
						if(url.toLowerCase().startsWith("https://"))
							url = "https"+url.substring(5).toString();
						else if(url.toLowerCase().startsWith("http://"))
							url = "http"+url.substring(4).toString();
						else
							url = "http://"+url;
						
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);						
					} catch(Exception e) {
						// A failure, such as no app handling the intent, shows up as a toast with
						// the exception message.
						Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
					}
					break;
				case 2:
					try {
						Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
						emailIntent.setType("text/plain");
						// EXTRA_EMAIL takes a String array of recipients, here just the matched
						// address.
						emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{text});
						startActivity(emailIntent);
					} catch(Exception e) {
						Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}
	}

	private void callPhoneNumber(String number) {
		try {
			// ACTION_CALL dials directly, which is why the phone item checks CALL_PHONE first.
			// Failures are printed and shown as a toast.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	public void updateNotice(Notice noticeDto){
		// Called when a notice is picked from the list, so deletion and the back key return to the
		// list rather than closing the activity.
		fromArguments = false;
		updateLayout(getView(), noticeDto);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnBack_notice:
			getActivity().finish();
			break;
			
		case R.id.btnMore_notice:
			// Starts the unpin or delete flow. updateLayout shows this button only to the
			// registrant.
			confirmDelete();
			break;
		case R.id.btnClose_notice:
			callback.showNoticeList();
			break;
		}
	}
	/**
	 * [Protocol: PPNOTI003] 공지 사항 삭제 요청
	 */
	private void confirmDelete() {
		// A notice with isLast 1 gets the second message and delete type 1, which unpins. Any
		// other value gets type 2, which deletes.
		String msg = getString(noticeDto.isLast == 1 ? R.string.notice_delete_message2 : R.string.notice_delete_message174);
		dialogManager.showConfirmDialog(msg, new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The request is created in the dialog's dismiss listener, and its reply reaches
				// DeleteResultHandler through handler.
				TALKTasRequester protocol = new PPNOTI003Requester(context, callback.getRoomInfo().messageId, noticeDto.noticeId, noticeDto.isLast != 1 ? 2 : 1, handler);
				protocol.makeTasRequest();
				onProtocolResult(protocol);
			}
		});
	}

}
