/*
 * Requests one page of members of a group as a PPADDRD01 message and converts the addressList
 * reply into OrgMember objects. makeBody sends the group id, page and page size from the
 * constructor. onReceive records the current and total page, fills mAddressList with one member
 * per entry, and posts this requester to the result handler. Each entry may also carry an
 * extJsonStr JSON string, parsed with Gson into ExtJsonBody, which supplies the status values,
 * installed total, attendance and nickname. The public depth field is copied into those members,
 * so a caller that needs another value sets it before the reply arrives.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;

import response.TasBeanHolder;

/**
 * 그룹원 조회 요청/응답 클래스
 */
public class PPADDRD01Requester extends TALKTasRequester {
    private static final String TAG = PPADDRD01Requester.class.getSimpleName();
    /**
     * 1500 fits in a short, which matters because makeBody narrows the page size to short before
     * sending it.
     */
    public static final short LIST_PER_PAGE = 1500;
    
    public static final int OPTION_DEPTUSER = 0;
    public static final int OPTION_DEPT = 1;
    public static final int OPTION_USER = 2;
        
    private int         mReqGroupIdnfr = 0;
    private int         mReqPage = 0;
    private int         mReqListPerPage = 0; 
    
    private int mResTotalPage = 0;
  	private int mResCurrPage = 0;
  	
  	/**
  	 * Never sent to the server; it is copied into a member only when that entry's extJsonStr is
  	 * non-empty.
  	 */
  	public int depth = 1;
    

    /**
     * Null until a reply with at least one entry arrives; each such reply replaces it with a fresh
     * list.
     */
    private ArrayList<OrgMember> mAddressList;
    

    /**
     * 그룹원 조회 요청/응답을 처리하는 클래스
     */
    public PPADDRD01Requester(Context context, int groupIdnfr, int reqPage, int reqListPerPage, Handler resultHandler) {
    	super(context, resultHandler);
    	mMessageId = "PPADDRD01";
        mReqGroupIdnfr = groupIdnfr;
        mReqPage = reqPage;
        mReqListPerPage = reqListPerPage;
    }
    
    public ArrayList<OrgMember> getAddressList() {
        return mAddressList;
    }
    
	public int getCurrPage() {
	    return mResCurrPage;
    }

	public int getReqGroupIdnfr() {
	    return mReqGroupIdnfr;
    }

	public int getTotalPage() {
    	return mResTotalPage;
	}
    
    @Override
    protected TasBean makeBody() {
        TasBean bean = new TasBean();
        // The group id goes out as an int, while page and size are narrowed to short, so values
        // above 32767 wrap; 40000, for example, is sent as -25536.
        bean.setValue("groupIdnfr", mReqGroupIdnfr);
        bean.setValue("reqPage", (short) mReqPage);
        bean.setValue("listPerPage", (short) mReqListPerPage);
        return bean;

    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void onReceive(TasBeanHolder messageBody) {
    	super.onReceive(messageBody);
        	
        if(isSuccess()){
            // OK
            try {
                mResCurrPage = messageBody.getCurrent().getValue("curPage", Short.class).shortValue();
                mResTotalPage = messageBody.getCurrent().getValue("totalPage", Short.class).shortValue();
                Collection<? extends TasBean> list = messageBody.getCurrent().getValue("addressList", Collection.class);
                if (null != list && list.size() > 0) {
                	// One Gson instance is reused for every entry of this reply.
                	Gson gson = new Gson();
                	mAddressList = new ArrayList<OrgMember>();
                	
                    for (TasBean listItem : list) {
                        OrgMember member = new OrgMember();
                        member.setId(listItem.getValue("id", Integer.class).intValue());
                        member.setType(listItem.getValue("type", Short.class).shortValue());
                        member.setGroupTotal(listItem.getValue("groupTotal", Integer.class).intValue());
                        member.setCompany(listItem.getValue("company", String.class));
                        member.setName(listItem.getValue("name", String.class));
                        member.setDeptName(listItem.getValue("deptName", String.class));
                        member.setTask(listItem.getValue("task", String.class));
                        member.setParentName(listItem.getValue("parentName", String.class));
                        member.setPosition(listItem.getValue("position", String.class));
                        member.setDuty(listItem.getValue("duty", String.class));
                        member.setEmail(listItem.getValue("email", String.class));
                        member.setMobile(listItem.getValue("mobile", String.class));
                        member.setOffice(listItem.getValue("office", String.class));
                        member.setHome(listItem.getValue("home", String.class));
                        member.setPictureUrl(listItem.getValue("pictureUrl", String.class));
                        member.setFavorite(listItem.getValue("isFavorite", Boolean.class).booleanValue());
                        member.setInstalled(listItem.getValue("isInstalled", Boolean.class).booleanValue());
                        member.setFavoriteId(listItem.getValue("favoriteId", Integer.class).intValue());
                        
                        // 부가 정보는 extJsonStr 문자열로 받아 Json 파싱한다.
                        mResExtJsonStrBody = listItem.getValue("extJsonStr", String.class);
                        AppLogger.debug(TAG, "mResExtJsonStrBody : " + mResExtJsonStrBody);
                        // mResExtJsonStrBody is overwritten for each entry, so after the loop it
                        // holds the last entry's string, and mExtJsonBody keeps the body of the
                        // last entry whose string was non-empty.
                        if(!StringUtils3.isEmpty(mResExtJsonStrBody)){
                            // A malformed string makes Gson throw, which ends the loop in the
                            // catch and fails the whole reply.
                            mExtJsonBody = gson.fromJson(mResExtJsonStrBody, ExtJsonBody.class);
                            
                            // When extJsonStr is empty, none of the setters in this block run, so
                            // status, depth, upper group, installed total, attendance and nickname
                            // keep whatever a new OrgMember starts with.
                            member.setPcStat(StringUtils3.toNonNegative(getPcStat()));
                            member.setUStatus(StringUtils3.toNonNegative(getUStatus()));
                            member.setDepth(depth);
                            // The upper group is taken from the requested group id rather than
                            // from the reply.
                            member.setUpperGroupId(mReqGroupIdnfr);
                            member.setInstalledTotal(StringUtils3.toNonNegative(getInsalledCount()));
                            // 근태/닉네임
                            member.setAttendance(mExtJsonBody.attendance);
                            member.setNickname(mExtJsonBody.nickname);
                        }
                        mAddressList.add(member);

                        AppLogger.debug(TAG, "id : " + member.getId()
                                + ", company : " + member.getCompany() 
                                + ", parentName : " + member.getParentName() 
                                + ", name : " + member.getName()
                                + ", isFavorite : " + member.isFavorite() 
                                + ", duty : " + member.getDuty() 
                                + ", pcStat : " + member.getPcStat()
                                + ", uStatus : " + member.getUStatus()
                                + ", depth : " + member.getDepth()
                                + ", upperGroupIdnfr : " + member.getUpperGroupId()
                                + ", totalCount : " + member.getGroupTotal()
                                + ", installedTotal : " + member.getInstalledTotal());
                    }
                 }else{
                     // An empty or missing list fails the request with its own error text,
                     // separate from the resource used for parse errors and server failures.
                     AppLogger.error(TAG, "Address data list is null");
                     mErrorMsg = mContext.getResources().getString(2131951917);
                     mIsSuccess = false;
                 }
            }catch(Exception e) {
                // mAddressList may already hold the members added before the exception, even
                // though the request is now marked failed.
                mErrorMsg = mContext.getResources().getString(2131951925);
                mIsSuccess = false;
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }
        }else{
            // FAIL
            if (StringUtils3.isEmpty(mErrorMsg)) {
                // An error text already set is kept; the default is used only when it is empty.
                mErrorMsg = mContext.getResources().getString(2131951925);
            }
            AppLogger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }
        
        // Posted on every path with this requester as the message object; the receiver can use
        // getReqGroupIdnfr to tell which group the reply belongs to.
        if(null != mResultHandler)
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12407, this));
        else
            AppLogger.error(TAG, "mResultHandler is NULL");
    }
}
