/*
 * Shows and edits the signed-in user's own profile screen. onCreate loads a cached member record,
 * initViews renders it, and the server is then asked for fresh data. The user can rename themself,
 * change or reset the profile picture, open their own talk room and choose an auto-reply message.
 * Each server call is built as a requester that is given messageHandler, the ProfileHandler
 * created in the constructor. ProfileHandler receives the replies and calls back through the
 * package-level static helpers to store profileData, rebind views or apply auto-reply state. A
 * picture change runs as a chain of activity results: gallery pick or camera capture, then
 * CropImageActivity, then upload.
 */
package com.telvetia.mt.ui.settings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.telvetia.mt.R;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.constants.ImageUtilKt;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.FileUtils2;
import com.telvetia.mt.core.utils.KeyboardUtils;
import com.telvetia.mt.core.utils.StorageUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.protocol.COMMTasRequester;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.comm.CMINITIMGRequester;
import com.telvetia.mt.protocol.comm.CMREGUIMGRequester;
import com.telvetia.mt.protocol.comm.CMUSRUPT0Requester;
import com.telvetia.mt.protocol.talk.PPADDR002Requester;
import com.telvetia.mt.protocol.talk.PPROOM005Requester;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.cropimg.CropImageActivity;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.ui.mediabox.ProfileFileViewerActivity;
import com.telvetia.mt.ui.talk.TalkConversationActivity;

import java.io.File;
import java.util.Locale;

import talk.factory.TalkDAOFactory;

@SuppressLint("HandlerLeak")
public class MyProfileFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The tag is taken from SettingsMyProfileActivity's name, not this class, and ProfileHandler
     * logs under it through getLogTag.
     */
    private static final String TAG = SettingsMyProfileActivity.class.getSimpleName();
    /**
     * Both values are passed to PPROOM005Requester and compared in applyAutoReplySelection.
     * ProfileHandler passes the literals (short) 1 and (short) -1, so those must stay equal to
     * these constants.
     */
    private static final short ENABLE_TYPE = 1; // 자동회신 사용 요청
    private static final short DISABLE_TYPE = -1; // 자동회신 미사용 요청
    /**
     * Row chosen when the auto-reply checkbox is turned on without tapping a specific row.
     */
    private static final int DEFAULT_INDEX = 3; // default index
    /**
     * Absolute path of the camera capture file. It is set just before the camera is launched,
     * deleted once the crop result arrives, and carried across recreation under "imagePath".
     */
    private String __imagePath;
    private View mainView;
    private ScrollView contentScrollView;
    private RoundedImageView profileImage;
    private CheckBox autoReplyCheckBox;
    /**
     * Room passed in the "ROOM_INFO" argument; onUpdate closes the activity when a matching room
     * update arrives.
     */
    private TalkRoom roomInfo;
    private ImageView netStatusState;
    private ImageView netStatusIcon;

    /**
     * Own member record. It is read from the local DAO in onCreate and stays null if that read
     * fails. ProfileHandler replaces it after each successful server fetch.
     */
    private OrgMember profileData = null;
    /**
     * Image being picked or captured. For the camera it is the FileProvider Uri of __imagePath,
     * set before launch and restored from saved state.
     */
    private Uri profileImageUri = null;

    private AutoReplyAdapter autoReplyAdapter = null;
    private ListView autoReplyListView = null;
    /**
     * Loaded from a string-array resource in onCreate. The adapter, the click handlers and
     * applyAutoReplySelection all index into it.
     */
    private String[] autoReplyStrings = null;
    /**
     * An empty string means auto-reply is off. The value is mirrored into the session, and
     * bindProfileViews uses it to set the checkbox and list visibility.
     */
    private String selectedReply = "";

    /**
     * Shared with AutoReplyAdapter: the row whose position equals this value is drawn checked.
     */
    private int selectedIndex = DEFAULT_INDEX;

    private Dialog dialog = null;

    public MyProfileFragment() {
        // The handler must exist before any requester is built, because every request method
        // passes messageHandler on.
        messageHandler = new ProfileHandler(this);
    }

    /**
     * Asks the server to reset the picture to its default, but only when a picture URL is present.
     * ProfileHandler expects the reply as a CMINITIMGRequester under case 4113, and on success it
     * broadcasts the new URL as update type 4115.
     */
    private void requestInitImage() {
        if (!StringUtils3.isEmpty(profileData.getPictureUrl())) {
            dialogManager.showProgressDialog();
            COMMTasRequester profileImageInit = new CMINITIMGRequester(context, messageHandler);
            profileImageInit.makeTasRequest();
            onProtocolResult(profileImageInit);
        }
    }

    /**
     * Fetches the user's own address entry together with the stored auto-reply choice.
     * ProfileHandler case 12291 applies the auto-reply, replaces profileData, saves it to the DAO
     * and rebinds the views.
     */
    private void requestUserInfo() {
        dialogManager.showProgressDialog();
        TALKTasRequester userInfo = new PPADDR002Requester(context, BaseFragment.sessionFlag, messageHandler);
        userInfo.makeTasRequest();
        onProtocolResult(userInfo);
    }

    /**
     * Uploads the cropped image file. ProfileHandler case 4112 deletes the file at the request's
     * path whether or not the upload succeeds.
     */
    private void uploadProfileImage(String filePath) {
        dialogManager.showProgressDialog();
        COMMTasRequester registerImage = new CMREGUIMGRequester(context, filePath, messageHandler);
        registerImage.makeTasRequest();
        onProtocolResult(registerImage);
    }

    /**
     * Applies an auto-reply state, usually one confirmed by the server. Disabling clears the
     * message in both the field and the session. Enabling stores the chosen string, checks its row
     * and scrolls so the list is in view.
     */
    private void applyAutoReplySelection(short type, int index) {
        // Only the upper bound is clamped. For example, with four strings an index of 7 becomes 3.
        if (index >= autoReplyStrings.length) {
            index = autoReplyStrings.length - 1; // 오류시 마지막 문자로 설정
        }
        // In the disable path the index is still stored, so the handler's -1 matches no adapter
        // position and no row is drawn checked.
        if (type == DISABLE_TYPE) {
            autoReplyCheckBox.setChecked(false);
            autoReplyListView.setVisibility(View.GONE);
            selectedIndex = index;
            selectedReply = "";
            session.setAutoReplyMessage(selectedReply);
            return;
        }
        selectedIndex = index;
        // The message saved in the session is the display string itself, not its index.
        selectedReply = autoReplyStrings[selectedIndex];
        session.setAutoReplyMessage(selectedReply);
        autoReplyCheckBox.setChecked(true);
        autoReplyListView.setVisibility(View.VISIBLE);
        autoReplyAdapter.selectItem(selectedIndex);
        // The list has just been made visible. Posting the scroll defers it until after layout, so
        // that fullScroll reaches the list's new bottom edge.
        contentScrollView.post(new Runnable() {
            @Override
            public void run() {
                if (StringUtils3.isEmpty(selectedReply)) {
                    contentScrollView.scrollTo(0, 0);
                } else {
                    contentScrollView.fullScroll(View.FOCUS_DOWN);
                }
            }
        });
    }

    /**
     * Gives a ListView nested inside the ScrollView its full content height so it does not scroll
     * by itself. Each row is measured and the divider heights are added. For example, four 48px
     * rows with a 1px divider give 4×48 + 3×1 = 195px. The adapter must already be set, or nothing
     * changes.
     */
    private void setListViewHeight(ListView listView) {
        Adapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
            // without any parent constraint.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();

    }

    /**
     * These package-level static helpers are ProfileHandler's only way to reach the fragment's
     * private fields and methods, since it is a separate class in the same package.
     */
    static OrgMember getProfileData(MyProfileFragment fragment) {
        return fragment.profileData;
    }

    static ScrollView getScrollView(MyProfileFragment fragment) {
        return fragment.contentScrollView;
    }

    static void setProfileData(MyProfileFragment fragment, OrgMember profileData) {
        fragment.profileData = profileData;
    }

    static void refreshProfileView(MyProfileFragment fragment) {
        fragment.bindProfileViews();
    }

    static void applyAutoReply(MyProfileFragment fragment, short type, int index) {
        fragment.applyAutoReplySelection(type, index);
    }

    static String getLogTag() {
        return TAG;
    }

    /**
     * Forwards to the core BaseFragment.sendUpdate. ProfileHandler sends type 4115 through it with
     * the new picture URL, and onUpdate below handles that type.
     */
    static void dispatchUpdate(int type, int messageId, int subType, Object value, Object user) {
        com.telvetia.mt.core.ui.BaseFragment.sendUpdate(type, messageId, subType, value, user);
    }

    /**
     * Adapter over autoReplyStrings. Each row's check mark is driven by the outer selectedIndex
     * rather than by the ListView's own choice state.
     */
    private class AutoReplyAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater = null;


        public AutoReplyAdapter(Context context) {
            mLayoutInflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            // Moves selectedIndex to the position of the reply loaded from the session. If several
            // strings match, the last one wins. If none match, the previous value is kept, which
            // is DEFAULT_INDEX on first creation.
            for (int i = 0; i < autoReplyStrings.length; i++) {
                if (autoReplyStrings[i].equals(selectedReply)) {
                    selectedIndex = i;
                }
            }
        }

        /**
         * Changes the shared index and redraws, so the check mark moves to the new row.
         */
        public void selectItem(int position) {
            selectedIndex = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return autoReplyStrings.length;
        }

        @Override
        public Object getItem(int position) {
            // Rows are built by position straight from autoReplyStrings, so no item object is
            // exposed here.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so the checkbox below is set in both branches to clear any
            // state left from the row's earlier position.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.list_item_auto_reply, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.auto_reply_value);
            textView.setText(autoReplyStrings[position]);

            if (position == selectedIndex) {
                ((CheckBox) convertView.findViewById(R.id.auto_reply_checkbox)).setChecked(true);
            } else {
                ((CheckBox) convertView.findViewById(R.id.auto_reply_checkbox)).setChecked(false);
            }

            return convertView;
        }

    }

    /**
     * Copies profileData into the header, contact and status views. It needs onCreateView to have
     * run and profileData to be non-null.
     */
    private void bindProfileViews() {
        ImageUtilKt.updateRowImageAsync(profileImage, profileData.getPictureUrl(),
                R.drawable.default_profile);
        ((TextView) mainView.findViewById(R.id.profile_full_name)).setText(StringUtils3.nullToEmpty(profileData.getFullDisplayName()));
        ((TextView) mainView.findViewById(R.id.profile_company_name)).setText(StringUtils3.nullToEmpty(profileData.getCompany()));
        ((TextView) mainView.findViewById(R.id.profile_dept_name)).setText(StringUtils3.nullToEmpty(profileData.getParentName()));
        ((TextView) mainView.findViewById(R.id.profile_name2)).setText(profileData.getNickname());
        ((EditText) mainView.findViewById(R.id.profile_name)).setVisibility(View.INVISIBLE);
        ((EditText) mainView.findViewById(R.id.profile_name)).setText(profileData.getNickname());
        ((EditText) mainView.findViewById(R.id.profile_name)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        String cellString = StringUtils3.nullToEmpty(profileData.getMobile());

        AppLogger.error(TAG, "Country ISO = "+ Locale.getDefault().getCountry() );
        // The mobile number is formatted using the country of the device's default locale rather
        // than any country stored on the member.
        String locale = Locale.getDefault().getCountry();
        cellString = PhoneNumberUtils.formatNumber(cellString, locale);

        ((TextView) mainView.findViewById(R.id.profile_employee_no)).setText(profileData.getEmployeeNo());
        ((TextView) mainView.findViewById(R.id.profile_phone_number)).setText(cellString);
        ((TextView) mainView.findViewById(R.id.profile_tel_number)).setText(StringUtils3.nullToEmpty(profileData.getOffice()));
        ((TextView) mainView.findViewById(R.id.profile_extension_number)).setText(StringUtils3.nullToEmpty(profileData.getTask()));

        // A long address is broken onto two lines at the '@'. This happens only when the address
        // has an '@' and is at least 22 characters. For example, "abcdefghij@klmnopqrstu" (22
        // chars) becomes "abcdefghij" and "@klmnopqrstu" on separate lines. A 21-character address
        // stays on one line.
        String email = "";
        if (!StringUtils3.isEmpty(profileData.getEmail())) {
            String mailToken[] = profileData.getEmail().split("@");
            if (mailToken.length > 1 && profileData.getEmail().length() >= 22) {
                email = mailToken[0] + "\n" + "@" + mailToken[1];
            } else {
                email = profileData.getEmail();
            }
        }
        ((TextView) mainView.findViewById(R.id.profile_email)).setText(StringUtils3.nullToEmpty(email));

        // The checkbox and list visibility follow selectedReply, so this block must run after any
        // auto-reply change has been applied.
        if (StringUtils3.isEmpty(selectedReply)) {
            autoReplyCheckBox.setChecked(false);
            autoReplyListView.setVisibility(View.GONE);
        } else {
            autoReplyCheckBox.setChecked(true);
            autoReplyListView.setVisibility(View.VISIBLE);
        }

        // The status dot's drawable is tinted directly, so the layout must give netStatusState a
        // GradientDrawable or this cast throws.
        GradientDrawable bg = (GradientDrawable) netStatusState.getDrawable();

        // Any status outside 1 to 4, including 0, falls through to the terminate icon and colour.
        switch (profileData.getPcStat()) {
            case 1: //온라인
                netStatusIcon.setBackgroundResource(R.drawable.status_icon_online);
                bg.setColor(ContextCompat.getColor(context, R.color.user_status_online));
                break;
            case 2: //비번
                netStatusIcon.setBackgroundResource(R.drawable.status_icon_off_duty);
                bg.setColor(ContextCompat.getColor(context, R.color.user_status_off_duty));
                break;
            case 3: //오프라인
                netStatusIcon.setBackgroundResource(R.drawable.status_icon_offline);
                bg.setColor(ContextCompat.getColor(context, R.color.user_status_offline));
                break;
            case 4: //모바일
                netStatusIcon.setBackgroundResource(R.drawable.status_icon_mobile);
                bg.setColor(ContextCompat.getColor(context, R.color.user_status_mobile));
                break;
            default:
                netStatusIcon.setBackgroundResource(R.drawable.status_icon_terminate);
                bg.setColor(ContextCompat.getColor(context, R.color.user_status_terminate));
                break;
        }
    }

    /**
     * Sends the auto-reply choice to the server. The view changes only when ProfileHandler case
     * 12304 returns success and calls applyAutoReplySelection with the confirmed type and index.
     */
    private void sendAutoReplySetting(short type, int index) {
        dialogManager.showLoadingDialog(false);
        TALKTasRequester response = new PPROOM005Requester(context, type, index, messageHandler);
        response.makeTasRequest();
        onProtocolResult(response);
    }

    /**
     * Shows cached data at once when it is available, or a progress dialog when it is not. The
     * server refresh is requested in either case.
     */
    @Override
    protected void initViews() {
        if (profileData != null) {
            bindProfileViews();
        } else {
            dialogManager.showProgressDialog();
        }
        requestUserInfo();
    }


    @Override
    public void onUpdate(int type, int messageId, int subType, Object value, Object user) {
        super.onUpdate(type, messageId, subType, value, user);
        if (profileData == null) return;
        switch (type) {
            case 4115: // 프로필 이미지 변경
                // The new URL is saved to the local DAO before the image reloads. A save failure
                // is only logged.
                profileData.setPictureUrl((String) value);
                try {
                    TalkDAOFactory.addMemberInfo(profileData);
                } catch (DaoException e) {
                    if (AppLogger.isLogcatEnabled()) {
                        e.printStackTrace();
                    } else {
                        AppLogger.error(TAG, e.getMessage());
                    }
                }
                // The image is reset to the default first. The new URL is loaded half a second
                // later, and only if the activity still exists and is not finishing.
                profileImage.setImageResource(R.drawable.default_profile);
                getView().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ImageUtilKt.updateRowImageAsync(profileImage, profileData.getPictureUrl(),
                                    R.drawable.default_profile);
                        }
                    }
                }, 500);
                break;
            // For these two update types, the screen closes only when the update's messageId
            // equals the messageId of the room this fragment was opened with.
            case 1049873:
            case 1049888:
                if (roomInfo == null || roomInfo.messageId != messageId)
                    break;

                // Finishing is posted to the UI thread rather than done in place.
                this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppLogger.debug(TAG, "****** TALK_ROOM_INFO_DELETE *****");
                        getActivity().finish();
                    }
                });
                break;
            default:
                break;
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

            case 6401: //프로필 이미지 요청 결과 (앨범)
            case 6402: // (카메라)

                if (resultCode == Activity.RESULT_OK) {
                    // Only a gallery result carries its Uri in the intent. For the camera,
                    // profileImageUri was set before launch and possibly restored from saved
                    // state, so it is left as it is.
                    if (requestCode == 6401 && data != null) {
                        profileImageUri = data.getData();
                    }

                    if (profileImageUri == null) {
                        Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Intent cropperActivity = new Intent(context, CropImageActivity.class);
                    cropperActivity.putExtra("CROP_ACTIVITY_TITLE", context.getResources().getString(R.string.crop_profile_title));
                    cropperActivity.putExtra("CROP_ACTIVITY_BUTTON", context.getResources().getString(R.string.common_confirm_ko));
                    // Tells the cropper whether the source was the gallery, and passes the camera
                    // file path, which is null if no capture was made.
                    cropperActivity.putExtra("CROP_ACTIVITY_FROM_ALBUM", requestCode == 6401);
                    cropperActivity.putExtra("ImgPath", __imagePath);
                    cropperActivity.setData(profileImageUri);
                    AppLogger.error(TAG, "startActivityForResult ==> CropImageActivity");
                    startActivityForResult(cropperActivity, 12289);
                }

                break;

            case 12289: // 이미지 자르기 결과

                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The camera's temp capture, if any, is removed before upload. The cropped copy
                    // at "image-path" is uploaded and then deleted by ProfileHandler.
                    if (__imagePath != null) {
                        FileUtils2.deleteFileIfExists(__imagePath);
                        __imagePath = null;
                    }
                    // The cropper returns the path of its saved output under the "image-path"
                    // extra. That file is what gets uploaded.
                    String bitmapSavePath = data.getStringExtra("image-path");
                    if (bitmapSavePath == null) {
                        Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    uploadProfileImage(bitmapSavePath);
                }
                break;


            default:
                break;
        }

    }

    @Override
    public void onClick(View controlView) {
        // The back button hides the keyboard, then returns RESULT_OK with the activity's own
        // launch intent.
        if (controlView.getId() == R.id.top_left_button) { //뒤로 가기
            KeyboardUtils.hideKeyboard(context, mainView.findViewById(R.id.profile_name));
            this.getActivity().setResult(Activity.RESULT_OK, this.getActivity().getIntent());
            this.getActivity().finish();

        } else if (controlView.getId() == R.id.profile_edit) { // 이름수정
            EditText editName = (EditText) mainView.findViewById(R.id.profile_name);
            TextView name = (TextView) mainView.findViewById(R.id.profile_name2);
            // The button's tag switches between modes: "e" opens the name editor and "s" saves. A
            // null tag, or any tag other than "e" (ignoring case), takes the save branch.
            if ("e".equalsIgnoreCase((String) controlView.getTag())) {
                name.setVisibility(View.INVISIBLE);
                editName.setVisibility(View.VISIBLE);
                editName.setEnabled(true);
                editName.setFocusableInTouchMode(true);
                editName.setCursorVisible(true);
                editName.requestFocus();


                // Puts the cursor after any existing text.
                if (editName.getText().length() != 0) {
                    editName.setSelection(editName.getText().length());
                }

                KeyboardUtils.showKeyboard( context);

                controlView.setTag("s");
                controlView.setBackgroundResource(R.drawable.head_status_edit_ok_btn);
            } else {
                //이름 수정 요청
                COMMTasRequester request = new CMUSRUPT0Requester(
                        context
                        , messageHandler
                        , ((EditText) mainView.findViewById(R.id.profile_name)).getText().toString()
                );
                // The displayed name is replaced immediately after the request is sent, not when
                // the server replies.
                request.makeTasRequest();
                onProtocolResult(request);
                name.setText(editName.getText());
                name.setVisibility(View.VISIBLE);
                editName.setVisibility(View.INVISIBLE);
                editName.setEnabled(false);
                editName.setFocusable(false);
                editName.setFocusableInTouchMode(false);

                controlView.setTag("e");
                controlView.setBackgroundResource(R.drawable.head_status_edit_btn);
            }
        } else if (controlView.getId() == R.id.top_right_button) { // 쪽지
            try {
                // The user's own talk room is looked up by fixed ids and the session flag. If no
                // room is found, the conversation opens with only the IS_MYTALK flag.
                TalkRoom talkRoom = TalkDAOFactory.getRoomInfoByIds(
                        50
                        , 50
                        , BaseFragment.sessionFlag
                );

                Intent intent = new Intent(context, TalkConversationActivity.class);
                // NEW_TASK together with CLEAR_TOP reuses an existing conversation activity if one
                // is in the task, clearing the activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("IS_MYTALK", true);
                if (talkRoom != null) {
                    intent.putExtra("ROOM_INFO", talkRoom);
                }
                startActivity(intent);

            } catch (DaoException e) {
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }
        } else if (controlView.getId() == R.id.profile_picture) { //프로필 사진 보기
            // The viewer opens only for a real picture, meaning a non-empty URL that does not
            // contain "?default". Its result code 6145 has no case in onActivityResult.
            if (!StringUtils3.isEmpty(profileData.getPictureUrl())
                    && (StringUtils3.isEmpty(profileData.getPictureUrl())
                    || profileData.getPictureUrl().indexOf("?default") <= -1)) {
                Intent profileDetail = new Intent(context, ProfileFileViewerActivity.class);
                profileDetail.putExtra("PROFILE_DATA", profileData);
                startActivityForResult(profileDetail, 6145);
            }
        } else if (controlView.getId() == R.id.call) { //프로필 사진 변경
            String title = context.getString(R.string.profile_photo_title);
            String[] profileOptions;
            // A custom picture gets the option list that includes a reset entry. Position 2 calls
            // requestInitImage, which does nothing when the URL is empty.
            if (!StringUtils3.isEmpty(profileData.getPictureUrl())
                    && profileData.getPictureUrl().indexOf("?default") == -1) {
                profileOptions = context.getResources().getStringArray(R.array.profile_photo_options_upload_init);
            } else {
                profileOptions = context.getResources().getStringArray(R.array.profile_photo_options_upload_only);

            }
            dialogManager.showListDialog(profileOptions
                    , false
                    , new ListDialog.ItemSelectListener() {

                        @Override
                        public void onItemSelected(View parent, int position, Object selectValue) {
                            if (position == 0) { // 내 Device 사진앨범에서 선택
                                // Picks the permission by SDK level: API 33 and above use
                                // READ_MEDIA_IMAGES, API 30 to 32 use READ_EXTERNAL_STORAGE, and
                                // older versions use WRITE_EXTERNAL_STORAGE.
                                String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                                        Manifest.permission.READ_MEDIA_IMAGES :
                                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ?
                                                Manifest.permission.READ_EXTERNAL_STORAGE :
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE;

                                requestPermission(permission, new PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        // The gallery is not opened when external storage is
                                        // unavailable.
                                        if (!StorageUtils.isExternalStorageAvailable()) {
                                            Toast.makeText(context, R.string.chat_sdcard_not_available, Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        Intent profileIntent = new Intent(Intent.ACTION_PICK);
                                        profileIntent.setType("image/*");
                                        AppLogger.error(TAG, "startActivityForResult ==> ACTION_PICK");
                                        startActivityForResult(profileIntent, 6401);
                                    }

                                    @Override
                                    public void onDenied() {

                                    }
                                });
                            } else if (position == 1) { // 내 Device 사진촬영
                                // Below API 30, write-storage access is requested together with
                                // camera access.
                                String[] cameraPermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                                        ? new String[]{Manifest.permission.CAMERA}
                                        : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                                requestMissingPermissions(cameraPermissions, new PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        Intent cropperActivity = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // The directory must exist before the capture file's Uri
                                        // is built. The file name is stamped with the current
                                        // millisecond, e.g. tmp_1700000000000.jpg.
                                        FileUtils2.makeDirectories(AppConfig.Config.StorageConfig.dcimDir);
                                        // get the Uri for the captured image
                                        String fileName = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
                                        File file = new File(AppConfig.Config.StorageConfig.dcimDir, fileName);

                                        // The authority is the package name plus ".provider",
                                        // which must match the FileProvider authority declared for
                                        // the app.
                                        profileImageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                                        // The path is kept so that the crop result can delete this
                                        // file and saved state can restore it.
                                        __imagePath = file.getAbsolutePath();

                                        cropperActivity.putExtra(MediaStore.EXTRA_OUTPUT, profileImageUri);
                                        cropperActivity.putExtra("return-data", true);
                                        // Limits the capture to 20 × 1024 × 1024 = 20971520 bytes.
                                        cropperActivity.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 20971520L);
                                        AppLogger.error(TAG, "startActivityForResult ==> ACTION_IMAGE_CAPTURE");
                                        startActivityForResult(cropperActivity, 6402);
                                    }

                                    @Override
                                    public void onDenied() {

                                    }
                                });
                            } else if (position == 2) { // 기본 이미지로 바꾸기

                                requestInitImage();

                            }
                        }
                    }
                    , title
                    , context.getResources().getString(R.string.common_cancel_ko)
            );
        } else if (controlView.getId() == R.id.check_notification) {
            // The click has already toggled the checkbox, so an unchecked box means the user
            // turned auto-reply off. The server is asked to disable it, or to enable it at
            // DEFAULT_INDEX.
            if (!autoReplyCheckBox.isChecked()) {
                sendAutoReplySetting(DISABLE_TYPE, -1);
            } else {
                sendAutoReplySetting(ENABLE_TYPE, DEFAULT_INDEX);
            }

        }
    }


    /**
     * Restores the camera state and the cached profile. The auto-reply strings and the session
     * message must load here, before onCreateView, because the adapter's constructor reads both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            profileImageUri = savedInstanceState.getParcelable("profileImageUri");
            __imagePath = savedInstanceState.getString("imagePath");
        }
        try {
            // Room id -1 selects the user's own member record. If the DAO throws, profileData
            // stays null and initViews shows a progress dialog until the server reply arrives.
            profileData = TalkDAOFactory.getMemberInfoInRoom(-1, BaseFragment.sessionFlag);
        } catch (DaoException e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
        }
        if (getArguments() != null) {
            roomInfo = getArguments().getParcelable("ROOM_INFO");
        }

        autoReplyStrings = context.getResources().getStringArray(R.array.security_settings_auto_reply);
        selectedReply = session.getAutoReplyMessage();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.profile, container, false);

        ((TextView) mainView.findViewById(R.id.header_title)).setText(R.string.cell_profile);
        LinearLayout linearLayout = (LinearLayout) mainView.findViewById(R.id.header_buttons);
        // Removes the header button group's right margin.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        layoutParams.rightMargin = 0;
        linearLayout.setLayoutParams(layoutParams);

        mainView.findViewById(R.id.top_left_button).setOnClickListener(this);
        mainView.findViewById(R.id.top_right_button).setVisibility(View.VISIBLE);
        mainView.findViewById(R.id.top_right_button).setOnClickListener(this);
        mainView.findViewById(R.id.profile_edit).setOnClickListener(this);
        profileImage = (RoundedImageView) mainView.findViewById(R.id.profile_image);
        autoReplyCheckBox = (CheckBox) mainView.findViewById(R.id.check_notification);
        autoReplyCheckBox.setOnClickListener(this);
        mainView.findViewById(R.id.profile_picture).setOnClickListener(this);

        mainView.findViewById(R.id.call).setOnClickListener(this);
        // Creating the adapter aligns selectedIndex with the session message, so it must come
        // after onCreate has loaded autoReplyStrings and selectedReply.
        autoReplyAdapter = new AutoReplyAdapter(context);
        autoReplyListView = (ListView) mainView.findViewById(R.id.notification_list);
        autoReplyListView.setAdapter(autoReplyAdapter);
        autoReplyListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        autoReplyListView.setOnItemClickListener(this);
        // Must run after setAdapter, because it measures the adapter's rows.
        setListViewHeight(autoReplyListView);

        contentScrollView = (ScrollView) mainView.findViewById(R.id.scrollView1);
        // The initial scroll is posted until after the first layout. It shows the top when
        // auto-reply is off and the bottom, where the list is, when it is on.
        contentScrollView.post(new Runnable() {
            @Override
            public void run() {
                if (StringUtils3.isEmpty(selectedReply)) {
                    contentScrollView.scrollTo(0, 0);
                } else {
                    contentScrollView.fullScroll(View.FOCUS_DOWN);
                }
            }
        });

        netStatusIcon = ((ImageView) mainView.findViewById(R.id.netStatusIcon));
        netStatusState = ((ImageView) mainView.findViewById(R.id.netStatusState));

        return mainView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Dismisses any dialog still held in the field before the views go away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a row only sends the request. The check mark moves after the server confirms.
        sendAutoReplySetting(ENABLE_TYPE, position);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * Saves the camera Uri and path so that the capture result can still find its file if the
     * fragment is recreated while the camera is open.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("profileImageUri", profileImageUri);
        outState.putString("imagePath", __imagePath);
    }

}
