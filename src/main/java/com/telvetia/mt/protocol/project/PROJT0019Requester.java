/*
 * Fetches the list of project categories and keeps them as CategoryItem objects. makeBody sends an
 * empty JSON object as IN_JSON. onReceive reads categoryList from OUT_JSON, copies each name and
 * id into a CategoryItem appended to mCategoryItem, then posts message 16409 with this requester
 * to the result handler on success and failure alike.
 */
package com.telvetia.mt.protocol.project;

import app.dto.attachment.CategoryItem;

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

public class PROJT0019Requester extends TALKTasRequester {

    private static final String TAG = PROJT0019Requester.class.getSimpleName();

    /**
     * Parsed categories in response order; each handled response appends to it rather than
     * replacing it.
     */
    private ArrayList<CategoryItem> mCategoryItem = new ArrayList<>();

    // 수신 데이터 클래스

    private static class listData {
        @SerializedName("categoryName") public String categoryName;
        @SerializedName("categoryId") public int categoryId;
    }


    /**
     * Only categoryList is read from OUT_JSON; Gson skips any other top-level keys.
     */
    private static class ContainerAddrelist{
        private listData[] categoryList;

        static listData[] getCategoryList(ContainerAddrelist containerAddrelist){
            return containerAddrelist.categoryList;
        }
    }




    public PROJT0019Requester( Context context, Handler handler) {
        super( context, handler );
        this.mMessageId = "PROJT0019";
    }

    /**
     * Returns null for an empty list or an index at or past the end; a negative index reaches
     * ArrayList.get unchecked, so callers must pass zero or more.
     */
    public CategoryItem getCategoryItem(int _index) {
        int count = this.mCategoryItem.size();

        if(count == 0 || count <= _index) {
            return null;
        } else {
            return this.mCategoryItem.get(_index);
        }
    }

    public int getCategoryItemListCount() {
        if(this.mCategoryItem == null) {
            return 0;
        } else {
            return this.mCategoryItem.size();
        }
    }



    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();

        // The map stays empty, so Gson writes {} and the request carries no parameters.
        HashMap<String, Object> map = new HashMap<String, Object>();

        Gson gson = new Gson();
        String jsonString = gson.toJson(map);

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
                // below and ends in the catch.
                ContainerAddrelist container = gson.fromJson( OUT_JSON, ContainerAddrelist.class );

                // An empty categoryList adds nothing; a missing one leaves the array null, which
                // throws on length and is handled below as a failure.
                if(ContainerAddrelist.getCategoryList(container).length > 0 ) {
                    for( int i = 0; i < ContainerAddrelist.getCategoryList(container).length; i++ ) {
                        listData listInfo = ContainerAddrelist.getCategoryList(container)[i];

                        CategoryItem dto = new CategoryItem();
                        dto.name = listInfo.categoryName;
                        dto.id = listInfo.categoryId;

                        AppLogger.debug( TAG, "# categoryId:" + listInfo.categoryId + ", categoryName:" + listInfo.categoryName);

                        this.mCategoryItem.add(dto);
                    }
                }
            } catch( Exception e ) {
                // A parsing error turns the call into a failure with the PROJT0019 text;
                // categories appended before the error stay in the list.
                this.mErrorMsg = this.mContext.getResources().getString( R.string.error_response_msg_PROJT0019 );
                this.mIsSuccess = false;

                if( AppLogger.isLogcatEnabled() ) {
                    e.printStackTrace();
                } else {
                    AppLogger.error( TAG, e.getMessage() );
                }
            }
        } else {
            // An error message already set is kept; the PROJT0019 text is used only when it is
            // empty.
            if( StringUtils3.isEmpty( this.mErrorMsg ) ) {
                this.mErrorMsg = this.mContext.getResources().getString( R.string.error_response_msg_PROJT0019 );
            }
            AppLogger.error( TAG, "User Info. Failure ==> responseBody status : " + getStatus() );
        }

        // Posted for both outcomes, so the receiver must check isSuccess before reading
        // categories.
        if( this.mResultHandler != null ) {
            Message message = this.mResultHandler.obtainMessage( 16409, this );
            this.mResultHandler.sendMessage( message );
        } else {
            AppLogger.error( TAG, "mResultHandler is NULL" );
        }

    }

}
