/*
 * Shows one organization member's profile card and acts on it: dialing, texting, emailing, opening
 * a chat, writing a letter and adding or removing the member as a favorite. onCreate reads the
 * member, the room and the mode flags from the arguments. onCreateView then inflates one of two
 * layouts, chosen by the receive-only flag, and onActivityCreated binds the argument profile at
 * once through initViews. Unless the member is local, initViews also sends a user-info request;
 * its reply reaches OrganizationDetailHandler, which replaces the profile and calls bindViews
 * again. Favorite requests follow the same handler path, and the host activity is finished on
 * landscape size, on menu code 4102 and on the room codes that match roomInfo.
 */
package com.telvetia.mt.ui.organization;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import annotations.NotNullValue;

import com.telvetia.mt.R;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.dto.protocol.ProtocolCode;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.PPADDR002Requester;
import com.telvetia.mt.protocol.talk.PPFVRT002Requester;
import com.telvetia.mt.protocol.talk.PPFVRT003Requester;
import com.telvetia.mt.protocol.talk.WPROOM002Requester;
import com.telvetia.mt.repository.LetterRepository;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.ui.letter.LetterWriteActivity;
import com.telvetia.mt.ui.mediabox.ProfileFileViewerActivity;
import com.telvetia.mt.ui.talk.TalkConversationActivity;
import com.telvetia.mt.utils.img.ImageLoader;

import app.letter.model.LetterUser;

import java.util.ArrayList;
import java.util.Arrays;

public class OrganizationDetailFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = OrganizationDetailDialog.class.getSimpleName();

    /**
     * Request types passed to callPhone: 100 dials the mobile number and 101 the office number.
     * The call-list dialog also stores them, one per row.
     */
    private static final int REQUEST_CALL_PHONE = 100;
    private static final int REQUEST_CALL_MOBILE = 101;

    private static final int NO_VALUE = -1;

    private ImageView profileImage;
    private TextView nameText;
    private TextView phoneText;
    private TextView mobileText;
    private LinearLayout callPhoneButton;
    private LinearLayout callMobileButton;
    private TextView positionText;
    private TextView departmentText;
    private TextView titleText;
    private TextView emailText;
    private LinearLayout chatLayout;
    private ImageView chatIcon;
    private TextView chatText;
    private LinearLayout smsLayout;
    private ImageView smsIcon;
    private TextView smsText;
    private LinearLayout callLayout;
    private ImageView callIcon;
    private TextView callText;
    private LinearLayout emailLayout;
    private ImageView emailIcon;
    private TextView emailLabel;

    private LinearLayout addFavoriteLayout;
    private LinearLayout removeFavoriteLayout;

    private TextView nameTextReceive;
    private TextView emailTextReceive;
    private LinearLayout emailLayoutReceive;

    private ImageView colorIndicator;
    private ImageView typeIcon;

    private View favoriteButton;

    /**
     * Mode flags read from the arguments. Receive-only picks the send-detail layout and its branch
     * of bindViews. Local skips the server refresh and hides the favorite controls. Talk-disabled
     * leaves the chat action visible but disabled.
     */
    private boolean isReceiveOnly;
    private boolean isLocal;
    private boolean isTalkDisabled;

    /**
     * Member being shown. It starts as the argument copy and is replaced with the server's reply
     * by the handler, so bindViews may run twice for one card.
     */
    private OrgMember profile;
    /**
     * Room the card was opened from, possibly null; onUpdate compares its messageId with the
     * update's first argument.
     */
    private TalkRoom roomInfo;

    /**
     * The handler is built here so it exists before initViews sends any request; it keeps this
     * fragment so it can call back into it.
     */
    public OrganizationDetailFragment() {
        messageHandler = new OrganizationDetailHandler(this);
        isReceiveOnly = false;
        isLocal = false;
        isTalkDisabled = false;
        profile = null;
    }

    /**
     * Package-private hooks that let OrganizationDetailHandler log under this tag and broadcast
     * updates through the core BaseFragment.
     */
    static String logTag() {
        return TAG;
    }

    static void notifyUpdate(int menuCode, int arg1, int arg2, Object proto, Object memo) {
        com.telvetia.mt.core.ui.BaseFragment.sendUpdate(menuCode, arg1, arg2, proto, memo);
    }

    /**
     * Accessors used by OrganizationDetailHandler to swap in the refreshed member and to flip the
     * favorite layouts.
     */
    OrgMember getProfile() {
        return profile;
    }

    void setProfile(OrgMember profile) {
        this.profile = profile;
    }

    LinearLayout getAddFavoriteLayout() {
        return addFavoriteLayout;
    }

    LinearLayout getRemoveFavoriteLayout() {
        return removeFavoriteLayout;
    }

    /**
     * Fills the inflated layout from profile and decides which actions are shown, enabled and
     * clickable. It reads views through getView(), so it must run only after onCreateView. Both
     * callers meet this: initViews, and the handler after an isAdded check. Each branch touches
     * only the fields inflated for the current mode, because the other mode's fields stay null.
     */
    void bindViews() {
        // The image stays hidden until the loader reports back, so no stale picture shows while
        // loading.
        profileImage.setVisibility(View.INVISIBLE);
        if (!StringUtils3.isEmpty(profile.getPictureUrl())) {
            ImageLoader.Companion.createRequest().withUrl(profile.getPictureUrl()).load(new ImageLoader.LoadCallback() {

                @Override
                public void onSuccess(@NotNullValue Bitmap bitmap) {
                    // Only a loaded picture is clickable, which lets onClick open the viewer. The
                    // listener is set again here because the fallback branches turn clicking off.
                    profileImage.setVisibility(View.VISIBLE);
                    profileImage.setImageBitmap(bitmap);
                    profileImage.setClickable(true);
                    profileImage.setOnClickListener(OrganizationDetailFragment.this);
                }

                @Override
                public void onFailure() {
                    // A failed load falls back to the gray bust on receive-only cards and to the
                    // normal bust on others.
                    int t_resourceId = (isReceiveOnly) ? R.drawable.img_popup_profile_gray_bust : R.drawable.img_popup_profile_bust;

                    profileImage.setVisibility(View.VISIBLE);
                    profileImage.setImageResource(t_resourceId);
                    profileImage.setClickable(false);
                }
            });
        } else {
            profileImage.setVisibility(View.VISIBLE);
            profileImage.setImageResource(R.drawable.img_popup_profile_bust);
            profileImage.setClickable(false);
        }

        // In the receive-only layout, phoneText holds the mobile number and mobileText the office
        // number. Each call icon or divider is shown only when its number is present.
        if (isReceiveOnly) {
            nameText.setText(profile.getName());
            nameTextReceive.setText(profile.getSenderComment());
            phoneText.setText(profile.getMobile());
            if (TextUtils.isEmpty(profile.getMobile())) {
                getView().findViewById(R.id.ivCallIcon).setVisibility(View.INVISIBLE);
            } else {
                getView().findViewById(R.id.ivCallIcon).setVisibility(View.VISIBLE);
            }

            mobileText.setText(profile.getOffice());
            if (TextUtils.isEmpty(profile.getOffice())) {
                getView().findViewById(R.id.phoneDevider).setVisibility(View.INVISIBLE);
            } else {
                getView().findViewById(R.id.phoneDevider).setVisibility(View.VISIBLE);
            }

            String t_email = "";
            if (!StringUtils3.isEmpty(profile.getEmail())) {

                String[] tCustomerNumberArray = profile.getEmail().split("@");
                if (tCustomerNumberArray.length > 1 && profile.getEmail().length() >= 22) {
                    t_email = tCustomerNumberArray[0] + "\n@" + tCustomerNumberArray[1];
                } else {
                    t_email = profile.getEmail();
                }
            }
            emailTextReceive.setText(t_email);

            // An empty number leaves its button unclickable instead of giving it a listener, so a
            // tap cannot reach callPhone with nothing to dial.
            if (!StringUtils3.isEmpty(profile.getMobile())) {
                callPhoneButton.setOnClickListener(this);
            } else {
                callPhoneButton.setClickable(false);
            }

            if (!StringUtils3.isEmpty(profile.getOffice())) {
                callMobileButton.setOnClickListener(this);
            } else {
                callMobileButton.setClickable(false);
            }
            if (!StringUtils3.isEmpty(profile.getEmail())) {
                emailLayoutReceive.setOnClickListener(this);
            } else {
                emailLayoutReceive.setClickable(false);
            }
        } else {
            if (!isReceiveOnly) {
                getView().findViewById(R.id.employeeMNoLayout).setVisibility(View.VISIBLE);
                ((TextView) getView().findViewById(R.id.employeeMNo)).setText(profile.getEmployeeNo());
            }
            nameText.setText(profile.getFullDisplayName());
            positionText.setText(profile.getCompany());
            departmentText.setText(profile.getParentName());
            if (!isReceiveOnly) {
                ((TextView) getView().findViewById(R.id.nickName)).setText(profile.getNickname());
            }

            phoneText.setText(profile.getMobile());
            mobileText.setText(profile.getOffice());
            titleText.setText(profile.getTask());

            String t_email = "";
            if (!StringUtils3.isEmpty(profile.getEmail())) {
                String[] tCustomerNumberArray = profile.getEmail().split("@");
                // Same wrapping rule as the receive-only email: at least 22 characters and an
                // at-sign.
                if (tCustomerNumberArray.length > 1 && profile.getEmail().length() >= 22) {
                    t_email = tCustomerNumberArray[0] + "\n@" + tCustomerNumberArray[1];
                } else {
                    t_email = profile.getEmail();
                }
            }
            emailText.setText(t_email);

            // Members with the app installed get the chat action in place of SMS. A pcStat of 2
            // swaps the chat icon.
            if (profile.isInstalled()) {
                chatLayout.setVisibility(View.VISIBLE);
                if (profile.getPcStat() == 2) {
                    chatIcon.setBackgroundResource(R.drawable.chat_icon2);
                } else {
                    chatIcon.setBackgroundResource(R.drawable.chat_icon);
                }
                smsLayout.setVisibility(View.GONE);
                if (isLocal || isTalkDisabled) {
                    chatLayout.setEnabled(false);
                    chatIcon.setEnabled(false);
                    chatText.setEnabled(false);
                }
            } else {
                chatLayout.setVisibility(View.GONE);
                smsLayout.setVisibility(View.VISIBLE);
            }

            // The call action is enabled when either number exists and SMS only when a mobile
            // number exists. The SMS check runs only when the chat branch above left SMS visible.
            callLayout.setVisibility(View.VISIBLE);
            if (StringUtils3.isEmpty(profile.getMobile()) && StringUtils3.isEmpty(profile.getOffice())) {
                callLayout.setEnabled(false);
                callIcon.setEnabled(false);
                callText.setEnabled(false);
            } else {
                callLayout.setEnabled(true);
                callIcon.setEnabled(true);
                callText.setEnabled(true);
            }
            if (smsLayout.getVisibility() == View.VISIBLE) {
                if (StringUtils3.isEmpty(profile.getMobile())) {
                    smsLayout.setEnabled(false);
                    smsIcon.setEnabled(false);
                    smsText.setEnabled(false);
                } else {
                    smsLayout.setEnabled(true);
                    smsIcon.setEnabled(true);
                    smsText.setEnabled(true);
                }
            }

            emailLayout.setVisibility(View.VISIBLE);
            if (StringUtils3.isEmpty(profile.getEmail())) {
                emailLayout.setEnabled(false);
                emailIcon.setEnabled(false);
                emailLabel.setEnabled(false);
            } else {
                emailLayout.setEnabled(true);
                emailIcon.setEnabled(true);
                emailLabel.setEnabled(true);
            }

            // Local members show no favorite controls. For all others exactly one of add or remove
            // is visible, matching isFavorite.
            if (isLocal) {
                addFavoriteLayout.setVisibility(View.GONE);
                removeFavoriteLayout.setVisibility(View.GONE);
            } else {
                if (profile.isFavorite()) {
                    addFavoriteLayout.setVisibility(View.GONE);
                    removeFavoriteLayout.setVisibility(View.VISIBLE);
                } else {
                    addFavoriteLayout.setVisibility(View.VISIBLE);
                    removeFavoriteLayout.setVisibility(View.GONE);
                }
            }

            if (!StringUtils3.isEmpty(profile.getMobile())) {
                callPhoneButton.setOnClickListener(this);
            } else {
                callPhoneButton.setClickable(false);
            }

            if (!StringUtils3.isEmpty(profile.getOffice())) {
                callMobileButton.setOnClickListener(this);
            } else {
                callMobileButton.setClickable(false);
            }

            // The indicator's drawable must be a GradientDrawable for this cast to succeed;
            // setColor then recolors it in place.
            GradientDrawable t_background = (GradientDrawable) colorIndicator.getDrawable();
            // pcStat values 1 to 4 each pick their own icon and color. Any other value, including
            // 0 or a negative, uses the fifth icon and the last color.
            switch (profile.getPcStat()) {
                case 1:
                    typeIcon.setBackgroundResource(R.drawable.ic_popup_user_regularity_01);
                    t_background.setColor(ContextCompat.getColor(context, R.color.item_organization_dialog_row_waiting));
                    break;
                case 2:
                    typeIcon.setBackgroundResource(R.drawable.ic_popup_user_annual);
                    t_background.setColor(ContextCompat.getColor(context, R.color.item_organization_dialog_row_interm));
                    break;
                case 3:
                    typeIcon.setBackgroundResource(R.drawable.ic_popup_user_regularity_03);
                    t_background.setColor(ContextCompat.getColor(context, R.color.item_organization_dialog_row_absent));
                    break;
                case 4:
                    typeIcon.setBackgroundResource(R.drawable.ic_popup_user_regularity_04);
                    t_background.setColor(ContextCompat.getColor(context, R.color.item_organization_dialog_row_disalbe));
                    break;
                default:
                    typeIcon.setBackgroundResource(R.drawable.ic_popup_user_regularity_05);
                    t_background.setColor(ContextCompat.getColor(context, R.color.item_organization_dialog_row_leave));
                    break;
            }

            // This block runs last, so it overrides the call layout made visible above. With
            // encryption on, the call action is hidden and the favoriteButton view (which opens
            // the letter writer) is shown; that button is disabled for installed local members and
            // hidden for members without the app. With encryption off, that button and both call
            // icons are removed.
            if (AppConfig.useEncryption) {
                getView().findViewById(R.id.ivCallIcon).setVisibility(TextUtils.isEmpty(phoneText.getText().toString()) ? View.GONE : View.VISIBLE);
                getView().findViewById(R.id.phoneDevider).setVisibility(TextUtils.isEmpty(mobileText.getText().toString()) ? View.GONE : View.VISIBLE);
                favoriteButton.setVisibility(View.VISIBLE);
                favoriteButton.setOnClickListener(this);
                if (profile.isInstalled() == true && isLocal == true) {
                    favoriteButton.setEnabled(false);
                } else {
                    if (profile.isInstalled() == false) {
                        favoriteButton.setVisibility(View.GONE);
                    }
                }
                callLayout.setVisibility(View.GONE);
            } else {
                favoriteButton.setVisibility(View.GONE);
                getView().findViewById(R.id.ivCallIcon).setVisibility(View.GONE);
                getView().findViewById(R.id.phoneDevider).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the argument profile right away, so the card is filled before any network reply. For
     * non-local members it then shows progress and requests a refresh; the handler hides the
     * progress when the reply arrives.
     */
    @Override
    protected void initViews() {
        bindViews();

        if (isLocal == false) {
            dialogManager.showProgress();
            requestUserInfo();
        }
    }

    /**
     * Receive-only cards query with the whole member and the others by member id. The reply
     * reaches OrganizationDetailHandler under a different what code for each requester.
     */
    private void requestUserInfo() {
        BaseProtocol t_protocol = null;
        if (isReceiveOnly) {
            t_protocol = new WPROOM002Requester(context, profile, messageHandler);
        } else {
            t_protocol = new PPADDR002Requester(context, profile.getId(), messageHandler);
        }

        t_protocol.makeTasRequest();
        onProtocolResult(t_protocol);
    }

    /**
     * Wraps the member's numeric id and type in a one-element code list. On success the handler
     * marks the profile as a favorite and stores the returned favorite id for a later removal.
     */
    private void requestAddFavorite(String id, int userNfr) {

        ArrayList<ProtocolCode> favoriteAdrs = new ArrayList<ProtocolCode>();
        ProtocolCode protocolCode = new ProtocolCode();
        protocolCode.code = userNfr;
        protocolCode.type = profile.getType();
        favoriteAdrs.add(protocolCode);

        TALKTasRequester protocol = new PPFVRT002Requester(context, favoriteAdrs, messageHandler);
        protocol.makeTasRequest();
        onProtocolResult(protocol);
    }

    /**
     * Removal goes by the favorite id, not the member id. It therefore relies on the favoriteId
     * the profile carries from the arguments, the user-info reply or an earlier add reply.
     */
    private void requestRemoveFavorite(int favoriteId) {

        ArrayList<Integer> ids = new ArrayList<Integer>();

        ids.add(favoriteId);

        TALKTasRequester protocol = new PPFVRT003Requester(context, ids, messageHandler);
        protocol.makeTasRequest();
        onProtocolResult(protocol);
    }

    /**
     * Code 4102 finishes the host activity at once, and the chat click broadcasts this same code
     * after starting the conversation. The two room codes finish the activity only when roomInfo
     * is set and its messageId equals arg1. That finish is posted through runOnUiThread so it runs
     * on the main thread.
     */
    @Override
    public void onUpdate(int i_nMenuCode, int i_arg1, int i_arg2,
                         Object i_proto, Object i_memo) {
        super.onUpdate(i_nMenuCode, i_arg1, i_arg2, i_proto, i_memo);

        if (i_nMenuCode == 4102) {
            getActivity().finish();
            return;
        }
        switch (i_nMenuCode) {
            case 1049873:
            case 1049888:
                if (roomInfo != null && roomInfo.messageId == i_arg1) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            AppLogger.debug(TAG, "****** TALK_ROOM_INFO_DELETE *****");
                            getActivity().finish();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Picks the mobile number for REQUEST_CALL_PHONE and the office number for any other value,
     * then asks for the CALL_PHONE permission. Once it is granted, directCall dials at once;
     * otherwise a dialog shows the number and its dismiss listener dials. Denial does nothing, and
     * a failure to start the call is only printed.
     */
    private void callPhone(final int i_nType, boolean directCall) {
        final String number = (i_nType == REQUEST_CALL_PHONE) ? profile.getMobile() : profile.getOffice();

        requestPermission(Manifest.permission.CALL_PHONE, new PermissionCallback() {

            @Override
            public void onGranted() {
                if (directCall) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    dialogManager.showDialog(number, null, new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, context.getResources().getString(R.string.btn_call), null, context.getResources().getString(R.string.setting_exit_entry_alert_no));
                }
            }

            @Override
            public void onDenied() {
            }
        });
    }

    /**
     * Screens of landscape size close the card. A null profile skips binding, which keeps
     * bindViews from ever running on a null member along this path.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (isLandscapeSize(context)) {
            getActivity().finish();
            return;
        }

        if (profile == null) {
            return;
        }

        initViews();
    }

    /**
     * Routes every click by view id. The receive-only layout wires only close, the image, the two
     * call buttons and its own email row.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ivClose) {
            getActivity().finish();
            return;
        }

        if (v.getId() == R.id.ivProfile) {
            // A null URL, or one containing "?default", does not open the viewer.
            if (profile.getPictureUrl() != null) {
                if (profile.getPictureUrl().indexOf("?default") != -1) {
                    return;
                }
                // 프로필 사진 상세보기
                Intent intent = new Intent(context, ProfileFileViewerActivity.class);
                intent.putExtra("PROFILE_DATA", profile);
                startActivity(intent);
                return;
            }
            return;
        }

        if (v.getId() == R.id.chatLayout) {

            // Type 1 entries whose group total is above 400 get a limit alert instead of a chat;
            // the same 400 fills the message's format placeholder.
            if (profile.getType() == 1 && profile.getGroupTotal() > 400) {
                String t_strMessage = String.format(context.getResources().getString(R.string.msg_talk_get_max_message_tip), 400);
                dialogManager.showAlert(t_strMessage, context.getResources().getString(R.string.setting_exit_entry_alert_yes));
                return;
            }

            // The conversation screen receives the member id as a one-element string array and the
            // member itself in a list. After it starts, code 4102 is broadcast, and onUpdate turns
            // that into finishing this card.
            String[] sendUserKey = { profile.getId() + "" };
            ArrayList<OrgMember> list = new ArrayList<OrgMember>();
            list.add(profile);


            Intent intent = new Intent(context, TalkConversationActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("USERIDNFR_LIST", sendUserKey);
            intent.putParcelableArrayListExtra("ADDRESS_LIST", list);

            startActivity(intent);
            com.telvetia.mt.core.ui.BaseFragment.sendUpdate(4102, 0, 0, null, null);
        } else if (v.getId() == R.id.smsLayout) {

            // The mobile number is formatted before it goes into the smsto URI. A failure to
            // start, such as no app handling the intent, is ignored.
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + StringUtils3.formatPhoneNumber(profile.getMobile())));
            try {
                startActivity(sendIntent);
            } catch (Exception e) {
            }

        } else if (v.getId() == R.id.callLayout) {

            // Builds the list of numbers to dial, mobile first and office second, while tags maps
            // each list position to its request type. With both numbers, a tapped row dials
            // through tags: row 1 gives 101, the office number. With only an office number, the
            // list is [office] and tags is {0: 101}, and a confirm dialog dials it on dismiss.
            // With neither number, nothing happens.
            String t_strPhone = profile.getMobile();
            String t_strMobile = profile.getOffice();
            String t_strTitle = context.getString(R.string.btn_tel);
            // Advanced only after the mobile entry, so the office entry lands at position 0 or 1
            // depending on whether a mobile number exists.
            int CALL_INDEX = 0;

            final SparseArray<Integer> tags = new SparseArray<Integer>();
            final ArrayList<String> numList = new ArrayList<String>();

            if (!StringUtils3.isEmpty(t_strPhone)) {
                numList.add(t_strPhone);
                tags.put(CALL_INDEX, REQUEST_CALL_PHONE);
                CALL_INDEX++;
            }

            if (!StringUtils3.isEmpty(t_strMobile)) {
                numList.add(t_strMobile);
                tags.put(CALL_INDEX, REQUEST_CALL_MOBILE);
            }

            if (numList.size() > 1) {
                final String[] arrNum = new String[numList.size()];
                for (int index = 0; index < numList.size(); index++) {
                    arrNum[index] = numList.get(index);
                }
                dialogManager.showListDialog(arrNum, false, new ListDialog.ItemSelectListener() {

                    @Override
                    public void onItemSelected(View v, int position, Object object) {
                        callPhone(tags.get(position), true);
                    }
                }, t_strTitle, context.getResources().getString(R.string.setting_exit_entry_alert_no));
            } else if (numList.size() == 1) {
                final String item = numList.get(0);
                dialogManager.showDialog(item, null, new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        callPhone(tags.get(0), true);
                    }
                }, context.getResources().getString(R.string.btn_call), null, context.getResources().getString(R.string.setting_exit_entry_alert_no));
            }

        } else if (v.getId() == R.id.emailLayout || v.getId() == R.id.emailLayoutReceive) {

            try {
                // Sends a plain-text share intent with the address in EXTRA_EMAIL; a failure to
                // start it is ignored.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { profile.getEmail() });
                startActivity(intent);
            } catch (Exception e) {
            }
        } else if (v.getId() == R.id.addFavoriteLayout) {

            // The progress dialog stays up until OrganizationDetailHandler hides it when the reply
            // arrives.
            dialogManager.showProgress();

            String key = lockSettings.getAuthId();
            requestAddFavorite(key, profile.getId());

        } else if (v.getId() == R.id.removeFavoriteLayout) {

            dialogManager.showProgress();
            requestRemoveFavorite(profile.getFavoriteId());
        } else if (v.getId() == R.id.callPhoneButton) {

            // The row buttons go through callPhone's own confirm dialog. The call-list path
            // instead dials directly once its own dialog is done.
            callPhone(REQUEST_CALL_PHONE, false);
        } else if (v.getId() == R.id.callMobileButton) {

            callPhone(REQUEST_CALL_MOBILE, false);
        } else if (v.getId() == R.id.favoriteButton) {
            // 쪽지 보내기
            ArrayList<LetterUser> list = new ArrayList<>(Arrays.asList(new LetterUser[] { new LetterUser(profile.getId(), profile.getName(), profile.getDeptName(), profile.getGroupCoCd()) }));
            // The shared recipient list is cleared before this member is added, so the letter
            // writer opens with this member as its only recipient and as a new letter.
            LetterRepository.Companion companion = LetterRepository.Companion;
            companion.clearRecipients();
            companion.addRecipients(list);

            startActivity(new Intent(getContext(), LetterWriteActivity.class).addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .putExtra("WRITE_TYPE", AppConfig.LetterType.NEW)
                    .putExtra("STATIC_RECEIVERS", true));
        }
    }

    /**
     * Reads the mode flags, the member and the room from the arguments, before onCreateView needs
     * isReceiveOnly to pick a layout. Missing arguments show an error alert and leave the
     * constructor defaults in place. A profile whose type is not 1 returns quietly. A null
     * profile, or one of type 1, falls through to the same error alert.
     */
    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        if (isLandscapeSize(context)) {
            getActivity().finish();
            return;
        }

        if (getArguments() == null) {
            dialogManager.showAlertOnDismiss(context.getResources().getString(R.string.msg_error_org_dialog_tip), context.getResources().getString(R.string.setting_exit_entry_alert_yes), onDismissListener);
            return;
        }

        isReceiveOnly = getArguments().getBoolean("IS_ROOM_TYPE_RECEIVE_ONLY", false);
        isLocal = getArguments().getBoolean("IS_LOCAL", false);
        isTalkDisabled = getArguments().getBoolean("IS_TALK_DISABLE", false);
        profile = getArguments().getParcelable("PROFILE_DATA");
        roomInfo = getArguments().getParcelable("ROOM_INFO");

        if (profile != null && profile.getType() != 1) {
            return;
        }

        dialogManager.showAlertOnDismiss(context.getResources().getString(R.string.msg_error_org_dialog_tip), context.getResources().getString(R.string.setting_exit_entry_alert_yes), onDismissListener);
    }

    /**
     * Inflates the send-detail layout for receive-only cards and the full layout otherwise, and
     * caches only the views that layout has. The image listener set here stops taking clicks once
     * bindViews marks the image unclickable because no picture loaded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = (isReceiveOnly) ? inflater.inflate(R.layout.fragment_org_send_detail_dialog, container, false) : inflater.inflate(R.layout.fragment_org_detail_dialog, container, false);

        profileImage = (ImageView) root.findViewById(R.id.ivProfile);
        profileImage.setOnClickListener(this);
        nameText = (TextView) root.findViewById(R.id.ivName);
        phoneText = (TextView) root.findViewById(R.id.phoneText);
        mobileText = (TextView) root.findViewById(R.id.mobileText);
        callPhoneButton = (LinearLayout) root.findViewById(R.id.callPhoneButton);
        callMobileButton = (LinearLayout) root.findViewById(R.id.callMobileButton);

        if (isReceiveOnly) {
            nameTextReceive = (TextView) root.findViewById(R.id.nameTextReceive);
            emailTextReceive = (TextView) root.findViewById(R.id.emailTextReceive);
            emailLayoutReceive = (LinearLayout) root.findViewById(R.id.emailLayoutReceive);
        } else {
            positionText = (TextView) root.findViewById(R.id.ivPosition);
            departmentText = (TextView) root.findViewById(R.id.departmentText);
            titleText = (TextView) root.findViewById(R.id.titleText);
            emailText = (TextView) root.findViewById(R.id.emailText);

            chatLayout = (LinearLayout) root.findViewById(R.id.chatLayout);
            chatLayout.setOnClickListener(this);
            chatIcon = (ImageView) root.findViewById(R.id.chatIcon);
            chatText = (TextView) root.findViewById(R.id.chatText);

            smsLayout = (LinearLayout) root.findViewById(R.id.smsLayout);
            smsLayout.setOnClickListener(this);
            smsIcon = (ImageView) root.findViewById(R.id.smsIcon);
            smsText = (TextView) root.findViewById(R.id.smsText);

            callLayout = (LinearLayout) root.findViewById(R.id.callLayout);
            callLayout.setOnClickListener(this);
            callIcon = (ImageView) root.findViewById(R.id.callIcon);
            callText = (TextView) root.findViewById(R.id.callText);

            emailLayout = (LinearLayout) root.findViewById(R.id.emailLayout);
            emailLayout.setOnClickListener(this);
            emailIcon = (ImageView) root.findViewById(R.id.emailIcon);
            emailLabel = (TextView) root.findViewById(R.id.emailLabel);

            favoriteButton = root.findViewById(R.id.favoriteButton);

            addFavoriteLayout = (LinearLayout) root.findViewById(R.id.addFavoriteLayout);
            addFavoriteLayout.setOnClickListener(this);

            removeFavoriteLayout = (LinearLayout) root.findViewById(R.id.removeFavoriteLayout);
            removeFavoriteLayout.setOnClickListener(this);
        }

        // Looked up in both modes. bindViews sets the type icon and indicator color only in the
        // full layout.
        View close = root.findViewById(R.id.ivClose);
        close.setOnClickListener(this);

        typeIcon = (ImageView) root.findViewById(R.id.ivUserType);
        colorIndicator = (ImageView) root.findViewById(R.id.colorIndicator);

        return root;
    }

    /**
     * A rotation or resize that reaches landscape size closes the card, matching the checks in
     * onCreate and onActivityCreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (isLandscapeSize(context)) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
