/*
 * Builds the request that removes a set of members from a favorite group identified by a
 * server-side group id, then reports the outcome to a handler. The constructor stores the group id
 * and member ids. makeBody turns them into a TasBean with one entry per member. onReceive runs
 * after the base class has handled the response, fills in a fallback error text on failure, and
 * posts the requester itself to the handler.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;

import response.TasBeanHolder;

/**
 * 즐겨찾기 그룹멤버탈퇴 요청
 */
public class PPFVGP004Requester extends TALKTasRequester {
    private int mFvrtGroupIdnfr;

    /**
     * Raw member ids. This may be null or empty, in which case the request still carries an empty
     * memberList.
     */
    private String[] mReqMemberList;

    private static final String TAG = PPFVGP004Requester.class.getSimpleName();

    /**
     * 즐겨찾기 그룹멤버탈퇴 요청 생성자
     *
     * @param context        context 정보
     * @param aFvrtGroupIdnfr 즐겨찾기 그룹 Id(서버 저장 값)
     * @param aReqMemberList	탈퇴시킬 멤버리스트
     * @param aResultHander  결과 alert 용 핸들러
     */
    public PPFVGP004Requester(Context context, int aFvrtGroupIdnfr, String[] aReqMemberList, Handler aResultHander) {
        super(context, aResultHander);

        // The message id sent for this request type; each requester here sets its own in the
        // constructor.
        mMessageId = "PPFVGP004";

        mFvrtGroupIdnfr = aFvrtGroupIdnfr;
        mReqMemberList = aReqMemberList;
    }

    /**
     * 즐겨찾기 그룹 Id(서버 저장 값)
     *
     * @return 즐겨찾기 그룹 Id
     */
    public int getFvrtGroupIdnfr() {
        return mFvrtGroupIdnfr;
    }

    @Override
    protected TasBean makeBody() {
        TasBean reqMemberList = new TasBean();
        reqMemberList.setValue("fvrtGroupIdnfr", mFvrtGroupIdnfr);

        // 멤버목록(복수)
        Collection<TasBean> members = new ArrayList<TasBean>();
        // A null or empty array skips the loop, so memberList is sent as an empty collection
        // rather than left out. For two ids, two member beans are added, each with type 0.
        if (mReqMemberList != null && mReqMemberList.length > 0) {
            for (String id : mReqMemberList) {
                TasBean member = new TasBean();
                // The id is normalized before sending, while the debug log below shows the raw
                // value.
                member.setValue("id", StringUtils.normalizeId(id));
                member.setValue("type", (short) 0);
                AppLogger.debug(TAG, "id : " + id);
                members.add(member);
            }
        }
        reqMemberList.setValue("memberList", members);

        return reqMemberList;
    }

    @Override
    public void onReceive(TasBeanHolder holder) {
        super.onReceive(holder);

        if (isSuccess()) {
            AppLogger.debug(TAG, "Member Update SUCCESS");
        } else {
            // Any error text already set is kept; the string resource is only a fallback when none
            // exists.
            if (StringUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getString(2131951933);
            }

            AppLogger.error(TAG, "Member Update Exit Failure ==> responseBody status : " + this.getStatus());
        }

        if (mResultHandler != null) {
            // This is posted on success and failure alike, with what=12425 and the requester
            // itself as obj, so the receiver can query its result and fields.
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12425, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}
