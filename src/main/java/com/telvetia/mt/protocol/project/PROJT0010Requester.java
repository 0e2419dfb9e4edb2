/*
 * Fetches the member list of one project and the host flag that comes with it. makeBody sends the
 * project id as IN_JSON. onReceive parses OUT_JSON into ContainerAddrelist, copies each listData
 * into a ProjectMemberItem, appends it to mProjectMemberItemDto and hands that list to
 * ProjectMemberCache under the project id. Whatever the outcome, it then posts message 16400
 * carrying this requester to the result handler, and the receiver reads the getters from it.
 */
package com.telvetia.mt.protocol.project;

import app.dto.attachment.ProjectMemberItem;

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

public class PROJT0010Requester extends TALKTasRequester {

	private static final String TAG = PROJT0010Requester.class.getSimpleName();

	/**
	 * Sent as projectId in the request, and passed to ProjectMemberCache along with the parsed
	 * list.
	 */
	private int mProjectId = 0;
	/**
	 * Members in response order; onReceive only appends, so the list holds every member this
	 * instance has parsed.
	 */
	private ArrayList<ProjectMemberItem> mProjectMemberItemDto = new ArrayList<ProjectMemberItem>();
	/**
	 * Stays false unless a parsed response carries isHost equal to "1".
	 */
	private Boolean isHost = false;

	/**
	 * Gson target for one entry of the response list; each field is filled from the JSON key in
	 * its annotation and later copied one to one into a ProjectMemberItem.
	 */
	public static class listData {
		@SerializedName( "name" ) public String name;
		@SerializedName( "position" ) public String position;
		@SerializedName( "pictureUrl" ) public String pictureUrl;
		@SerializedName( "userId" ) public int userId;
		@SerializedName( "userType" ) public int userType;
		@SerializedName( "isFavorite" ) public String isFavorite;
		@SerializedName( "favoriteId" ) public int favoriteId;
		@SerializedName("company" ) public String company;
		@SerializedName("deptName" ) public String deptName;
	}

	/**
	 * Top-level Gson target for OUT_JSON; isHost is kept as the raw string and compared with "1"
	 * in onReceive.
	 */
	public static class ContainerAddrelist {
		private String isHost;
		listData[] list;

		static String getIsHost(ContainerAddrelist containerAddrelist){
			return containerAddrelist.isHost;
		}
	}

	public PROJT0010Requester( Context context,int projectId, Handler handler ) {
		super( context, handler );
		this.mMessageId = "PROJT0010";
		this.mProjectId = projectId;
	}

	public Boolean getIsHost() {
		return isHost;
	}
	public int getProjectMemberListCount() {
		if(this.mProjectMemberItemDto == null) {
			return 0;
		} else {
			return this.mProjectMemberItemDto.size();
		}
	}
	/**
	 * Returns null for an empty list or an index at or past the end; a negative index is not
	 * caught here and reaches ArrayList.get, so callers must pass zero or more.
	 */
	public ProjectMemberItem getProjectMemberListItem(int _index) {
		int count = this.mProjectMemberItemDto.size();

		if(count == 0 || count <= _index) {
			return null;
		} else {
			return this.mProjectMemberItemDto.get(_index);
		}
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();

		Map<String, Object> map = new HashMap<String, Object>();
		// Gson writes the boxed int as a JSON number, e.g. projectId 42 gives {"projectId":42}.
		map.put("projectId",mProjectId);

		Gson gson = new Gson();
		String jsonString = gson.toJson( map );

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
				// Gson returns null for a null or empty OUT_JSON, and a missing list leaves
				// container.list null; both throw at the length read below and end in the catch as
				// a failure.
				ContainerAddrelist container = gson.fromJson( OUT_JSON, ContainerAddrelist.class );

				AppLogger.debug( TAG, "project member list : " + container.list.length );

				//프로젝트 호스트 여부
				isHost = "1".equals(ContainerAddrelist.getIsHost(container));
				AppLogger.debug( TAG, "PROJT0010 isHost : " + ContainerAddrelist.getIsHost(container) + ", isHost::" + isHost );

				if(container.list.length > 0 ) {
					for( int index = 0; index < container.list.length; index++ ) {
						listData listInfo = container.list[index];

						ProjectMemberItem projectMemberItemDto = new ProjectMemberItem();
						projectMemberItemDto.name        = listInfo.name;
						projectMemberItemDto.position    = listInfo.position;
						projectMemberItemDto.pictureUrl  = listInfo.pictureUrl;
						projectMemberItemDto.userId      = listInfo.userId;
						projectMemberItemDto.userType    = listInfo.userType;
						projectMemberItemDto.isFavorite  = listInfo.isFavorite;
						projectMemberItemDto.favoriteId  = listInfo.favoriteId;
						projectMemberItemDto.company	 = listInfo.company;
						projectMemberItemDto.deptName	 = listInfo.deptName;

						this.mProjectMemberItemDto.add( projectMemberItemDto );
					}
					// Runs only when at least one member arrived, so an empty response leaves the
					// cache for this project as it was.
					ProjectMemberCache.Companion
							.getInstance()
							.setProjectMembers(mProjectId, mProjectMemberItemDto);
				}
			} catch( Exception e ) {
				// A parsing error turns the call into a failure with the PROJT0010 text; members
				// added before the error stay in the list.
				this.mErrorMsg = this.mContext.getResources().getString( R.string.error_response_msg_PROJT0010 );
				this.mIsSuccess = false;

				if( AppLogger.isLogcatEnabled() ) {
					e.printStackTrace();
				} else {
					AppLogger.error( TAG, e.getMessage() );
				}
			}
		} else {
			// An error message already set is kept; the PROJT0010 text is used only when it is
			// empty.
			if( StringUtils3.isEmpty( this.mErrorMsg ) ) {
				this.mErrorMsg = this.mContext.getResources().getString( R.string.error_response_msg_PROJT0010 );
			}
			AppLogger.error( TAG, "User Info. Failure ==> responseBody status : " + getStatus() );
		}

		// Sent on success and failure alike with this requester as obj, so the receiver must check
		// isSuccess before reading members or isHost.
		if( this.mResultHandler != null ) {
			Message message = this.mResultHandler.obtainMessage( 16400, this );
			this.mResultHandler.sendMessage( message );
		} else {
			AppLogger.error( TAG, "mResultHandler is NULL" );
		}

	}
}
