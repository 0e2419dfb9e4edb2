/*
 * Shows the members of a project or topic and lets the user add members, pick one member, change
 * the host, export a member or hand over a topic's manager role. onCreate reads the fragment
 * arguments and sends the member-list request; replies come back to ProjectMessageHandler, which
 * fills mProjectMemberArrList and mCheckedMemberArrList and binds a new MemberAdapter. In check
 * mode the rows act as a single-choice list: mCheckedPosition holds the chosen row, and the
 * complete button is enabled only while it is not -1. Successful add, export and host-change
 * replies show a dialog and reload the list when it is dismissed.
 */
package com.telvetia.mt.ui.project;

import app.dto.attachment.ProjectMemberItem;
import app.letter.model.Recipient;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetia.mt.R;
import com.telvetia.mt.constants.ImageUtilKt;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0010Requester;
import com.telvetia.mt.protocol.project.PROJT0011Requester;
import com.telvetia.mt.protocol.project.PROJT0012Requester;
import com.telvetia.mt.protocol.project.PROJT0013Requester;
import com.telvetia.mt.protocol.project.PROJT0116Requester;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.ui.dialog.manager.DialogManager;
import com.telvetia.mt.ui.organization.OrganizationDetailDialog;
import com.telvetia.mt.ui.organization.OrganizationTreeActivity;
import com.telvetia.mt.ui.project.adapter.ProjectMenuItem;
import com.telvetia.mt.ui.settings.SettingsMyProfileActivity;
import com.telvetia.mt.utils.RecipientConverter;

import java.util.ArrayList;
import java.util.List;

public class ProjectMemberFragment extends BaseFragment implements View.OnClickListener {
   private static final String TAG = ProjectMemberFragment.class.getSimpleName();

   /**
    * Request code for the organization tree picker, matched again in onActivityResult.
    */
   private static final int REQUEST_ORGANIZATION = 1000;
   // 기본정보 View Holder
   private TextView mTitleTv;
   private Button mAddMemberBtn;
   private Button mCompleteBtn;

   private boolean mIsLoading = false;
   private int mSelectedCount = 0;
   /**
    * Count passed in by the caller, used only for the title shown before the list reply arrives.
    */
   private int mProjectMemberCnt = 0;
   private int mProjectId        = 0;
   private int mTopicId        = 0;
   /**
    * User id preselected by the caller, where 0 means none; in check mode getView sets it to -1
    * once the matching row is bound, so the preselection is applied a single time.
    */
   private int mCheckedUserId    = 0;
   /**
    * When true and check mode is off, the add-member button is shown.
    */
   private Boolean mIsShowBtnAddMember = false;
   /**
    * Turns on single-selection mode: shows the checkboxes and the complete button, hides the add
    * button and the row menus, and drops the count from the title.
    */
   private Boolean mIsShowCheck        = false;
   /**
    * True only when the PROJECT_STATUS argument is 0; row menus need it to be true.
    */
   private Boolean mIsIngProject       = true;
   /**
    * Taken from each member-list reply; it gates the row menus and the host icon on userType 2
    * rows.
    */
   private Boolean mIsHost             = false;

   protected ListView mMemberListView = null;
   private MemberAdapter adapter;

   /**
    * Rebuilt on each list reply, with one entry per member holding that member's userId as text.
    */
   private String[] mMemberIds;
   /**
    * Backs MemberAdapter directly, so clearing or filling it changes what the adapter reads.
    */
   private ArrayList<ProjectMemberItem>   mProjectMemberArrList = new ArrayList();
   /**
    * Members as OrgMember objects, passed to the organization tree as its preselection;
    * onActivityResult replaces it with the picker's selection.
    */
   private ArrayList<OrgMember>           mCheckedMemberArrList = new ArrayList();

   /**
    * Index of the checked row, or -1 when no row is checked.
    */
   private int mCheckedPosition = -1;
   /**
    * onUpdate closes the screen only when this is non-null and its messageId equals the update
    * key.
    */
   private TalkRoom mRoom;

   /**
    * When non-empty it replaces the whole computed title, count included.
    */
   private String mTopicMemberTitle  = null;

   /**
    * From PROJECT_TOPIC_CHANGE_RIGHT; makes the complete button request a topic manager change
    * instead of returning the chosen member.
    */
   private Boolean mIsTopicManager = false;

   /**
    * Installs ProjectMessageHandler as mHandler, and every requester here is built with mHandler,
    * so their replies reach handleMessage.
    */
   public ProjectMemberFragment() {
      // Required empty public constructor
      this.mHandler = new ProjectMessageHandler();
   }

   /**
    * 토픽 변경 요청
    */
   private void requestTopicManagerChange(int manager) {
      // Sends PROJT0116 with the topic id and the new manager's user id; the reply is handled
      // under case 16662.
      TALKTasRequester requester = new PROJT0116Requester(mContext, mTopicId, manager, mHandler);
      requester.makeTasRequest();
      onProtocolResult(requester);
   }

   private void requestProjectMemberList() {
      // Called from onCreate and from the dismiss listeners after add, export and host change
      // succeed; the reply is handled under case 16400.
      TALKTasRequester requester = new PROJT0010Requester(mContext, mProjectId, mHandler);
      requester.makeTasRequest();
      onProtocolResult(requester);
   }

   private void checkActivityFinishing() {
      if (getActivity().isFinishing()) {
      }
   }

   /**
    * Example: with no topic title, a count of 5 and check mode off, the member subtitle is
    * followed by " (5)"; a count of 0, or check mode, shows the subtitle alone.
    */
   private void updateTitle(int count) {
      if (!TextUtils.isEmpty(mTopicMemberTitle)) {
         // mTitleTv is null until onCreateView has run, hence the null checks here and below.
         if (mTitleTv != null) mTitleTv.setText(mTopicMemberTitle);
         return;
      }

      String title = getString(R.string.PROJECT_SUB_TITLE_MEMBER);
      if (count > 0 && !mIsShowCheck) title = title + " (" + count + ")";
      AppLogger.debug(TAG, "setTitleCount:" + title);
      if (mTitleTv != null) mTitleTv.setText(title);
   }

   private void openOrganizationTree() {
      Intent intent = new Intent(mContext, OrganizationTreeActivity.class);
      intent.putExtra("EXTRA_CALL_TYPE", 3);
      intent.putExtra("IS_LETTER", true);
      // The preselection extra is left out entirely when there are no members yet.
      if (mCheckedMemberArrList.size() != 0) {
         intent.putParcelableArrayListExtra("EXTRA_CHECK_LIST", mCheckedMemberArrList);
      }
      intent.putExtra("EXTRA_TITLE", getString(R.string.LETTER_RECIPIENT));
      // The picker's answer comes back through onActivityResult under REQUEST_ORGANIZATION.
      startActivityForResult(intent, REQUEST_ORGANIZATION);
   }

   /**
    * Turns request replies into dialogs. Cases 16400 to 16403 cast msg.obj only after an
    * instanceof check and otherwise log the error. Success in those cases shows a confirmation
    * whose dismiss listener reloads the list.
    */
   private class ProjectMessageHandler extends ResponseHandler {

      @Override
      public void handleMessage(Message msg) {
         super.handleMessage(msg);

         final ProjectMemberFragment fragment = ProjectMemberFragment.this;
         // Runs before the switch, so the loading dialog closes for every message, including
         // values that match no case.
         fragment.mDialogManager.dismissLoading();

         switch (msg.what) {
            // PROJT0010 응답
            case 16400: {
               if (msg.obj instanceof PROJT0010Requester) {
                  PROJT0010Requester requester = (PROJT0010Requester) msg.obj;
                  if (requester.isSuccess()) {
                     fragment.onMemberListReceived(requester);
                  } else {
                     // The reply's own error text is shown with the base class's dismiss listener.
                     fragment.mDialogManager.showMessageWithDismissListener(
                           requester.getErrorMsg()
                           , fragment.mContext.getResources().getString(R.string.TEXT_DLG_CONFIRM)
                           , fragment.mOnDismissListener);
                  }
               } else {
                  AppLogger.error(TAG, "....Project Member list requester is error!!!");

                  // An object of another type is still cast to BaseProtocol so that its error
                  // message can be logged.
                  if (msg.obj != null) {
                     BaseProtocol requester = (BaseProtocol) msg.obj;
                     AppLogger.error(TAG, requester.getErrorMsg());
                  }
               }
               break;
            }
            // PROJT0011 응답
            case 16401: {
               if (msg.obj instanceof PROJT0011Requester) {
                  PROJT0011Requester requester = (PROJT0011Requester) msg.obj;
                  if (requester.isSuccess()) {
                     // MemberAddDismissListener reloads the list once the user closes this dialog.
                     fragment.mDialogManager.showMessageWithListener(fragment.mContext.getString(R.string.PROJECT_MEMBER_ADD_COMPLETE)
                           , fragment.getResources().getString(R.string.TEXT_DLG_CONFIRM)
                           , new MemberAddDismissListener());
                  } else {
                     fragment.mDialogManager.showMessageWithDismissListener(
                           requester.getErrorMsg()
                           , fragment.mContext.getResources().getString(R.string.TEXT_DLG_CONFIRM)
                           , fragment.mOnDismissListener);
                  }
               } else {
                  AppLogger.error(TAG, "....Project Member list requester is error!!!");

                  if (msg.obj != null) {
                     BaseProtocol requester = (BaseProtocol) msg.obj;
                     AppLogger.error(TAG, requester.getErrorMsg());
                  }
               }
               break;
            }
            // PROJT0012 응답
            case 16402: {
               if (msg.obj instanceof PROJT0012Requester) {
                  PROJT0012Requester requester = (PROJT0012Requester) msg.obj;
                  if (requester.isSuccess()) {
                     // MemberExportDismissListener reloads the list once the user closes this
                     // dialog.
                     fragment.mDialogManager.showMessageWithListener(fragment.mContext.getString(R.string.PROJECT_MEMBER_EXPORT)
                           , fragment.getResources().getString(R.string.TEXT_DLG_CONFIRM)
                           , new MemberExportDismissListener());
                  } else {
                     fragment.mDialogManager.showMessageWithDismissListener(
                           requester.getErrorMsg()
                           , fragment.mContext.getResources().getString(R.string.TEXT_DLG_CONFIRM)
                           , fragment.mOnDismissListener);
                  }
               } else {
                  AppLogger.error(TAG, "....Project Member list requester is error!!!");

                  if (msg.obj != null) {
                     BaseProtocol requester = (BaseProtocol) msg.obj;
                     AppLogger.error(TAG, requester.getErrorMsg());
                  }
               }
               break;
            }
            // PROJT0013 응답
            case 16403: {
               if (msg.obj instanceof PROJT0013Requester) {
                  PROJT0013Requester requester = (PROJT0013Requester) msg.obj;
                  if (requester.isSuccess()) {
                     // HostChangeDismissListener reloads the list once the user closes this
                     // dialog.
                     fragment.mDialogManager.showMessageWithListener(fragment.mContext.getString(R.string.PROJECT_HOST_CHANGE_COMPLETE)
                           , fragment.getResources().getString(R.string.TEXT_DLG_CONFIRM)
                           , new HostChangeDismissListener());
                  } else {
                     fragment.mDialogManager.showMessageWithDismissListener(
                           requester.getErrorMsg()
                           , fragment.mContext.getResources().getString(R.string.TEXT_DLG_CONFIRM)
                           , fragment.mOnDismissListener);
                  }
               } else {
                  AppLogger.error(TAG, "....Project Member list requester is error!!!");

                  if (msg.obj != null) {
                     BaseProtocol requester = (BaseProtocol) msg.obj;
                     AppLogger.error(TAG, requester.getErrorMsg());
                  }
               }
               break;
            }
            // PROJT0116 응답
            case 16662: {
               AppLogger.error(TAG, "PROJT0116 recv.");

               // Unlike the cases above, msg.obj is cast here with no instanceof check.
               PROJT0116Requester requester = (PROJT0116Requester) msg.obj;
               if (requester.isSuccess()) {
                  fragment.mDialogManager.showMessageWithListener(fragment.mContext.getString(R.string.PROJECT_TOPIC_MANAGER_CHANGE)
                        , fragment.getResources().getString(R.string.TEXT_DLG_CONFIRM)
                        , new TopicFinishDismissListener());
               } else {
                  AppLogger.error(TAG, "PROJT0116 recv. fail:" + fragment.getString(R.string.msg_comm_change_fail_host, requester.getStatus()));
                  // The failure text puts the reply status into msg_comm_change_fail_host; no
                  // dismiss listener is passed, so the screen stays open.
                  fragment.mDialogManager.showMessage(
                        fragment.getString(R.string.msg_comm_change_fail_host, requester.getStatus())
                        , fragment.getString(R.string.TEXT_DLG_CONFIRM));
               }
               break;
            }
         }
      }

      private class HostChangeDismissListener implements DialogInterface.OnDismissListener {
         @Override
         public void onDismiss(DialogInterface dialog) {
            // Fetching the list again rebuilds the adapter, so a host change appears in the row
            // icons and menus.
            requestProjectMemberList();
         }
      }
      private class MemberExportDismissListener implements DialogInterface.OnDismissListener {
         @Override
         public void onDismiss(DialogInterface dialog) {
            requestProjectMemberList();
         }
      }
      private class MemberAddDismissListener implements DialogInterface.OnDismissListener {
         @Override
         public void onDismiss(DialogInterface dialog) {
            requestProjectMemberList();
         }
      }
      private class TopicFinishDismissListener implements DialogInterface.OnDismissListener {
         @Override
         public void onDismiss(DialogInterface dialog) {
            // Hands the activity's own launch intent back with RESULT_OK, so the caller learns
            // that the manager change went through.
            Intent intent = getActivity().getIntent();
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
         }
      }
   }

   /**
    * memberId comes from the row whose menu was used; the reply is handled under case 16403.
    */
   private void requestChangeHost(int memberId) {
      TALKTasRequester requester = new PROJT0013Requester(mContext, mProjectId, memberId, mHandler);
      requester.makeTasRequest();
      onProtocolResult(requester);
   }

   private void checkFinishing() {
      checkActivityFinishing();
   }

   private void initData() {
   }

   /**
    * memberId comes from the row whose menu was used; the reply is handled under case 16402.
    */
   private void requestMemberExport(int memberId) {
      TALKTasRequester requester = new PROJT0012Requester(mContext, mProjectId, memberId, mHandler);
      requester.makeTasRequest();
      onProtocolResult(requester);
   }

   /**
    * 멤버 리스트 확인
    */
   private void onMemberListReceived(PROJT0010Requester requester) {
      AppLogger.error(TAG, "PROJT0010 recv. success");

      AppLogger.error(TAG, "....isHost:" + requester.getIsHost());
      mIsHost = requester.getIsHost();
      // Add-button visibility is set again here, alongside the host flag from the reply.
      mAddMemberBtn.setVisibility(mIsShowBtnAddMember && !mIsShowCheck ? View.VISIBLE : View.GONE);

      AppLogger.error(TAG, "getProjectMemberListCount:" + requester.getProjectMemberListCount());

      mProjectMemberArrList.clear();
      mCheckedMemberArrList.clear();
      if (requester.getProjectMemberListCount() > 0) {
         mMemberIds = new String[requester.getProjectMemberListCount()];
         AppLogger.error(TAG, "....isHost:" + requester.getIsHost());

         for (int idx = 0; idx < requester.getProjectMemberListCount(); idx++) {
            ProjectMemberItem item = requester.getProjectMemberListItem(idx);

            mMemberIds[idx] = "" + item.userId;
            mProjectMemberArrList.add(item);

            // 멤버 정보를 선택 정보로 설정 처리
            OrgMember orgMember = new OrgMember();
            orgMember.setName(item.name);
            orgMember.setId(item.userId);
            orgMember.setName(item.name);
            orgMember.setPosition(item.position);
            orgMember.setDeptName(item.deptName);
            orgMember.setCompany(item.company);
            orgMember.setPictureUrl(item.pictureUrl);

            mCheckedMemberArrList.add(orgMember);
         }

         // A new adapter is created on each reply, wrapping the same mProjectMemberArrList object.
         adapter = new MemberAdapter(mContext
               , R.layout.item_member
               , mProjectMemberArrList);
         mMemberListView.setAdapter(adapter);

         updateTitle(mProjectMemberArrList.size());
      }

      // Sent after every successful list reply, including an empty one.
      UpdateManager.getInstance().notifyUpdate(524322, 0, 0, null, null);
   }

   @Override
   protected void initViews() {
      // Shows the count passed in the arguments until the list reply calls updateTitle again.
      updateTitle(mProjectMemberCnt);
   }

   /**
    * Closes the screen when one of two update codes arrives for the room tracked in mRoom; other
    * codes, or other keys, are ignored.
    */
   @Override
   public void onUpdate(int code, int key, int status, Object param1, Object param2) {
      // 현재 대화방이 삭제된 경우 화면 종료
      if(mRoom != null && mRoom.messageId == key){
         if(code == 1049873
               || code == 1049888){
            // finish is posted with runOnUiThread so that it runs on the main thread, whatever
            // thread delivers the update.
            getActivity().runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  AppLogger.debug(TAG, "****** TALK_ROOM_INFO_DELETE *****");
                  getActivity().finish();
               }
            });
            return;
         }
      }
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);

      initViews();
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);

      switch (requestCode) {
         case REQUEST_ORGANIZATION: {
            if (resultCode == Activity.RESULT_OK) {
               // 선택된 대상이 있는 경우 그걸 가져옴
               mCheckedMemberArrList = data.getParcelableArrayListExtra("SELECT_LIST");

               List<Recipient> mpRecipients = RecipientConverter.toRecipientInfos(mCheckedMemberArrList);

               if (mpRecipients != null) {
                  // This local string shadows the mMemberIds field, which stays unchanged.
                  String mMemberIds = "";
                  // Example: ids 7, 12 and 30 are joined as "7,12,30"; an empty id counts as a
                  // first entry only while the string is still empty.
                  for (Recipient info : mpRecipients) {
                     if (!TextUtils.isEmpty(mMemberIds)) {
                        mMemberIds += ",";
                        mMemberIds += info.id;
                     } else {
                        mMemberIds = info.id;
                     }
                  }

                  // Collapses a double comma left by an empty id, for example "7,,12" becomes
                  // "7,12".
                  mMemberIds = mMemberIds.replaceAll(",,", ",").trim();

                  // An empty result is not wrapped in brackets and is still sent as an empty
                  // string.
                  if (!TextUtils.isEmpty(mMemberIds)) {
                     mMemberIds = "[" + mMemberIds + "]";
                  }

                  TALKTasRequester requester = new PROJT0011Requester(mContext, mProjectId, mMemberIds, mHandler);
                  requester.makeTasRequest();
                  onProtocolResult(requester);
               }
            }
            break;
         }
      }
   }

   @Override
   public void onClick(View view) {

      if (view.getId() == R.id.letter_write_back_btn) {
         getActivity().finish();
      } else if (view.getId() == R.id.letter_read_target_add) {
         openOrganizationTree();
      } else if (view.getId() == R.id.btn_complete) {
         // 권한 변경처리
         AppLogger.debug(TAG, "mCompleteBtn");
         // Acts only when the button is enabled, check mode is on and a row is checked, so
         // mCheckedPosition is a valid index inside the branch.
         if(mCompleteBtn.isEnabled() && mIsShowCheck && mCheckedPosition != -1){
            if(mIsTopicManager){
               AppLogger.debug(TAG, "mCompleteBtn : mCheckedUserId::" + mCheckedUserId + ", changedManageerId:" + mProjectMemberArrList.get(mCheckedPosition).userId + ", mCheckedIndex:" + mCheckedPosition);

               // The change is offered only when the chosen row's userId differs from
               // mCheckedUserId.
               if(mCheckedUserId != mProjectMemberArrList.get(mCheckedPosition).userId){
                  final int changedManageerId = mProjectMemberArrList.get(mCheckedPosition).userId;
                  // The manager-change request is made from the dismiss listener of the custom
                  // confirm dialog.
                  mDialogManager.showCustomConfirm(mContext.getResources().getString(R.string.PROJECT_TOPIC_MANAGER_CHANGED2)
                        , new DialogInterface.OnDismissListener() {
                           @Override
                           public void onDismiss(DialogInterface dialog) {
                              requestTopicManagerChange(changedManageerId);
                           }
                        }, mContext.getResources().getString(R.string.PROJECT_SUB_TITLE_TOPIC_EDIT_BASIC_INFO)
                        , null
                        , mContext.getResources().getString(R.string.COMMON_CANCEL));
               }
            }else {
               AppLogger.debug(TAG, "mCompleteBtn complete mCheckedIndex:" + mCheckedPosition);
               // The chosen ProjectMemberItem is returned under PROJECT_CHECKED_MEMBER in the
               // activity's own intent.
               Intent intent = getActivity().getIntent();
               intent.putExtra("PROJECT_CHECKED_MEMBER", mProjectMemberArrList.get(mCheckedPosition));

               getActivity().setResult(Activity.RESULT_OK, intent);
               getActivity().finish();
            }
         }
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      Bundle extraData = getArguments();
      if (extraData != null) {
         mProjectId             = extraData.getInt("PROJECT_ID", 0);
         mTopicId               = extraData.getInt("PROJECT_TOPIC_ID", 0);
         mProjectMemberCnt      = extraData.getInt("PROJECT_MEMBER_COUNT", 0);
         mIsShowBtnAddMember    = extraData.getBoolean("PROJECT_ADDABLE_MEMBER", false);
         mIsShowCheck           = extraData.getBoolean("PROJECT_CHECKABLE_MEMBER", false);
         mCheckedUserId         = extraData.getInt("PROJECT_CHECKED_USERID", 0);
         // Any status other than 0 marks the project as not ongoing, which hides the row menus.
         mIsIngProject          = extraData.getInt("PROJECT_STATUS", 0) == 0;

         mTopicMemberTitle      = extraData.getString("PROJECT_TOPIC_MEMBER_TITLE");
         mIsTopicManager        = extraData.getBoolean("PROJECT_TOPIC_CHANGE_RIGHT");

         AppLogger.debug(TAG, "received mProjectId:" + mProjectId + ", mProjectMemberCnt:" + mProjectMemberCnt + ", isShowBtnAddMember:" + mIsShowBtnAddMember + ", isShowCheck:" + mIsShowCheck + ", mCheckedUserId:" + mCheckedUserId + ", isIngProject:" + mIsIngProject);

         if (mProjectId > 0 ) requestProjectMemberList();
      }
   }

   @Override
   public void onResume() {
      super.onResume();
   }

   public boolean onTouch(View v, MotionEvent event) {
      return false;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View retView = inflater.inflate(R.layout.fragment_common_member, container, false);
      // Write back button click event
      retView.findViewById(R.id.letter_write_back_btn).setOnClickListener(this);
      // 기본정보 View 초기화
      mTitleTv = (TextView) retView.findViewById(R.id.letter_write_title);
      // 인원 추가 버튼
      mAddMemberBtn = (Button) retView.findViewById(R.id.letter_read_target_add);
      mAddMemberBtn.setVisibility(mIsShowBtnAddMember && !mIsShowCheck ? View.VISIBLE : View.GONE);
      mAddMemberBtn.setOnClickListener(this);
      // 선택완료 버튼 뷰
      mCompleteBtn = (Button) retView.findViewById(R.id.btn_complete);
      mCompleteBtn.setVisibility(mIsShowCheck ? View.VISIBLE : View.GONE);
      mCompleteBtn.setOnClickListener(this);
      mCompleteBtn.setEnabled(false);
      // The tab container and the done-check frame are hidden on this screen.
      retView.findViewById(R.id.tab_container).setVisibility(View.GONE);
      retView.findViewById(R.id.done_check_frame).setVisibility(View.GONE);
      // ListView 초기화
      mMemberListView = (ListView) retView.findViewById(R.id.letter_read_target_listview);

      return retView;
   }

   /**
    * Reads mItems, the same list object the fragment fills, for its items and count, and binds
    * each row through a MemberViewHolder.
    */
   class MemberAdapter extends ArrayAdapter<ProjectMemberItem> {

      private final int mResId;
      private final LayoutInflater mInflater;
      private List<ProjectMemberItem> mItems;

      public MemberAdapter(Context context, int textViewResourceId, List<ProjectMemberItem> objects) {
         super(context, textViewResourceId, objects);

         mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         mResId = textViewResourceId;
         mItems = objects;
      }

      public ProjectMemberItem getItem(int position) {
         return mItems.get(position);
      }

      public int getCount() {
         return mItems.size();
      }

      public long getItemId(int position) {
         return 0;
      }

      @Override
      public View getView(final int position, View convertView, final ViewGroup parent) {
         final ProjectMemberItem item = mItems.get(position);

         MemberViewHolder memberViewHolder;
         if (convertView == null) {
            convertView = mInflater.inflate(mResId, parent, false);
            memberViewHolder = new MemberViewHolder();
            memberViewHolder.mPositionName = (TextView) convertView.findViewById(R.id.pname);
            memberViewHolder.mCompanyName = (TextView) convertView.findViewById(R.id.cname);
            memberViewHolder.mProfileImage = (RoundedImageView) convertView.findViewById(R.id.profile_image);
            memberViewHolder.mHostImg = (ImageView) convertView.findViewById(R.id.host_img);
            memberViewHolder.mManagedImg = (ImageView) convertView.findViewById(R.id.member_managed_img);
            memberViewHolder.mBadge = (ImageView) convertView.findViewById(R.id.badge_manager);
            memberViewHolder.mStatusImg = (ImageView) convertView.findViewById(R.id.status);
            memberViewHolder.mPopupMenuImg = (ImageView) convertView.findViewById(R.id.popup_menu);
            memberViewHolder.mMemberItem = (LinearLayout) convertView.findViewById(R.id.member_item);
            memberViewHolder.mMemberCheck = (LinearLayout) convertView.findViewById(R.id.member_check);
            memberViewHolder.mCheck = (CheckBox) convertView.findViewById(R.id.checkbox);
            memberViewHolder.mMeTag = convertView.findViewById(R.id.me_tag);

            convertView.setTag(memberViewHolder);
         } else {
            memberViewHolder = (MemberViewHolder) convertView.getTag();
         }

         // Example: department "D" and company "C" give "D / C"; when one of them is empty the two
         // are simply joined, giving the other alone.
         String positionName = item.name + " " + item.position;
         String companyName = "";

         if(!TextUtils.isEmpty(item.deptName) && !TextUtils.isEmpty(item.company)) {
            companyName = item.deptName + " / " + item.company;
         } else {
            companyName = item.deptName + item.company;
         }

         memberViewHolder.mPositionName.setText(positionName);
         memberViewHolder.mCompanyName.setText(companyName);
         ImageUtilKt.updateRowImageAsync(memberViewHolder.mProfileImage
               , item.pictureUrl
               , R.drawable.profile_img);

         // Shows the checkbox area only in check mode.
         memberViewHolder.mMemberCheck.setVisibility(mIsShowCheck ? View.VISIBLE : View.GONE);

         // Shows the me tag on every userType 2 row, and on a userType 1 row only when its userId
         // equals sessionFlag.
         memberViewHolder.mMeTag.setVisibility(item.userType == 2
               || item.userType == 1 && item.userId == sessionFlag
               ? View.VISIBLE
               : View.GONE);

         // 멤버 유형별 아이콘 및 팝업 메뉴 표시
         if(item.userType == 1){
            memberViewHolder.mHostImg.setVisibility(View.VISIBLE);
            memberViewHolder.mPopupMenuImg.setVisibility(View.GONE);
         }else if(item.userType == 2){
            memberViewHolder.mHostImg.setVisibility(mIsHost ? View.VISIBLE : View.GONE);
            memberViewHolder.mPopupMenuImg.setVisibility((mIsHost && mIsIngProject && !mIsShowCheck) ? View.VISIBLE : View.GONE);
         } else if(item.userType == 3){
            memberViewHolder.mHostImg.setVisibility(View.GONE);
            memberViewHolder.mPopupMenuImg.setVisibility((mIsHost && mIsIngProject && !mIsShowCheck) ? View.VISIBLE : View.GONE);
         }

         // The managed icon is hidden first, then shown again outside check mode on the
         // preselected user's row, unless that row has userType 1.
         memberViewHolder.mManagedImg.setVisibility(View.GONE);
         if(mCheckedUserId > 0){
            if(mIsShowCheck){
               if(item.userId == mCheckedUserId){
                  // Applies the caller's preselection: this row becomes checked, the complete
                  // button is enabled, and the id is reset so the match is not applied again.
                  mCheckedPosition = position;
                  memberViewHolder.mCheck.setChecked(true);
                  mCompleteBtn.setEnabled(true);
                  mCheckedUserId = -1;
               }
            } else {
               if(item.userId == mCheckedUserId){
                  if(item.userType != 1)memberViewHolder.mManagedImg.setVisibility(View.VISIBLE);
               }
            }
         }

         final MemberViewHolder finalMemberViewHolder = memberViewHolder;
         // Resets the checkbox to match mCheckedPosition on reused views. It runs before the new
         // listener is attached, so a change here fires the listener left from the view's previous
         // bind.
         memberViewHolder.mCheck.setChecked(position == mCheckedPosition);
         // Every checked change redraws the list, and each redraw sets the other rows' boxes from
         // mCheckedPosition, which keeps the selection to a single row.
         memberViewHolder.mCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               notifyDataSetChanged();
            }
         });
         // When the checkbox itself is tapped, the box has already toggled by the time this runs,
         // so its new state decides the selection.
         memberViewHolder.mCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(finalMemberViewHolder.mCheck.isChecked()){
                  mCheckedPosition = position;
                  mCompleteBtn.setEnabled(true);
               } else {
                  mCheckedPosition = -1;
                  mCompleteBtn.setEnabled(false);
               }
            }
         });
         // Tapping the user's own picture (userId equal to sessionFlag) opens the profile settings
         // screen; any other member opens the detail dialog with an OrgMember carrying only type 0
         // and the id.
         memberViewHolder.mProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent = null;
               if(item.userId == sessionFlag){
                  intent = new Intent(mContext, SettingsMyProfileActivity.class);
               }else {
                  OrgMember memberInfo = new OrgMember();
                  memberInfo.setType((short) 0);
                  memberInfo.setId(item.userId);

                  intent = new Intent(mContext, OrganizationDetailDialog.class);
                  intent.putExtra("PROFILE_DATA", memberInfo);
                  intent.putExtra("IS_TALK_DISABLE", false);
                  intent.putExtra("IS_LOCAL", false);
               }
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
               startActivity(intent);
            }
         });

         // A new listener is built on each bind so that it captures this bind's position and item.
         MemberItemClickListener listener = new MemberItemClickListener(finalMemberViewHolder, position, item);
         memberViewHolder.mMemberItem.setOnClickListener(listener);

         return convertView;
      }

      /**
       * Row tap handler. In check mode it toggles the row's checkbox; otherwise it opens the
       * host-change / export menu for that row's member.
       */
      class MemberItemClickListener implements View.OnClickListener {
         private final MemberViewHolder mHolder;
         private final int mPosition;
         private final ProjectMemberItem mItem;

         MemberItemClickListener(MemberViewHolder holder, int position, ProjectMemberItem item){
            this.mHolder       = holder;
            this.mPosition     = position;
            this.mItem         = item;
         }
         @Override
         public void onClick(View v) {
            // 체크 처리
            if(mIsShowCheck) {
               // Toggling fires onCheckedChanged, which redraws the list; the lines below then
               // record the new selection.
               mHolder.mCheck.setChecked(!mHolder.mCheck.isChecked());
               if(mHolder.mCheck.isChecked()){
                  mCheckedPosition = mPosition;
                  mCompleteBtn.setEnabled(true);
               } else {
                  mCheckedPosition = -1;
                  mCompleteBtn.setEnabled(false);
               }
            } else {
               // 팝업 메뉴가 보이지 않을 경우 무시
               if(mHolder.mPopupMenuImg.getVisibility() != View.VISIBLE){
                  return;
               }

               // 프로젝트에 참여된 멤버일 경우만 PopupMenu가 실행
               List<ProjectMenuItem> listProjectMenuItem = new ArrayList();
               // Menu order matters: onItemSelected treats index 0 as the host change and index 1
               // as the export.
               listProjectMenuItem.add(ProjectMenuItem.CHANGE_HOST);
               listProjectMenuItem.add(ProjectMenuItem.EXPORT_MEMBER);

               String[] menuStringArr = new String[listProjectMenuItem.size()];
               for(int i=0; i<listProjectMenuItem.size(); i++) {
                  menuStringArr[i] = mContext.getString(listProjectMenuItem.get(i).labelResId);
               }

               // The dialog manager is created here if it is still null.
               if (mDialogManager == null) {
                  mDialogManager = new DialogManager(mContext);
               }
               mDialogManager.showMultiChoiceWithButtons(menuStringArr
                     , false
                     , new MemberActionDialogListener(this)
                     , mContext.getString(R.string.PROJECT_SUB_TITLE_MEMBER_CHANGE)
                     , mContext.getResources().getString(R.string.LETTER_SUB_TITLE_SELECT));
            }
         }

         /**
          * Links back to the row's MemberItemClickListener so the confirm listeners can reach the
          * member's userId.
          */
         class MemberActionDialogListener implements ListDialog.ItemSelectListener {
            private final MemberItemClickListener mListener;

            MemberActionDialogListener(MemberItemClickListener listener){
               this.mListener = listener;
            }
            @Override
            public void onItemSelected(View view, int position, Object obj) {
               AppLogger.error(TAG, "project onLongClick :" + position);

               // Each choice first asks for confirmation; the request itself is sent from the
               // confirm dialog's dismiss listener.
               if (position == 0) {
                  // 호스트 변경
                  mDialogManager.showConfirm(getString(R.string.PROJECT_SUBTITLE_CHANGE_HOST_CONTENT), new HostChangeConfirmListener(this));
               } else if (position == 1) {
                  // 멤버 내보내기
                  mDialogManager.showConfirm(getString(R.string.PROJECT_SUBTITLE_EXPORT_MEMBER_CONTENT), new MemberExportConfirmListener(this));
               }
            }
            /**
             * On dismiss, requests a host change to the user of the row whose menu was opened.
             */
            class HostChangeConfirmListener implements DialogInterface.OnDismissListener {
               private final MemberActionDialogListener mListener;

               HostChangeConfirmListener(MemberActionDialogListener listener){
                  this.mListener = listener;
               }
               @Override
               public void onDismiss(DialogInterface dialog) {
                  requestChangeHost(mListener.mListener.mItem.userId);
               }
            }
            /**
             * On dismiss, requests an export of the user of the row whose menu was opened.
             */
            class MemberExportConfirmListener implements DialogInterface.OnDismissListener {
               private final MemberActionDialogListener mListener;

               MemberExportConfirmListener(MemberActionDialogListener listener){
                  this.mListener = listener;
               }
               @Override
               public void onDismiss(DialogInterface dialog) {
                  requestMemberExport(mListener.mListener.mItem.userId);
               }
            }
         }
      }
   }

   /**
    * Child views of one member row, looked up once when the row is inflated and stored as its tag.
    */
   public class MemberViewHolder {
      public TextView mPositionName;
      public TextView mCompanyName;
      public ImageView mProfileImage;
      public ImageView mHostImg;
      public ImageView mStatusImg;
      public ImageView mPopupMenuImg;
      public ImageView mBadge;
      public LinearLayout mMemberItem;
      public LinearLayout mMemberCheck;
      public CheckBox mCheck;
      public ImageView mManagedImg;
      public View mMeTag;
   }
}
