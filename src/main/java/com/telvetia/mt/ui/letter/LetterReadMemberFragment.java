/*
 * Shows the recipients of one letter and which of them have read it. initViews reads the LETTER_ID
 * argument, loads the letter from LetterRepository, shows the to plus cc count and sends a
 * LetterReadMemberRequester. ReadMemberHandler turns the reply into the members list, which
 * ReadMemberAdapter draws. While the screen is open, onUpdate marks a member read when a
 * LetterReadPush for the same letter arrives. Until the handler fills members it stays null and
 * the list shows no rows.
 */
package com.telvetia.mt.ui.letter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.letter.model.LetterContent;
import app.letter.model.LetterUser;
import letter.LetterReadPush;

import com.telvetia.mt.R;
import com.telvetia.mt.constants.ImageUtilKt;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.protocol.letter.LetterReadMemberRequester;
import com.telvetia.mt.repository.LetterRepository;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.organization.OrganizationDetailDialog;
import com.telvetia.mt.ui.settings.SettingsMyProfileActivity;

import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint("HandlerLeak")
public class LetterReadMemberFragment extends BaseFragment {

	private static final String TAG = "X";

	/**
	 * One row: the user, a picture URL held in name (filled by ReadMemberHandler), whether the
	 * letter was read, and the read date as text.
	 */
	class ReadMemberItem {

		LetterUser member;
		String name;
		boolean checked;
		String info;

		public ReadMemberItem(LetterUser member, String name, boolean checked, String info) {
			this.member = member;
			this.name = name;
			this.checked = checked;
			this.info = info;
		}
	}

	private LetterContent letter;

	private List<ReadMemberItem> members = null;

	private RecyclerView memberList;

	/**
	 * Created before any view exists, so the requester built in requestReadMembers can already be
	 * given it.
	 */
	public LetterReadMemberFragment() {
		super();
		messageHandler = new ReadMemberHandler(this);
	}

	List<ReadMemberItem> getMembers() {
		return members;
	}

	RecyclerView getMemberList() {
		return memberList;
	}

	void setMembers(List<ReadMemberItem> members) {
		this.members = members;
	}

	static String getLogTag() {
		return TAG;
	}

	/**
	 * Sends the request for one letter id with messageHandler, the ReadMemberHandler set in the
	 * constructor, then passes the requester to onProtocolResult.
	 */
	private void requestReadMembers(String letterId) {
		LetterReadMemberRequester requester = new LetterReadMemberRequester(getActivity(), messageHandler);
		requester.setParams(letterId);
		requester.makeTasRequest();

		onProtocolResult(requester);
	}

	private void showMemberCount(int count) {
		TextView nameView = (TextView) getView().findViewById(R.id.letter_read_members_title);
		nameView.setText(String.format(getString(R.string.letter_read_members), count));
	}

	@Override
	protected void initViews() {

		getView().findViewById(R.id.letter_read_description_title).setVisibility(View.GONE);
		getView().findViewById(R.id.letter_read_description).setVisibility(View.GONE);

		// reset member count
		showMemberCount(0);

		// setup list
		memberList = getView().findViewById(R.id.letter_read_members);
		// memberList has to be set before requestReadMembers runs below, because the handler
		// refreshes it through getMemberList() when the reply comes.
		memberList.setLayoutManager(new LinearLayoutManager(getContext()));
		memberList.setAdapter(new ReadMemberAdapter());

		// close button
		getView().findViewById(R.id.letter_read_title_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		Bundle args = getArguments();
		String letterId = "";
		if (args != null) {
			// A missing bundle or key leaves letterId empty, and the activity is then finished.
			letterId = getArguments().getString("LETTER_ID", "");
		}

		// send members list request
		if (!TextUtils.isEmpty(letterId)) {

			// db > memory
			letter = LetterRepository.Companion.getInstance().getLetter(letterId);

			// request
			requestReadMembers(letterId);

			// member count
			int memberCount = letter.getToList().size() + letter.getCcList().size();
			// The count comes from the stored letter, so it appears before the server replies; for
			// example, 3 to and 2 cc recipients show 5.
			showMemberCount(memberCount);

		}
		else {

			getActivity().finish();

		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// initViews runs here because it reads views through getView(), which returns the layout
		// only after onCreateView has returned.
		super.onActivityCreated(savedInstanceState);

		// init views
		initViews();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_letter_read_members, container, false);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onUpdate(int command, int param1, int param2, Object objParam1, Object objParam2) {
		super.onUpdate(command, param1, param2, objParam1, objParam2);

		// For this command, objParam1 is the LetterReadPush and objParam2 is the reader's member
		// id as a decimal string.
		if (command == 524291) {

			LetterReadPush push = (LetterReadPush) objParam1;
			String memberId = (String) objParam2;

			// The push is ignored when the view is gone, no letter was loaded, or it belongs to
			// another letter.
			if (getView() != null && letter != null && letter.getLetterId().equals(push.letterId)) {

				// The list is changed and redrawn on the UI thread, where the adapter binds.
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (members != null) {
							for (ReadMemberItem item : members) {

								// The first member whose numeric id equals the parsed id is marked
								// read with the push's read date as text, and the whole list is
								// redrawn; memberId "42" matches the user whose getId() is 42.
								if (item.member.getId() == Integer.parseInt(memberId)) {
									item.checked = true;
									item.info = "" + push.readDate;

									memberList.getAdapter().notifyDataSetChanged();
									break;
								}
							}
						}

					}
				});
			}
		}
	}

	class ReadMemberViewHolder extends RecyclerView.ViewHolder {

		View itemRoot;

		ImageView photoView;

		TextView nameText;
		TextView deptText;
		TextView checkedBadge;

		public ReadMemberViewHolder(View view) {
			super(view);

			itemRoot = view.findViewById(R.id.item_thread_root);

			photoView = view.findViewById(R.id.listitem_profileiamge);

			nameText = view.findViewById(R.id.listitem_profilelayout_name);
			deptText = view.findViewById(R.id.listitem_profilelayout_deptname);

			checkedBadge = view.findViewById(R.id.row_badge);
		}
	}

	class ReadMemberAdapter extends RecyclerView.Adapter<ReadMemberViewHolder> {

		/**
		 * Built from a string resource when the adapter is made in initViews, while the fragment
		 * is attached.
		 */
		@SuppressLint("SimpleDateFormat")
		private SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.letter_read_time_format));
		@SuppressLint("SimpleDateFormat")
		private SimpleDateFormat idFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

		@Override
		public void onBindViewHolder(@NonNull ReadMemberViewHolder holder, int i) {

			// Reads members directly; getItemCount reports 0 while it is null, so binding happens
			// only after the handler has set the list.
			ReadMemberItem item = members.get(i);

			//name
			holder.nameText.setText(item.member.getDisplayName());

			holder.deptText.setText(item.member.getDeptAndCompany());

			//read
			holder.checkedBadge.setVisibility(item.checked ? View.VISIBLE : View.GONE);

			//image
			ImageUtilKt.updateRowImageAsync(holder.photoView, item.name, R.drawable.talk_defualt_profile2_100);

			// A member whose id equals sessionFlag opens SettingsMyProfileActivity; any other
			// member opens OrganizationDetailDialog with an OrgMember that carries only the id and
			// type 0.
			holder.itemRoot.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					if (item.member.getId() == sessionFlag) {

						Intent intent = new Intent(context, SettingsMyProfileActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
					else {
						OrgMember member = new OrgMember();
						member.setId(item.member.getId());
						member.setType((short) 0);

						Intent intent = new Intent(context, OrganizationDetailDialog.class);
						intent.putExtra("PROFILE_DATA", member);
						startActivity(intent);
					}
				}
			});
		}

		@NonNull
		@Override
		public ReadMemberViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.sub_row_letter_read_member, viewGroup, false);
			return new ReadMemberViewHolder(view);
		}

		@Override
		public int getItemCount() {
			return getMembers() != null ? getMembers().size() : 0;
		}
	}

}
