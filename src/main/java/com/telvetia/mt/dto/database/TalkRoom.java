/*
 * Models one chat room as the room list shows it: its type and kind codes, title, member ids,
 * unread count and last message with its type. It also nests RoomSettings, RoomNotice and
 * OrgMember objects. Predicates over roomType and roomKind drive getTitleText, getIconRes and
 * getRoomLabel. buildDisplayText and buildFormattedDate turn the raw last message and timestamp
 * into the text and date the list shows, so they must run after content, messageType, settings and
 * timestamp are set. writeToParcel and readFromParcel carry nearly every field, the built display
 * strings included, and must stay in the same order.
 */
package com.telvetia.mt.dto.database;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.ui.schedule.NScheduleWriteActivity;

import java.util.Date;

/**
 * 대화방 정보 모델
 */
public class TalkRoom implements Parcelable {

    public static final short TYPE_NONE = 0;
    /**
     * TYPE_BASIC and TYPE_PRIMARY share the value 1, so a room typed with either constant passes
     * the same equality checks.
     */
    public static final short TYPE_BASIC = 1;           // 기본채팅방
    public static final short TYPE_DEFAULT = 10;        // 일반채팅방
    public static final short TYPE_PRIMARY = 1;         // 기본채팅방
    public static final short TYPE_W2P = 3;             // W2P채팅방
    public static final short SUBTYPE_STANDARD = 100;
    public static final short TYPE_TIMED = 30;          // 시간제한채팅방
    /**
     * TYPE_MYTALK and TYPE_READONLY both count as a personal room in isMyTalk.
     */
    public static final short TYPE_MYTALK = 999;        // 마이챗
    public static final short TYPE_READONLY = 50;       // 알림방
    public static final short TYPE_HIDDEN = 998;
    public static final short TYPE_PROJECT = 200;       // 프로젝트방

    // 익명방 타입
    public static final short TYPE_ANONYMOUS = 250;     // 익명톡

    public static final int KIND_DEFAULT = 0;
    public static final int KIND_GROUP = 1;
    public static final int KIND_GROUP_SECOND = 2;
    public static final int KIND_THREE = 3;
    public static final int LIMIT_FIFTY = 50;
    public static final int CODE_MYTALK = 999;
    public static final int CODE_NEGATIVE = -999;
    public static final int CODE_ERROR = -888;

    public static final short MODE_OFF = 0;
    public static final short MODE_ON = 1;

    public static final Parcelable.Creator<TalkRoom> CREATOR = new Parcelable.Creator<TalkRoom>() {
        @Override
        public TalkRoom createFromParcel(Parcel in) {
            return new TalkRoom(in);
        }

        @Override
        public TalkRoom[] newArray(int size) {
            return new TalkRoom[size];
        }
    };

    /**
     * Parceled as an int and cast back to short on read, as are sequence and roomType.
     */
    public short      state = MODE_OFF;
    public int        messageId = 0;
    /** 메시지 발신자 아이디 */
    public int        senderId = 0;
    /** 메시지 순번 */
    public short      sequence = 0;
    /** 채팅방 타입(기본채팅방, W2P 및 일반채팅방) */
    public short      roomType = TYPE_DEFAULT;
    /** 채팅방 분류 */
    public int        roomKind = 0;
    /** 채팅방 제목 */
    public String     title = "";
    /** 채팅방 미읽은 메시지 갯수 */
    public int        unreadCount = 0;
    /** 채팅방 라벨 */
    public String     label = "";
    /** 채팅방 참석자 수 */
    public int        memberCount = 0;
    /** 채팅방 참석자 id 리스트 */
    public String     memberIds = "";
    /**
     * attachment and notice may stay null; writeParcelable and readParcelable carry a null through
     * the parcel as null.
     */
    public OrgMember  attachment = null;
    /** 채팅방의 설정 옵션 */
    public RoomSettings settings = new RoomSettings();
    public RoomNotice notice = null;
    public long       timestamp = 0;
    /** 메시지 내용 */
    public String     content = "";
    /** 채팅방 리스트 표시 메시지 */
    public String     displayText = "";
    /**
     * buildDisplayText checks for subtype 100 on message type 10 to choose the meeting-registered
     * text over the meeting-started text.
     */
    public int        subtype = SUBTYPE_STANDARD;
    public int        colorCode = 10;
    public int        messageType = 0;
    public long       modifiedTime = 0;
    public String     extraText = "";
    /**
     * Filled by buildFormattedDate and parceled, so a receiver gets the date already built.
     */
    public String     formattedDate = "";
    public int        version = 0;

    /** 채팅방 순서 정보 */
    public int        displayOrder = 0;
    public boolean    isPinned = false;
    public String     note = "";
    public boolean    isHidden = false;
    public boolean    isLocked = false;
    public int        rank = 0;
    /** letter id carried to a letter notification; not parceled */
    public String     letterId = "";

    public TalkRoom() {
    }

    public TalkRoom(Parcel in) {
        readFromParcel(in);
    }

    /**
     * 기기내 마이톡 타이틀 및 W2P 타이틀 반환
     * 
     * @return 대화방 제목
     */
    public String getTitleText(Context context) {
        // Checks run in order, so a personal room (read-only or my-talk) always gets the my-talk
        // label, even when it has members; a default room titled "Team" with empty memberIds shows
        // label_room_type_talk, not "Team".
        String temp = "" ;
        if( isMyTalk() ) {
            temp = context.getString( R.string.label_my_talk ) ;
        } else {
            // W2P채팅방, 프로젝트채팅방, 익명채팅방, 대화상대가 빈값이 아닌 경우는 방이름을 사용
            // 그 외에는 "채팅방" 스트링을 지정
            if( ( roomType == TYPE_W2P || isProject() || isAnonymous() || !TextUtils.isEmpty( memberIds ) ) ) {
                temp = title ;
            } else {
                temp = context.getString( R.string.label_room_type_talk ) ;
            }
        }

        return temp ;
    }

    /**
     * 디폴트 채팅방 타입 정보 반환
     * 
     * @return true = 특수 채팅방 타입 / false = 디폴트 채팅방 타입
     */
    public boolean isNonDefaultType() {
        // True for every roomType except 10, 30 and 50; for example 3 (W2P) and 999 (my talk) are
        // non-default. The full constructor uses this to decide whether to keep unreadCount.
        return ( roomType != TYPE_DEFAULT ) && ( roomType != TYPE_TIMED ) && ( roomType != TYPE_READONLY );
    }

    /**
     * 읽기 전용 채팅방 정보 반환
     * 
     * @return true = 읽기 전용 채팅방 / false = 일반 채팅방
     */
    public boolean isReadOnly() {
        return ( roomType == TYPE_READONLY );
    }

    /**
     * 마이톡 채팅방 정보 반환
     * 
     * @return true = 마이톡 채팅방 / false = 일반 채팅방
     */
    public boolean isMyTalk() {
        // Read-only rooms count as my-talk rooms here, so getTitleText and getIconRes treat them
        // the same way.
        return ( roomType == TYPE_READONLY || roomType == TYPE_MYTALK );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * w2p 채팅방 정보 반환
     * 
     * @return true = w2p 채팅방 / false = 일반 채팅방
     */
    public boolean isW2p() {
        return roomType == TYPE_W2P;
    }

    /**
     * 채팅방 유저 수 반환 (getter)
     * 
     * @return 채팅방 참가자 수
     */
    public int getMemberCount() {
        // Counts the entries in memberIds rather than returning the memberCount field, so the two
        // can disagree if only one of them is updated.
        String[] members = getMemberIds();
        if( members != null && members.length > 0 )
            return members.length;
        else
            return 0;
    }

    /**
     * 채팅방 참가자 아이디들 반환 (getter)
     * 
     * @return 채팅방 참가자 아이디들의 String 배열
     */
    public String[] getMemberIds() {
        // String.split drops trailing empty strings: "3,7,12" gives three ids, "3,7," gives two,
        // and "," gives an empty array, which getMemberCount reports as 0. Blank ids in the
        // middle, as in "3,,7", stay as empty entries.
        return StringUtils3.isEmpty(memberIds) ? null : memberIds.split(",");
    }

    /**
     * 채팅방 썸네일 아이콘 반환
     * 
     * @return 등록된 채팅방의 썸네일 아이콘 resource
     */
    public int getIconRes() {
        // Precedence matters. Type checks come before kind, so a W2P room of group kind still gets
        // the W2P icon. A read-only room of group kind gets the group icon, because the kind test
        // runs before isMyTalk.
        if( isW2p() ) {
            return R.drawable.z_room_w2p;
        }
        else if( isAnonymous() ) {
            return R.drawable.z_room_anonymous;
        }
        else if( isProject() ) {
            return R.drawable.z_room_project;
        } else if ( roomKind == KIND_GROUP || roomKind == KIND_GROUP_SECOND ) {
            return R.drawable.z_room_group;
        } else if ( isMyTalk() ) {
            return R.drawable.z_room_folder;
        } else {
            return R.drawable.z_room_default;
        }
    }

    public String getRoomLabel() {
        // Kind 0 is tested first, so a kind-0 anonymous or project room returns its label, or
        // "DEFAULT" when the label is empty; the type-specific labels below are reached only when
        // roomKind is not 0.
        if ( roomKind == KIND_DEFAULT ) {
            if( ( !TextUtils.isEmpty( label ) ) ) {
                return label ;
            } else {
                return "DEFAULT";
            }
        } else if( isW2p() ) {
            if( ( !TextUtils.isEmpty( label ) ) ) {
                return label ;
            } else {
                return "W2P";
            }
        } else if( isAnonymous() ) {
            return "ANONYMITY";
        } else if( isProject() ) {
            return "PROJECT";
        } else if ( roomKind == KIND_GROUP || roomKind == KIND_GROUP_SECOND ) {
            return "GROUP";
        } else if ( isMyTalk() ) {
            return "MYTALK";
        } else {
            return "DEFAULT";
        }
    }

    /**
     * 채팅방 종류 반환 (getter)
     * 
     * @return true = anonymous 종류를 가진 채팅방|false = 일반 채팅방
     */
    public boolean isAnonymous() {
        return roomType == TYPE_ANONYMOUS;
    }

    public boolean isProject() { return roomType == TYPE_PROJECT; }

    /**
     * 채팅방 참가자들 아이디를 저장
     * 
     * @param memberIds 채팅방 참가자들의 아이디가 콤마로 나열된 문자열
     */
    public void setMemberIds(String memberIds) {
        this.memberIds = memberIds;
    }

    // 채팅방 리스트 표시 메시지 설정
    public void buildDisplayText( Context context ) {
        // A timed room's text depends only on its expiry setting. An expiry other than the four
        // constants leaves displayText as it was, and the method returns without looking at the
        // message.
        if( roomType == TYPE_TIMED ) {
            if( settings.getExpireTime() == RoomSettings.EXPIRE_10 ) {
                displayText = String.format( context.getResources().getString( R.string.format_chat_read_message ), context.getResources().getString( R.string.label_chat_read_10s ) );
            } else if( settings.getExpireTime() == RoomSettings.EXPIRE_30 ) {
                displayText = String.format( context.getResources().getString( R.string.format_chat_read_message ), context.getResources().getString( R.string.label_chat_read_30s ) );
            } else if( settings.getExpireTime() == RoomSettings.EXPIRE_120 ) {
                displayText = String.format( context.getResources().getString( R.string.format_chat_read_message ), context.getResources().getString( R.string.label_chat_read_2m ) );
            } else if( settings.getExpireTime() == RoomSettings.EXPIRE_360 ) {
                displayText = String.format( context.getResources().getString( R.string.format_chat_read_message ), context.getResources().getString( R.string.label_chat_read_6m ) );
            }
            return;
        }

        // W2P인 경우 별도의 처리 없이 DB값을 그대로 사용
        if( roomType == TYPE_W2P ) {
            displayText = content;
            return;
        }

        // 메시지 타입별 표시 문구
        if( messageType == 1 || messageType == 2 ) {
            // Types 1 and 2 prefix the message body with the last-talk label.
            displayText = context.getResources().getString( R.string.label_room_last_talk_prefix ) + content;
        } else if( messageType == 4 ) {
            // Empty content is kept as is rather than parsed.
            if( StringUtils3.isEmpty( content ) ) {
                displayText = content;
                return;
            }

            // For message type 4 the content is read as JSON into NotificationPayload. Gson errors
            // on text that is not JSON are not caught here and reach the caller. A payload type
            // matching none of the branches below leaves displayText unchanged.
            NotificationPayload payload = new Gson().fromJson(content, NotificationPayload.class);

            if ( "SCHEDULE_REG".equals(payload.getType()) ) {

                String date = "";

                // The contents length picks the parser: exactly 8 characters goes to
                // formatStringDate and anything longer to convertTimeFormat, while a shorter value
                // clears displayText and stops.
                if (payload.getContents().length() == 8) {
                    date = DateUtils.formatStringDate( payload.getContents(),  context.getResources().getString( R.string.format_date_chat_general ) );
                } else if (payload.getContents().length() > 8) {
                    date = DateUtils.convertTimeFormat( payload.getContents(),  context.getResources().getString( R.string.format_date_chat_general ) );
                } else {
                    displayText = "";
                    return;
                }

                displayText = String.format( context.getResources().getString( R.string.chat_schedule ), payload.getTitle(), date );
            } else if ( "SCHEDULE_MOD".equals(payload.getType()) ) {

                String date = "";

                if (payload.getContents().length() == 8) {
                    date = DateUtils.formatStringDate( payload.getContents(),  context.getResources().getString(R.string.format_date_chat_general ) );
                } else if (payload.getContents().length() > 8) {
                    date = DateUtils.convertTimeFormat( payload.getContents(),  context.getResources().getString(R.string.format_date_chat_general ) );
                } else {
                    displayText = "";
                    return;
                }

                displayText = String.format( context.getResources().getString( R.string.chat_schedule_demand ) , payload.getTitle(), date);
            } else if ( "ALBUM_REG".equals(payload.getType() ) ) {
            	// A serverId of 0 replaces the title with the etc-folder label before formatting.
            	payload.setTitle( payload.getServerId() == 0 ? context.getResources().getString( R.string.label_etc_folder ).toString() : payload.getTitle() );
                displayText = String.format( context.getResources().getString( R.string.chat_album_notify ), payload.getTitle() );
            } else if ( "TYPE_MEETING_START".equals( payload.getType() ) ) {
                displayText = String.format( context.getResources().getString( R.string.chat_meeting_start ) );
            } else if ( "TYPE_MEETING_CLOSE".equals( payload.getType() ) ) {
                displayText = String.format( context.getResources().getString( R.string.chat_meeting_close ) );
            } else if ( "TALK_DEL".equals( payload.getType() ) ) {
                displayText = String.format( context.getResources().getString( R.string.chat_talk_del_notice ), payload.getName() ) ;
            } else if ( "TALK_DEL_MGR".equals( payload.getType() ) ) {
                displayText = context.getResources().getString( R.string.chat_talk_del_notice_mgr );
            } else if ( "TYPE_MEETING_ALARM".equals( payload.getType() ) ) {
                displayText = String.format( context.getString( R.string.chat_meeting_alarm ), payload.getMeetingTitle(), payload.getReserveAlarm() );
            } else if ( "TALK_TODO_REG".equals( payload.getType() ) ) {
                if( senderId == payload.getCreatorUserId() ) {
                    displayText = context.getString( R.string.chat_todo_reg_me ) ;
                } else {
                    displayText = context.getString( R.string.chat_todo_reg_other ) ;
                }
            } else if ( "TALK_TODO_SHARE".equals( payload.getType() ) ) {
                if( senderId == payload.getCreatorUserId() ) {
                    displayText = context.getString( R.string.chat_todo_share_me ) ;
                } else {
                    displayText = context.getString( R.string.chat_todo_share_other) ;
                }
            } else if ( "TALK_TODO_MOD".equals( payload.getType() ) ) {
                displayText = context.getString( R.string.chat_todo_mod ) ;
            } else if ( "TALK_TODO_DELETE".equals( payload.getType() ) ) {
                displayText = context.getString( R.string.chat_todo_del ) ;
            } else if ( "TALK_TODO_ALARM".equals( payload.getType() ) ) {
                displayText = context.getString( R.string.chat_todo_alarm ) ;
            } else if ( "TALK_PROJECT_REG".equals( payload.getType() ) ) {
                displayText = context.getString( R.string.chat_prj_reg ) ;
            } else if ( "TALK_PROJECT_REG_TOPIC".equals( payload.getType() ) ) {
                displayText = context.getString( R.string.chat_prj_topic_reg ) ;
            } else if ( "TALK_PROJECT_CHANGE_NAME".equals( payload.getType() ) ) {
                displayText = context.getString( R.string.chat_prj_change_title ) ;
            } else if ( "TALK_PROJECT_CHANGE_HOST".equals( payload.getType() ) ) {

                // Host name and position are joined by a single space only when a position is
                // present; otherwise the name alone fills the format.
                String projectHost = payload.getProjectHostName() ;
                if( !TextUtils.isEmpty( payload.getProjectHostPosition() ) ) {
                    projectHost = projectHost + " " + payload.getProjectHostPosition() ;
                }

                displayText = context.getString( R.string.chat_prj_change_host, projectHost);
            } else if ( "TALK_PROJECT_CHANGE_DATE".equals( payload.getType() ) ) {
                displayText = context.getString( R.string.chat_prj_change_date ) ;
            } else if ( "TALK_PROJECT_CLOSE".equals( payload.getType() ) ) {
                displayText = context.getString( R.string.chat_prj_close ) ;
            } else if ( "TALK_VOTE_REG".equals( payload.getType() ) ) {
                displayText = context.getString( R.string.chat_vote_reg ) ;
            } else if ( "TALK_VOTE_CLOSE".equals( payload.getType() ) ) {
                displayText = context.getString( R.string.chat_vote_close ) ;
            } else if ( "TALK_N_SCHEDULE_REG".equals( payload.getType() )
                    || "TALK_N_SCHEDULE_MOD".equals( payload.getType() )
                    || "TALK_N_SCHEDULE_ALARM".equals( payload.getType() ) ) {

                // Starts from the current time, so a start date that convertTimeFormat cannot
                // handle still yields a readable text; the exception is only printed.
                String startTime = DateUtils.convertTimeFormat( DateUtils.formatCompactDate( new Date() ) , context.getString( R.string.format_date_chat_assistant_schedule ) );

                try {
                    startTime = DateUtils.convertTimeFormat( payload.getStartDate() , context.getString( R.string.format_date_chat_assistant_schedule ) );
                } catch( Exception e ) {
                    e.printStackTrace();
                }

                if( "TALK_N_SCHEDULE_REG".equals( payload.getType() ) ) {
                    displayText = context.getString( R.string.chat_n_schedule_reg, startTime );
                } else if( "TALK_N_SCHEDULE_MOD".equals( payload.getType() ) ) {
                    displayText = context.getString( R.string.chat_n_schedule_mod, startTime );
                } else if( "TALK_N_SCHEDULE_ALARM".equals( payload.getType() ) ) {
                    // indexOfMinutes turns the payload's alarm value into an index into
                    // AlarmOption.values(), and that option's default text resource fills the
                    // alarm message.
                    displayText = context.getString( R.string.chat_n_schedule_alarm,  context.getString( NScheduleWriteActivity.AlarmOption.values()[ NScheduleWriteActivity.AlarmOption.Companion.indexOfMinutes( payload.getScheduleAlarm() )].getDefaultTextRes() ) );
                }

            } else if ( "TALK_N_SCHEDULE_DELETE".equals( payload.getType() ) ) {
                // Same current-time fallback as the schedule branch above.
                String startTime = DateUtils.convertTimeFormat( DateUtils.formatCompactDate( new Date() ) , context.getString( R.string.format_date_chat_assistant_schedule ) );

                try {
                    startTime = DateUtils.convertTimeFormat( payload.getStartDate() , context.getString( R.string.format_date_chat_assistant_schedule ) );
                } catch( Exception e ) {
                    e.printStackTrace();
                }

                displayText = String.format( context.getString( R.string.chat_n_schedule_delete ), payload.getName(), payload.getTitle(), startTime );
            }
        } else if( messageType == 12 ) {
            // For type 12 the content is the format argument, with "0" used when it is empty.
            displayText = context.getResources().getString( R.string.label_room_last_file_receive , TextUtils.isEmpty(content) ? "0" : content ) ;
        } else if( messageType == 5 ) {
            displayText = context.getResources().getString( R.string.label_room_last_file_send ) ;
        } else if( messageType == 6 ) {
            displayText = context.getResources().getString( R.string.label_room_last_location ) ;
        } else if( messageType == 7 ) {
            displayText = context.getResources().getString( R.string.label_room_last_sticker ) ;
        } else if( messageType == 8 ) {
            // Image messages take extraText, not content, as the format argument.
            displayText = context.getString( R.string.label_room_last_image, extraText ) ;
        } else if( messageType == 10 ) {
            if( subtype == 100 ) {
                displayText = context.getResources().getString( R.string.label_room_last_meeting_reg ) ;
            } else {
                displayText = context.getResources().getString( R.string.label_room_last_meeting_start ) ;
            }
        } else {
            displayText = content ;
        }
    }

    public void buildFormattedDate( Context context ) {
        // The configured locale's language code is passed along to localize the result.
        String language = context.getResources().getConfiguration().locale.getLanguage() ;
        
        // A timestamp of 0 or less leaves formattedDate untouched; otherwise the number goes in as
        // its decimal string together with the 12-hour clock and full-date patterns.
        if( timestamp > 0 ) {
            // 수신한 채팅 메시지 날짜를 현재 언어에 맞게 변환
            formattedDate = DateUtils.formatDisplayTimeLocalized( timestamp + "", context.getResources().getString( R.string.format_list_time_clock_12 ),
                    context.getResources().getString( R.string.format_list_date_full ), language );
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field order here is the wire format read by readFromParcel; shorts go out as ints and
        // booleans as 1 or 0.
        out.writeInt( messageId );
        out.writeInt( senderId );
        out.writeInt( sequence );
        out.writeInt( roomType );
        out.writeInt( roomKind );
        out.writeString( title );
        out.writeInt( unreadCount );
        out.writeString( label );
        out.writeInt( memberCount );
        out.writeString( memberIds );
        // Nested objects are written with flags 0 and restored by their own creators through the
        // class loaders passed in readFromParcel.
        out.writeParcelable( attachment, 0 );
        out.writeParcelable( settings, 0 );
        out.writeParcelable( notice, 0 );
        out.writeLong( timestamp );
        out.writeString( content );
        out.writeString( displayText );
        out.writeInt( subtype );
        out.writeInt( colorCode );
        out.writeInt( messageType );
        out.writeLong( modifiedTime );
        out.writeString( formattedDate );
        out.writeInt( version );
        out.writeInt( state );
        out.writeInt( isPinned ? 1 : 0 );
        out.writeString( note );
        out.writeInt( isHidden ? 1 : 0 );
        out.writeString( extraText );
        out.writeInt( isLocked ? 1 : 0 );
        out.writeInt( displayOrder );
        out.writeInt( rank );
    }

    private void readFromParcel(Parcel in) {
        messageId = in.readInt();
        senderId = in.readInt();
        sequence = (short) in.readInt();
        roomType = (short) in.readInt();
        roomKind = in.readInt();
        title = in.readString();
        unreadCount = in.readInt();
        label = in.readString();
        memberCount = in.readInt();
        memberIds = in.readString();
        attachment = in.readParcelable( OrgMember.class.getClassLoader() );
        settings = in.readParcelable( RoomSettings.class.getClassLoader() );
        notice = in.readParcelable( RoomNotice.class.getClassLoader() );
        timestamp = in.readLong();
        content = in.readString();
        displayText = in.readString();
        subtype = in.readInt();
        colorCode = in.readInt();
        messageType = in.readInt();
        modifiedTime = in.readLong();
        formattedDate = in.readString();
        version = in.readInt();
        state = (short) in.readInt();
        // Booleans compare against 1, which matches the 1 or 0 written above.
        isPinned = ( in.readInt() == 1 ) ;
        note = in.readString();
        isHidden = ( in.readInt() == 1 ) ;
        extraText = in.readString();
        isLocked = ( in.readInt() == 1 ) ;
        displayOrder = in.readInt();
        rank = in.readInt();
    }

    /**
     * State, pin, note, hidden, lock, display order, rank and letterId are not parameters here and
     * keep their field defaults.
     */
    public TalkRoom(int messageId, int senderId, short sequence, short roomType, short roomKind, String title, int unreadCount, String label, int memberCount, String memberIds, OrgMember attachment, RoomSettings settings, RoomNotice notice, long timestamp, String content, String displayText, int subtype, int colorCode, int messageType, long modifiedTime, String formattedDate, int version) {
        this.messageId = messageId;
        this.senderId = senderId;
        this.sequence = sequence;
        this.roomType = roomType;
        this.roomKind = roomKind;
        this.title = title;
        // roomType must be assigned before this check, because isNonDefaultType reads the field. A
        // type 10 room passed unreadCount 5 keeps 0, while a type 3 room keeps 5.
        if( isNonDefaultType() ) {
            this.unreadCount = unreadCount;
        }
        this.label = label;
        this.memberCount = memberCount;
        this.memberIds = memberIds;
        this.attachment = attachment;
        // A null argument replaces the default settings instance; buildDisplayText reads settings
        // for a timed room, so that call would then throw.
        this.settings = settings;
        this.notice = notice;
        this.timestamp = timestamp;
        this.content = content;
        this.displayText = displayText;
        this.subtype = subtype;
        this.colorCode = colorCode;
        this.messageType = messageType;
        this.modifiedTime = modifiedTime;
        this.formattedDate = formattedDate;
        this.version = version;
    }
}
