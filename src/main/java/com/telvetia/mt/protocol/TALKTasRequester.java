/*
 * Base for requests tagged with application id TALK. It builds the request and parses the common
 * reply fields as the COMM requester does, then decodes JSON extension strings with Gson.
 * parseResponse replaces mExtJson with the decoded extJsonStrH when that string is non-empty, and
 * it keeps the raw extJsonStr of the current section, which getMemberList decodes on every call.
 * The preview, auto-reply, chatbot and forward-sender getters read mExtJson; the status, group and
 * expiry getters read mExtJsonBody, which starts with every field null. onReceive maps selected
 * status codes to localized messages, one of them formatted with a count.
 */
package com.telvetia.mt.protocol;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.R;
import com.telvetia.mt.core.net.TasManager;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.core.utils.KeyboardUtils;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.EmployeeDto;
import com.telvetia.mt.dto.OrgMember;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.preferences.PreferenceStore;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import response.TasBeanTriple;
import response.TasBeanHolder;

public abstract class TALKTasRequester extends BaseProtocol {
    private static final String TAG = TALKTasRequester.class.getSimpleName();
    protected PreferenceStore mPreferences;
    protected String mMessageId;
    protected String mReqVer = "";
    protected String mReqExtJsonStrH = "";
    protected String mReqAuthKey = "";
    protected String mReqAccountId = "";
    protected String mResVer = "";
    protected String mResExtJsonStrH = "";
    protected String mResAuthKey = "";
    protected String mResAccountId = "";

    /**
     * Starts as an empty instance, so its getters return null instead of throwing before any reply
     * arrives or when a reply has no extension header.
     */
    protected ExtJson mExtJson = new ExtJson();
    protected ExtJsonBody mExtJsonBody = new ExtJsonBody();
    protected String mResExtJsonStrBody = "";
    /**
     * Raw JSON text from the current section's extJsonStr. It is empty until a reply carries that
     * key, and it keeps the value from the last reply that did.
     */
    private String mResAnonymityExtJsonStrBody = "";

    public TALKTasRequester(Context context, Handler handler) {
        super(context, handler);

        mApplicationId = "TALK";
        mPreferences = PreferenceStore.getInstance(context);
        mReqVer = KeyboardUtils.getAppVersion(context);
    }

    public String getAutoReply() {
        return mExtJson.autoReply;
    }

    public String getChatBotMessage() {
        return mExtJson.chatBotMessage;
    }

    public String getDepth() {
        return mExtJsonBody.depth;
    }

    public String getExpireDate() {
        return mExtJsonBody.expireDate;
    }

    public String getGroupIdnfr() {
        return mExtJsonBody.groupIdnfr;
    }

    public String getInsalledCount() {
        return mExtJsonBody.installUserCnt;
    }

    /**
     * Decodes the stored JSON on each call and returns a new list of OrgMember with id and name
     * copied; e.g. {"memberInfo":[{"userIdnfr":7,"name":"A"}]} gives one member with id 7. It
     * returns null when the text is empty or null, when memberInfo is absent, or when decoding
     * throws. One such case is the text null: fromJson returns null, and reading its field throws.
     */
    public List<OrgMember> getMemberList() {
        List<OrgMember> members = null;

        if (TextUtils.isEmpty(mResAnonymityExtJsonStrBody)) {
            return null;
        }

        try {
            Gson gson = new Gson();
            AnonymityJson anonymityJson = gson.fromJson(mResAnonymityExtJsonStrBody, AnonymityJson.class);
            List<MemberInfo> memberInfoList = anonymityJson.memberInfo;
            if (memberInfoList != null) {
                List<OrgMember> transMemberList = new ArrayList<>();
                for (MemberInfo memberInfo : memberInfoList) {
                    OrgMember orgMember = new OrgMember();
                    orgMember.setId(memberInfo.userIdnfr);
                    orgMember.setName(memberInfo.name);
                    transMemberList.add(orgMember);
                }
                return transMemberList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return members;
    }

    public String getMessageId() {
        return mMessageId;
    }

    public String getMoStat() {
        return mExtJsonBody.moStat;
    }

    public String getPcStat() {
        return mExtJsonBody.pcStat;
    }

    /**
     * Returns only the first preview entry, or null when the array is absent or has no elements.
     */
    public PreviewInfo getPreViewInfo() {
        if ((mExtJson.urlPreViewInfo == null) || (mExtJson.urlPreViewInfo.length == 0)) {
            return null;
        } else {
            return mExtJson.urlPreViewInfo[0];
        }
    }

    /**
     * These preview getters index element 0 directly, so they need getPreViewInfo to be non-null
     * first; otherwise they throw. A null or empty value comes back as an empty string.
     */
    public String getPreviewDesc() {
        return StringUtils3.isEmpty(mExtJson.urlPreViewInfo[0].description) ? "" : mExtJson.urlPreViewInfo[0].description;
    }

    public String getPreviewImageUrl() {
        return StringUtils3.isEmpty(mExtJson.urlPreViewInfo[0].image) ? "" : mExtJson.urlPreViewInfo[0].image;
    }

    public String getPreviewInputUrl() {
        return StringUtils3.isEmpty(mExtJson.urlPreViewInfo[0].url) ? "" : mExtJson.urlPreViewInfo[0].url;
    }

    public String getPreviewSiteName() {
        return StringUtils3.isEmpty(mExtJson.urlPreViewInfo[0].site_name) ? "" : mExtJson.urlPreViewInfo[0].site_name;
    }

    public String getPreviewSiteType() {
        return StringUtils3.isEmpty(mExtJson.urlPreViewInfo[0].type) ? "" : mExtJson.urlPreViewInfo[0].type;
    }

    public String getPreviewTitle() {
        return StringUtils3.isEmpty(mExtJson.urlPreViewInfo[0].title) ? "" : mExtJson.urlPreViewInfo[0].title;
    }

    public String getReqAccountId() {
        return mReqAccountId;
    }

    public String getReqAuthKey() {
        return mReqAuthKey;
    }

    public String getReqExtJsonStrH() {
        return mReqExtJsonStrH;
    }

    public String getReqVer() {
        return mReqVer;
    }

    public String getResAccountId() {
        return mResAccountId;
    }

    public String getResAuthKey() {
        return mResAuthKey;
    }

    public String getResExtJsonStrBody() {
        return mResExtJsonStrBody;
    }

    public String getResExtJsonStrH() {
        return mResExtJsonStrH;
    }

    public String getResVer() {
        return mResVer;
    }

    public String getTDVUseYN() {
        return mExtJson.tdvUseYN;
    }

    public EmployeeDto getTalkForwardOrgSender() {
        return (mExtJson.forwardOrgSender == null) ? null : mExtJson.forwardOrgSender;
    }

    public String getUStatus() {
        return mExtJsonBody.uStatus;
    }

    public String getUpperGroupIdnfr() {
        return mExtJsonBody.upperGroupIdnfr;
    }

    /**
     * Builds the same header as the COMM requester: authKey holds time zone and language, and
     * status is always a Short zero.
     */
    protected TasBean makeHeader(String groupCoCd, int userCode, int deviceIdnfr) {
        TasBean header = new TasBean();
        header.setValue("ver", mReqVer);
        header.setValue("authKey", TimeZone.getDefault().getID() + "&" + Locale.getDefault().getLanguage());
        header.setValue("accountId", mReqAccountId);
        header.setValue("groupCoCd", groupCoCd);
        header.setValue("userIdnfr", userCode);
        header.setValue("deviceIdnfr", deviceIdnfr);
        header.setValue("status", (short)0);
        header.setValue("extJsonStrH", mReqExtJsonStrH);
        header.setValue("localAddress", TasManager.CONNECT_IP);
        return header;
    }

    @Override
    public void makeTasRequest() {
        TasBean platformHeaderTasBean = makePlatformHeader(mMessageId);
        platformHeaderTasBean.setValue("OS_TYPE", TSProtocol.Companion.getOsType());
        // Identifiers come from preferences at build time; each call replaces mRequest.
        TasBean headerTasBean = makeHeader(mPreferences.getGroupCode(), mPreferences.getUserIdnfr(), mPreferences.getDeviceIdnfr());
        TasBean bodyTasBean = makeBody();
        this.mRequest = new TasBeanTriple(platformHeaderTasBean, headerTasBean, bodyTasBean);
    }

    @Override
    public void onReceive(TasBeanHolder tasBeanHolder) {
        // Statuses are checked only after a successful parse; codes not listed below leave
        // mErrorMsg unchanged.
        if (parseResponse(tasBeanHolder)) {
            if (getStatus() == 100) {
                mErrorMsg = mContext.getResources().getString(R.string.TALK_SR_MSG_RES_ERROR_100);
            } else if (getStatus() == 101) {
                mErrorMsg = mContext.getResources().getString(R.string.TALK_SR_MSG_RES_ERROR_101);
            } else if (getStatus() == 200) {
                mErrorMsg = mContext.getResources().getString(R.string.TALK_SR_MSG_RES_ERROR_200);
            } else if (getStatus() == 201) {
                mErrorMsg = mContext.getResources().getString(R.string.TALK_SR_MSG_RES_ERROR_201);
            } else if (getStatus() == 102) {
                mErrorMsg = mContext.getResources().getString(R.string.TALK_SR_MSG_RES_ERROR_102);
            } else if (getStatus() == 70) {
                mErrorMsg = mContext.getResources().getString(R.string.TALK_SR_MSG_RES_ERROR_70);
            } else if (getStatus() == 71) {
                mErrorMsg = mContext.getResources().getString(R.string.TALK_SR_MSG_RES_ERROR_71);
            } else if (getStatus() == 72) {
                mErrorMsg = mContext.getResources().getString(R.string.TALK_SR_MSG_RES_ERROR_72);
            } else if (getStatus() == 73) {
                int num = 5;
                mErrorMsg = String.format(mContext.getResources().getString(R.string.TALK_SR_MSG_RES_ERROR_73), num);
            }
        } else {
            AppLogger.error(TAG, "Failure ==> parseResponse() is false");
        }
    }

    @Override
    public boolean parseResponse(TasBeanHolder tasBeanHolder) {
        try {
            this.mResVer = tasBeanHolder.getCurrentValueAs("ver", String.class);
            this.mResAuthKey = tasBeanHolder.getCurrentValueAs("authKey", String.class);
            this.mResAccountId = tasBeanHolder.getCurrentValueAs("accountId", String.class);
            this.mGroupCoCd = tasBeanHolder.getBody().getValue("groupCoCd", String.class);
            this.mUserIdnfr = tasBeanHolder.getBody().getValue("userIdnfr", Integer.class);
            this.mDeviceIdnfr = tasBeanHolder.getBody().getValue("deviceIdnfr", Integer.class);
            if (tasBeanHolder.getBody().containsKey("status")) {
                this.mResultStatus = tasBeanHolder.getBody().getValue("status", Short.class);
            } else {
                this.mResultStatus = tasBeanHolder.getHeaderValueAs("STATUS_CODE", Short.class);
            }
            this.mResExtJsonStrH = tasBeanHolder.getCurrentValueAs("extJsonStrH", String.class);
            // A missing HEADER_LENGTH throws while unboxing and is caught. When this check returns
            // false, the extension decoding below is skipped.
            int headerLength = (Integer) tasBeanHolder.getHeader().getValue("HEADER_LENGTH");
            if (headerLength <= 0) {
                AppLogger.error(TAG, "onMessageReceived, header size is zero, return");
                return false;
            }
            // With an empty extJsonStrH, mExtJson keeps its earlier value, either the default
            // instance or a previous reply's data. Malformed JSON makes Gson throw; the exception
            // is caught and the method returns false with the fields above already updated.
            if (!StringUtils3.isEmpty(this.mResExtJsonStrH)) {
                Gson gson = new Gson();
                mExtJson = gson.fromJson(this.mResExtJsonStrH, ExtJson.class);
            }

            // Reads the current section, not the body. Without the key, the string from an earlier
            // reply stays in place.
            if(tasBeanHolder.getCurrent().containsKey("extJsonStr")) {
                mResAnonymityExtJsonStrBody =  tasBeanHolder.getCurrent().getValue("extJsonStr", String.class);
            }
            return true;
        } catch (Exception e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
            return false;
        }
    }

    /**
     * Shape of the decoded extJsonStrH. The SerializedName values match the field names, so the
     * same JSON keys map whether or not a field is annotated, as with tdvUseYN.
     */
    public class ExtJson {
        @SerializedName("urlPreViewInfo")
        public PreviewInfo[] urlPreViewInfo;
        public String tdvUseYN;
        public String autoReply;
        @SerializedName("chatBotMessage")
        public String chatBotMessage;
        @SerializedName("forwardOrgSender")
        public EmployeeDto forwardOrgSender;
    }

    /**
     * One preview entry; JSON keys match the field names, including site_name.
     */
    public class PreviewInfo {
        public String image;
        public String site_name;
        public String title;
        public String description;
        public String url;
        public String type;
    }

    /**
     * Unknown keys are ignored: by Jackson through the annotation, and by Gson by default.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    static public class ExtJsonBody {
        @SerializedName("uStatus")
        public String uStatus;

        @SerializedName("moStat")
        public String moStat;

        @SerializedName("pcStat")
        public String pcStat;

        @SerializedName("attendance")
        public String attendance;

        @SerializedName("videoYn")
        public String videoYn;

        @SerializedName("nickname")
        public String nickname;

        @SerializedName("expireDate")
        public String expireDate;

        @SerializedName("groupIdnfr")
        public String groupIdnfr;

        @SerializedName("upperGroupIdnfr")
        public String upperGroupIdnfr;

        @SerializedName("depth")
        public String depth;

        @SerializedName("installUserCnt")
        public String installUserCnt;

        @SerializedName("sawonNo")
        public String sawonNo;
    }

    @JsonIgnoreProperties(ignoreUnknown=true)
    static public class AnonymityJson {
        @SerializedName("memberInfo")
        public List<MemberInfo> memberInfo = null;
    }

    @JsonIgnoreProperties(ignoreUnknown=true)
    static public class MemberInfo {
        @SerializedName("userIdnfr")
        public int userIdnfr;

        @SerializedName("name")
        public String name;
    }
}
