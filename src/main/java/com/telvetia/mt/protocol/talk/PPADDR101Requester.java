package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;

import response.TasBeanHolder;

/**
 * <pre>
 * 사용자 그룹 주소록 메시지 요청 클래스
 * </pre>
 * 
 */
public class PPADDR101Requester extends TALKTasRequester {
	private static final String TAG = PPADDR101Requester.class.getSimpleName();
	private String mReqGroupCoCd;
	private int mReqGroupIdnfr;
	private int mReqPage;
	private int mReqListPerPage;
	private int mReqOption;
	private String mReqTimeStamp;
	/**
	 * Fits in a short, which is how page size is sent in makeBody.
	 */
	public static final short LIST_PER_PAGE = 150;
	/**
	 * The option values are sent to the server as a short.
	 */
	public static final int OPTION_DEPTUSER	 = 0;
	public static final int OPTION_DEPT  	 = 1;
	public static final int OPTION_USER  	 = 2;

	/**
	 * Both stay 0 if the response fails before they are read.
	 */
	private int mResTotalCount = 0;
	private int mResTotalPage = 0;
	private ArrayList<OrgMember> mAddressList;

	/**
	 * 사용자 그룹 주소록 메시지 요청 객체 생성자.
	 *
	 * @param context
	 *            Application Context.
	 * @param reqGroupCoCd
	 *            요청 정보.
	 * @param reqGroupIdnfr
	 *            요청 정보.
	 * @param reqPage
	 *            요청 정보.
	 * @param reqListPerPage
	 *            요청 정보.
	 * @param reqOption
	 *            요청 정보.
	 * @param reqTimeStamp
	 *            요청 정보.
	 * @param resultHandler
	 *            결과값 전달 Handler.
	 */
	public PPADDR101Requester(Context context, String reqGroupCoCd, int reqGroupIdnfr, int reqPage, int reqListPerPage, int reqOption, String reqTimeStamp, Handler resultHandler) {
		super(context, resultHandler);

		mMessageId = "PPADDR101";
		mReqGroupCoCd = reqGroupCoCd;
		mReqGroupIdnfr = reqGroupIdnfr;
		mReqPage = reqPage;
		mReqListPerPage = reqListPerPage;
		mReqOption = reqOption;
		mReqTimeStamp = reqTimeStamp;
	}

	/**
	 * 요청 결과시 결과 자료인 사용자 그룹'List 정보를 얻음.
	 *
	 * @return 사용자 그룹'List 데이터.
	 */
	public ArrayList<OrgMember> getAddressList() {
		return mAddressList;
	}

	/**
	 * 요청 결과시 결과 자료인 사용자 그룹'List 전체 수를 얻음.
	 *
	 * @return 사용자 그룹'List 전체 수.
	 */
	public int getTotalCount() {
		return mResTotalCount;
	}

	/**
	 * 요청 결과 데이터의 전체 조직정보 리스트 페이지 수를 반환.
	 *
	 * @return 전체 조직정보 리스트 페이지 수.
	 */
	public int getTotalPage() {
		return mResTotalPage;
	}

	/**
	 * 사용자 그룹 주소록 메시지에 필요한 Body 작성.
	 *
	 * @return 개별 전문 Body(TasBean) 반환.
	 */
	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();

        body.setValue("groupCoCd", mReqGroupCoCd);
		body.setValue("groupIdnfr", mReqGroupIdnfr);
		// Page, page size and option are narrowed to short. Values above 32767 wrap, so 40000 is
		// sent as -25536.
		body.setValue("reqPage", (short) mReqPage);
		body.setValue("listPerPage", (short) mReqListPerPage);
		body.setValue("option", (short) mReqOption);
		body.setValue("timeStamp", mReqTimeStamp);

		return body;
	}

	/**
	 * 수신된 결과 자료를 객체로 변환.
	 *
	 * @param responseBody
	 *            수신된 Body 자료.
	 */
	@Override
	public void onReceive(TasBeanHolder responseBody) {
		super.onReceive(responseBody);

		if (isSuccess()) {
			try {
				// Counts arrive as Short and are widened. They are read before the list, so they
				// stay set even when an empty list then marks the response as failed.
				mResTotalCount = responseBody.getCurrent().getValue("totalCount", Short.class).shortValue();
				mResTotalPage = responseBody.getCurrent().getValue("totalPage", Short.class).shortValue();

				Collection<TasBean> list = responseBody.getCurrent().getValue("addressList", Collection.class);

				// Unlike the total counts, an empty list is a failure here and getAddressList()
				// stays null.
				if (list != null && list.size() > 0) {
					mAddressList = new ArrayList<OrgMember>();
					OrgMember member;

					for (TasBean obj : list) {
						member = new OrgMember();
						// All fields come directly from the entry, including pcStat. No extJsonStr
						// is parsed in this response, and any missing numeric or boolean field
						// throws into the catch below.
						member.setId(obj.getValue("id", Integer.class).intValue());
						member.setType(obj.getValue("type", Short.class).shortValue());
						member.setGroupTotal(obj.getValue("groupTotal", Integer.class).intValue());
						member.setCompany(obj.getValue("company", String.class));
						member.setName(obj.getValue("name", String.class));
						member.setDeptName(obj.getValue("deptName", String.class));
						member.setPosition(obj.getValue("position", String.class));
						member.setDuty(obj.getValue("duty", String.class));
						member.setPictureUrl(obj.getValue("pictureUrl", String.class));
						member.setFavorite(obj.getValue("isFavorite", Boolean.class).booleanValue());
						member.setInstalled(obj.getValue("isInstalled", Boolean.class).booleanValue());
						member.setFavoriteId(obj.getValue("favoriteId", Integer.class).intValue());
						member.setPcStat(obj.getValue("pcStat", Integer.class).intValue());
						member.setDepth(obj.getValue("depth", Integer.class).intValue());
						member.setUpperGroupId(obj.getValue("upperGroupIdnfr", Integer.class).intValue());
						member.setInstallUserCount(obj.getValue("installUserCnt", Integer.class).intValue());

						mAddressList.add(member);
						AppLogger.debug(TAG, "id : " + member.getId() + ", company : " + member.getCompany() + ", name : " +member.getName() + ", isFavorite : " 
								+ member.isFavorite() + ", duty : " + member.getDuty() + ", pcStat : " + member.getPcStat() + ", depth : " + member.getDepth() + ", upperGroupIdnfr : " 
									+ member.getUpperGroupId() + ", installUserCnt : " + member.getInstallUserCount());
					}
				} else {
					AppLogger.error(TAG, "Address data list is null");
					mErrorMsg = mContext.getResources().getString(2131951922);
					mIsSuccess = false;
				}
			} catch (Exception e) {
				mErrorMsg = mContext.getResources().getString(2131951922);
				mIsSuccess = false;
				if (AppLogger.isLogcatEnabled()) {
					e.printStackTrace();
				} else {
					AppLogger.error(TAG, e.getMessage());
				}
			}
		} else {
			if (StringUtils3.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(2131951922);
			}
			AppLogger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
		}

		// Message code 12416 carries this requester on success and failure alike.
		if (mResultHandler != null) {
			mResultHandler.sendMessage(
					mResultHandler.obtainMessage(12416, this));
		} else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}
}
