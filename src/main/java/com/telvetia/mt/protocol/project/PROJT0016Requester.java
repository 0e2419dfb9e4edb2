/*
 * Fetches one page of projects using a cursor id, a page size and filter options, and collects the
 * results as ProjectItem objects. makeBody sends the cursor, page size, status, public and member
 * options, category ids, search text and order as IN_JSON. onReceive reads OUT_JSON into
 * ContainerAddrelist, records the last-page flag and total count, and appends each listData as a
 * ProjectItem to mEndListItem. After either outcome it posts message 16406 with this requester to
 * the result handler, where the getters are read.
 */
package com.telvetia.mt.protocol.project;

import app.dto.attachment.ProjectItem;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.protocol.TALKTasRequester;

import response.TasBeanHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PROJT0016Requester extends TALKTasRequester {

    private static final String TAG = PROJT0016Requester.class.getSimpleName();

    /**
     * Cursor sent as lastProjectId; -1 is only the field default, because both constructors
     * overwrite it with the caller's projectId.
     */
    private int mLastProjectId = -1;
    /**
     * Sent as perPage; both constructors replace the 20 with the caller's value.
     */
    private int mPerPage = 20;


    /**
     * These options and the two strings below keep their 0 and empty defaults under the shorter
     * constructor; only the longer one sets them.
     */
    private int mOptionStatus = 0;
    private int mOptionPublic = 0;
    private int mOptionMember = 0;
    /**
     * Sent under the key orderBy, not optionOrder.
     */
    private int mOptionOrder = 0;
    private String mCategoryIds = ""; 	// 카테고리 Ids
    private String mSearchText = "";


    /**
     * Parsed projects in response order; onReceive only appends, so items from every response this
     * instance handles accumulate.
     */
    private ArrayList<ProjectItem> mEndListItem = new ArrayList<>();
    /**
     * Starts true, so isEndProjectLastPage reports the last page before any response is parsed,
     * and also when parsing fails before the flag is set.
     */
    private Boolean lastPageYn = true;
    /**
     * Total read from the response, 0 until one sets it; it is separate from the size of
     * mEndListItem.
     */
    private int totalCount = 0;

    // 수신 데이터 클래스

    private static class listData {
        @SerializedName("projectId") public int projectId;			// 프로젝트 ID
        @SerializedName("status") public int status;			// 상태
        @SerializedName("creatorUserId") public int creatorUserId;
        @SerializedName("creatorName") public String creatorName;
        @SerializedName("creatorPosition") public String creatorPosition;
        @SerializedName("creatorPictureUrl") public String creatorPictureUrl;
        @SerializedName("title") public String title;
        @SerializedName("summary") public String summary;
        @SerializedName("newYn") public String newYn;
        @SerializedName("regDate") public String regDate;
        @SerializedName("pinYn") public String pinYn;
        @SerializedName("pinDate") public String pinDate;
        @SerializedName("badgeCnt") public int badgeCnt;
        @SerializedName("projectColor") public String projectColor;
        @SerializedName("memberCnt") public int memberCnt;
        @SerializedName("lastName") public String lastName;
        @SerializedName("lastPosition") public String lastPosition;
        @SerializedName("lastContent") public String lastContent;
        @SerializedName("lastDate") public String lastDate; 	//마지막대화 일시
        @SerializedName("memberYn") public String memberYn; 	//프로젝트멤버
        @SerializedName("publicYn") public String publicYn; 	//공개여부
        @SerializedName("categoryName") public String categoryName;
        @SerializedName("categoryId") public int categoryId;
    }


    /**
     * Top-level Gson target; the static accessors let onReceive read its private fields.
     */
    private static class ContainerAddrelist{
        private String lastPageYn;
        private int totalCount;
        private listData[] list;

        static String getLastPageYn(ContainerAddrelist containerAddrelist){
            return containerAddrelist.lastPageYn;
        }
        static int getTotalCount(ContainerAddrelist containerAddrelist){
            return containerAddrelist.totalCount;
        }
        static listData[] getList(ContainerAddrelist containerAddrelist){
            return containerAddrelist.list;
        }
    }




    /**
     * Shorter form: sets only the cursor and page size, leaving filters, categories, search text
     * and order at their defaults.
     */
    public PROJT0016Requester( Context context,int projectId, int perPage, Handler handler) {
        super( context, handler );
        this.mMessageId = "PROJT0016";
        this.mLastProjectId = projectId;
        this.mPerPage = perPage;
    }

    public int getEndListCount() {
        if(this.mEndListItem == null) {
            return 0;
        } else {
            return this.mEndListItem.size();
        }
    }

    /**
     * Returns null for an empty list or an index at or past the end; a negative index reaches
     * ArrayList.get unchecked, so callers must pass zero or more.
     */
    public ProjectItem getEndListItem( int _index ) {
        int count = this.mEndListItem.size();

        if(count == 0 || count <= _index) {
            return null;
        } else {
            return this.mEndListItem.get(_index);
        }
    }

    /**
     * True only when lastPageYn was exactly "Y"; "N", lowercase "y", null or a missing field all
     * give false once a response is parsed.
     */
    public Boolean isEndProjectLastPage() {
        return this.lastPageYn;
    }

    public int getTotalCount() {
        return this.totalCount;
    }



    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();

        Map<String, Object> map = new HashMap<String, Object>();
        // Eight keys go out in one object; e.g. the shorter constructor with projectId 100 and
        // perPage 20 sends lastProjectId 100, perPage 20, the three options as 0, categoryIds "",
        // searchText "" and orderBy 0.
        map.put("lastProjectId", mLastProjectId);
        map.put("perPage", mPerPage);
        map.put("optionStatus", mOptionStatus);
        map.put("optionPublic", mOptionPublic);
        map.put("optionMember", mOptionMember);
        map.put("categoryIds", mCategoryIds);
        map.put("searchText", mSearchText);
        map.put("orderBy", mOptionOrder);

        Gson gson = new Gson();
        String jsonString = gson.toJson(map);
        // Logs the full request JSON at debug level, including the search text.
        AppLogger.debug( TAG, "makeBody:" + jsonString);

        body.setValue( "IN_JSON", jsonString );
        return body;
    }

    @Override
    public void onReceive( TasBeanHolder holder ) {
        super.onReceive( holder );

        if( this.isSuccess() ) {
            try {
                AppLogger.debug( TAG, "isSuccess" );
                Gson gson = new Gson();
                String OUT_JSON = holder.getCurrent().getValue( "OUT_JSON", String.class );
                // Gson returns null for a null or empty OUT_JSON, which throws at the accessor
                // below and is handled by the catch.
                ContainerAddrelist container = gson.fromJson( OUT_JSON, ContainerAddrelist.class );

                // Set before the list is read, so a response without a list keeps the parsed flag
                // and total while the catch marks the call failed.
                this.lastPageYn = "Y".equals(ContainerAddrelist.getLastPageYn(container));
                this.totalCount = ContainerAddrelist.getTotalCount(container);

                AppLogger.debug( TAG, "endList size:" + ContainerAddrelist.getList(container).length + ", lastPageYn:" + this.lastPageYn);

                // Worked example: lastPageYn "N", totalCount 45 and 20 entries leave
                // isEndProjectLastPage false, getTotalCount 45 and 20 more items in mEndListItem;
                // zero entries add nothing.
                if(ContainerAddrelist.getList(container).length > 0 ) {
                    for( int i = 0; i < ContainerAddrelist.getList(container).length; i++ ) {
                        listData listInfo = ContainerAddrelist.getList(container)[i];

                        ProjectItem dto = new ProjectItem();
                        dto.projectId = listInfo.projectId;
                        dto.status = listInfo.status;
                        dto.creatorUserId = listInfo.creatorUserId;
                        dto.creatorName = listInfo.creatorName;
                        dto.creatorPosition = listInfo.creatorPosition;
                        dto.creatorPictureUrl = listInfo.creatorPictureUrl;
                        dto.title = listInfo.title;
                        dto.summary = listInfo.summary;
                        dto.newYn = listInfo.newYn;
                        dto.regDate = listInfo.regDate;
                        dto.pinYn = listInfo.pinYn;
                        dto.pinDate = listInfo.pinDate;
                        dto.badgeCnt = listInfo.badgeCnt;
                        dto.projectColor = listInfo.projectColor;
                        dto.memberCnt = listInfo.memberCnt;
                        dto.lastName = listInfo.lastName;
                        dto.lastPosition = listInfo.lastPosition;
                        dto.lastContent = listInfo.lastContent;
                        dto.lastDate = listInfo.lastDate;
                        dto.memberYn = listInfo.memberYn;
                        dto.publicYn = listInfo.publicYn;
                        dto.categoryName = listInfo.categoryName;
                        dto.categoryId = listInfo.categoryId;

                        AppLogger.debug( TAG, "# title:" + listInfo.title + ", summary:" + listInfo.summary + ", lastContent:" + listInfo.lastContent);

                        this.mEndListItem.add(dto);
                    }
                }
            } catch( Exception e ) {
                // A parsing error turns the call into a failure with the PROJT0016 text; projects
                // appended before the error stay in the list.
                this.mErrorMsg = this.mContext.getResources().getString( R.string.error_response_msg_PROJT0016 );
                this.mIsSuccess = false;

                if( AppLogger.isLogcatEnabled() ) {
                    e.printStackTrace();
                } else {
                    AppLogger.error( TAG, e.getMessage() );
                }
            }
        } else {
            // An error message already set is kept; the PROJT0016 text is used only when it is
            // empty.
            if( StringUtils3.isEmpty( this.mErrorMsg ) ) {
                this.mErrorMsg = this.mContext.getResources().getString( R.string.error_response_msg_PROJT0016 );
            }
            AppLogger.error( TAG, "User Info. Failure ==> responseBody status : " + getStatus() );
        }

        // Posted for both outcomes, so the receiver must check isSuccess before trusting the list,
        // flag or total.
        if( this.mResultHandler != null ) {
            Message message = this.mResultHandler.obtainMessage( 16406, this );
            this.mResultHandler.sendMessage( message );
        } else {
            AppLogger.error( TAG, "mResultHandler is NULL" );
        }

    }

    /**
     * Full form: sets every request field; categoryIds and searchText are sent exactly as given,
     * and optionOrder becomes orderBy.
     */
    public PROJT0016Requester( Context context,int projectId, int perPage, int optionStatus, int optionPublic,
                               int optionMember, int optionOrder, String categoryIds, String searchText, Handler handler) {
        super( context, handler );
        this.mMessageId = "PROJT0016";
        this.mLastProjectId = projectId;
        this.mPerPage = perPage;
        this.mOptionStatus = optionStatus;
        this.mOptionPublic = optionPublic;
        this.mOptionMember = optionMember;
        this.mCategoryIds = categoryIds;
        this.mSearchText = searchText;
        this.mOptionOrder = optionOrder;
    }


}
