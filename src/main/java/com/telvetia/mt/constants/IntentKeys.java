/*
 * Holds named string keys and numeric codes as constants, sorted into nested holder classes that
 * mostly contain an inner class of string keys and one or more inner classes of int or short
 * codes. Every field is static final and set from a literal or a constant expression, so the
 * compiler copies each value into the code that reads it, and a changed value only takes effect in
 * readers that are recompiled. Nothing here holds state or runs logic. No rule keeps values apart:
 * the same string or number appears under several holders, and where two of them meet in one
 * lookup or comparison they cannot be told apart.
 */
package com.telvetia.mt.constants;

/**
 * Acts only as a namespace; a value is reached through its full nested path, for example
 * IntentKeys.RoomKeyGroup.RoomKeys.ROOM_ID, and no instance of this class or of its holders is
 * needed.
 */
public class IntentKeys {

  /**
   * Sits outside every group, so it is read as IntentKeys.IS_RESPONSE_MODE directly; like most
   * string keys here its value is spelled exactly as its field name.
   */
  public static final String IS_RESPONSE_MODE = "IS_RESPONSE_MODE";

  public static class ProjectKeyGroup {

    public static class ProjectKeys {

      /**
       * The keys from here up to the *_KEY block hold upper-case values equal to their field
       * names, so a search for the field name also finds the stored string.
       */
      public final static String PROJECT_CHECKED_USERID = "PROJECT_CHECKED_USERID";
      public final static String PROJECT_WRITE_REPLY = "PROJECT_WRITE_REPLY";
      public final static String PROJECT_ITEM = "PROJECT_ITEM";
      public final static String PROJECT_TOPIC_ITEM = "PROJECT_TOPIC_ITEM";
      public final static String PROJECT_REVIEW_CONTENT = "PROJECT_REVIEW_CONTENT";
      public final static String PROJECT_REVIEW_EVALUATE_ID = "PROJECT_REVIEW_EVALUATE_ID";
      public final static String PROJECT_IS_REPLY = "PROJECT_IS_REPLY";

      /**
       * Unlike the surrounding keys, these seven hold lower camel-case values that differ from
       * their field names; anything written under projectId is not found by a lookup with
       * PROJECT_ID, whose value is the string PROJECT_ID.
       */
      public final static String PROJECT_ID_KEY = "projectId";
      public final static String PROJECT_TITLE_KEY = "projectTitle";
      public final static String PROJECT_TOPIC_ID_KEY = "projectTopicId";
      public final static String PROJECT_TOPIC_TITLE_KEY = "projectTopicTitle";
      public final static String PROJECT_STATUS_KEY = "projectStatus";
      public final static String PROJECT_OBSERVER_KEY = "projectObserver";
      public final static String PROJECT_IS_HOST_KEY = "projectIsHost";

      /**
       * PROJECT_TITLE and PROJECT_TITLE_KEY are two distinct strings, so a value stored under one
       * is not returned when reading with the other.
       */
      public final static String PROJECT_TITLE = "PROJECT_TITLE";

      public final static String PROJECT_ID = "PROJECT_ID";
      public final static String PROJECT_TOPIC_ID = "PROJECT_TOPIC_ID";
      /**
       * Holds the same string as RoomKeyGroup.RoomKeys.PROJECT_REPLY_ID, so either constant reads
       * or writes the same entry.
       */
      public final static String PROJECT_REPLY_ID = "PROJECT_REPLY_ID";
      public final static String PROJECT_IS_TOPIC = "PROJECT_IS_TOPIC";
      public final static String PROJECT_HISTORY_ID = "PROJECT_HISTORY_ID";
      public final static String PROJECT_HISTORY_DETAIL_CONTENT = "PROJECT_HISTORY_DETAIL_CONTENT";
      public final static String PROJECT_HISTORY_DETAIL_HIGHLIGHT = "PROJECT_HISTORY_DETAIL_HIGHLIGHT";
      public final static String PROJECT_TOPIC_MANAGER_ITEM = "PROJECT_TOPIC_MANAGER_ITEM";
      public final static String PROJECT_TOPIC_DETAIL = "PROJECT_TOPIC_DETAIL";
      public final static String PROJECT_STATUS = "PROJECT_STATUS";
      public final static String PROJECT_MEMBER_COUNT = "PROJECT_MEMBER_COUNT";
      public final static String PROJECT_ADDABLE_MEMBER = "PROJECT_ADDABLE_MEMBER";
      public final static String PROJECT_CHECKABLE_MEMBER = "PROJECT_CHECKABLE_MEMBER";
      public final static String PROJECT_TOPIC_MEMBER_TITLE = "PROJECT_TOPIC_MEMBER_TITLE";
      public final static String PROJECT_TOPIC_CHANGE_RIGHT = "PROJECT_TOPIC_CHANGE_RIGHT";
      public final static String PROJECT_CHECKED_MEMBER = "PROJECT_CHECKED_MEMBER";
      public final static String PROJECT_TOPIC_IS_MODIFY = "PROJECT_TOPIC_IS_MODIFY";
    }
  }

  public static class ReserveKeyGroup {

    public static class ReserveKeys {

      public final static String RESERVE_ID = "RESERVE_ID";
      public final static String THREAD_ID = "THREAD_ID";
      /**
       * Same string as TabKeyGroup.TabKeys.LETTER_ID; the two constants address one entry wherever
       * both are used on the same container.
       */
      public final static String LETTER_ID = "LETTER_ID";
      public final static String SEND_TYPE = "SEND_TYPE";
      public final static String WRITE_TYPE = "WRITE_TYPE";
      public final static String RECEIVERS = "RECEIVERS";
      public final static String STATIC_RECEIVERS = "STATIC_RECEIVERS";
      public final static String CC = "CC";
      public final static String CALL_FILE_BOX = "CALL_FILE_BOX";
    }
  }

  public static class LoginKeyGroup {

    public static class LoginKeys {

      public static final String LOGIN_REQUEST_COMPLETED = "LOGIN_REQUEST_COMPLETED";
    }
  }

  public static class DocViewerKeyGroup {

    /**
     * A constant true boolean: an if on it is resolved at compile time, so changing it means
     * recompiling every reader, not just this class.
     */
    public final static boolean IS_ENABLED = true;
    /**
     * Unlike the bare keys, this value is a full dotted name under the parent of this package's
     * path, ending in .docviewer.FILEVIEW; matching it compares the whole string exactly.
     */
    public final static String FILEVIEW_ACTION = "com.telvetia.mt.docviewer.FILEVIEW";

    public static class DocViewerKeys {

      /**
       * These two keys are lower camel-case strings, while IS_MEETING_FILE below keeps the
       * upper-case form of its name.
       */
      public static final String ATTACHMENT_SEQ_KEY = "attachmentSeq";
      public static final String PAGE_KEY = "page";
      public static final String IS_MEETING_FILE = "IS_MEETING_FILE";
    }

    /**
     * Codes of type short: reading one into an int widens it without a cast, but putting an int
     * back into a short variable needs one. CODE_99 stands apart from the run 1 to 4, so a range
     * test such as code >= CODE_1 && code <= CODE_4 is false for it.
     */
    public static class DocViewerPageCodes {

      public static final short CODE_1 = 1;
      public static final short CODE_2 = 2;
      public static final short CODE_3 = 3;
      public static final short CODE_4 = 4;
      public static final short CODE_99 = 99;
    }
  }

  public static class CropKeyGroup {

    public static class CropKeys {
      public static final String CROP_ACTIVITY_TITLE = "CROP_ACTIVITY_TITLE";
      public static final String CROP_ACTIVITY_BUTTON = "CROP_ACTIVITY_BUTTON";
      public static final String CROP_ACTIVITY_FROM_ALBUM = "CROP_ACTIVITY_FROM_ALBUM";
    }

    public static class CropCodes {

      /**
       * Same number as MessageConstants.ResultCodes.CODE_12289, so a single comparison against
       * 12289 matches both.
       */
      public static final int CODE_12289 = 12289;

    }
  }

  public static class DownloadKeyGroup {

    public static class DownloadKeys {

      public static final String DOWNURL = "DOWNURL";
    }

    /**
     * DownloadCodes.CODE_6401 and DownloadCodeSet.CODE_6401 are both 6401 and interchangeable;
     * DownloadCodeSet extends the run to 6402 and 6403.
     */
    public static class DownloadCodes {

      public static final int CODE_6401 = 6401;
    }

    public static class DownloadCodeSet {

      public static final int CODE_6401 = 6401;
      public static final int CODE_6402 = 6402;
      public static final int CODE_6403 = 6403;
    }
  }

  public static class TalkKeyGroup {

    public static class TalkCodes {

      /**
       * The two talk codes are consecutive, 6145 and 6146; no other value in this file falls next
       * to them.
       */
      public static final int CODE_6145 = 6145;
      public static final int CODE_6146 = 6146;
    }

    public static class TalkKeys {

      public static final String TALK_DELIVERYTIME = "TALK_DELIVERYTIME";
      public static final String TALK_MESSAGE_MAINTYPE = "TALK_MESSAGE_MAINTYPE";
      public static final String TALK_MESSAGE_SUBTYPE = "TALK_MESSAGE_SUBTYPE";
    }
  }

  public static class ProfileKeyGroup {

    public static class ProfileCodes {

      /**
       * ProfileCodes.CODE_5892 follows straight on from ProfileIntCodes 5889 to 5891, so the
       * profile numbers form one run split over two classes; a new value in either class must
       * avoid the other's.
       */
      public static final int CODE_5892 = 5892;
    }

    public static class ProfileIntCodes {

      public static final int CODE_5889 = 5889;
      public static final int CODE_5890 = 5890;
      public static final int CODE_5891 = 5891;
    }

    public static class ProfileKeys {

      public static final String PROFILE_DATA = "PROFILE_DATA";
      public static final String IS_LOCAL = "IS_LOCAL";
      public static final String IS_TALK_DISABLE = "IS_TALK_DISABLE";
      public static final String IS_ROOM_TYPE_RECEIVE_ONLY = "IS_ROOM_TYPE_RECEIVE_ONLY";
      public static final String COMPANY_COCD = "COMPANY_COCD";
      public static final String COMPANY_NAME = "COMPANY_NAME";
      public static final String FVRT_GROUP_INFO = "FVRT_GROUP_INFO";
      public static final String IS_FAVORITE_GROUP_SELECT = "IS_FAVORITE_GROUP_SELECT";
      public static final String EXCEPTION_LIST = "EXCEPTION_LIST";
      /**
       * Same string as RoomListKeyGroup.RoomListKeys.USERIDNFR_LIST, so both constants name the
       * same entry.
       */
      public static final String USERIDNFR_LIST = "USERIDNFR_LIST";
    }
  }

  public static class FileKeyGroup {

    public static class FileCodes {

      /**
       * File codes run 5633 to 5636 with no gaps.
       */
      public static final int CODE_5633 = 5633;
      public static final int CODE_5634 = 5634;
      public static final int CODE_5635 = 5635;
      public static final int CODE_5636 = 5636;
    }

    public static class FileKeys {

      public static final String INBOX_INFO = "INBOX_INFO";
      public static final String FILE_INFO = "FILE_INFO";
      public static final String FILE_LIST = "FILE_LIST";
      public static final String FILE_POSITION = "FILE_POSITION";
      public static final String FILE_SEQ = "FILE_SEQ";
      public static final String IS_COPY = "IS_COPY";
      public static final String IS_INBOX_EDIT = "IS_INBOX_EDIT";
      public static final String ALBUM_SEQ = "ALBUM_SEQ";
      /**
       * The field name and the value share the spelling ALBUM_NANE, so code that writes the key as
       * literal text rather than through this constant has to use that exact spelling.
       */
      public static final String ALBUM_NANE = "ALBUM_NANE";
    }
  }

  public static class ScheduleKeyGroup {

    public static class ScheduleCodes {

      public static final int CODE_5377 = 5377;
      public static final int CODE_5378 = 5378;
    }

    /**
     * Short values 1 and 2, numerically equal to DocViewerPageCodes.CODE_1 and CODE_2 and to
     * AppCodes.CODE_1, so a bare number 1 or 2 does not say which holder it came from.
     */
    public static class ScheduleShortCodes {

      public static final short CODE_1 = 1;
      public static final short CODE_2 = 2;
    }

    public static class ScheduleKeys {

      public static final String SCHEDULE_INFO = "SCHEDULE_INFO";
      public static final String SCHEDULE_SEQ = "SCHEDULE_SEQ";
      public static final String SCHEDULE_ENTRY_TYPE = "SCHEDULE_ENTRY_TYPE";
      /**
       * The modifier order final static used here and static final elsewhere makes no difference;
       * both declare the same kind of constant.
       */
      public final static String SCHEDULE_TIMEZONE_INFO = "SCHEDULE_TIMEZONE_INFO";
      public final static String SCHEDULE_TIMEZONE_SELECTED = "SCHEDULE_TIMEZONE_SELECTED";
    }
  }

  public static class RoomListKeyGroup {

    public static class RoomListCodes {

      /**
       * Room list codes run 5121 to 5129 without gaps and do not overlap the room codes 4865 and
       * 4866.
       */
      public static final int CODE_5121 = 5121;
      public static final int CODE_5122 = 5122;
      public static final int CODE_5123 = 5123;
      public static final int CODE_5124 = 5124;
      public static final int CODE_5125 = 5125;
      public static final int CODE_5126 = 5126;
      public static final int CODE_5127 = 5127;
      public static final int CODE_5128 = 5128;
      public static final int CODE_5129 = 5129;

    }

    public static class RoomListKeys {

      public static final String LIST_ITEM_OFFSET = "LIST_ITEM_OFFSET";
      public static final String TALK_FORWARD_ID = "TALK_FORWARD_ID";
      public static final String BACK_TO_FINISH = "BACK_TO_FINISH";
      public static final String ALREADY_CHECKED_USERS = "ALREADY_CHECKED_USERS";
      /**
       * Same string as ProfileKeyGroup.ProfileKeys.USERIDNFR_LIST; both address one entry.
       */
      public static final String USERIDNFR_LIST = "USERIDNFR_LIST";
      public static final String TALKING_USERIDNFR_LIST = "TALKING_USERIDNFR_LIST";
      public static final String ADDRESS_LIST = "ADDRESS_LIST";
      public static final String USERNAME_LIST = "USERNAME_LIST";
      public static final String USERPOSITION_LIST = "USERPOSITION_LIST";
      public static final String USERPICURL_LIST = "USERPICURL_LIST";
      public static final String TALK_TID = "TALK_TID";
      public static final String TALK_TIDS = "TALK_TIDS";
      public static final String TALK_FILE = "TALK_FILE";
      public static final String TALK_FILE_ID = "TALK_FILE_ID";

      public static final String TALK_FILE_IDS = "TALK_FILE_IDS";
      public static final String TALK_SHARE_DATA = "TALK_SHARE_DATA";
      public static final String TALK_INFO = "TALK_INFO";
      public static final String AUDIO_RECORD_FILE_NAME = "AUDIO_RECORD_FILE_NAME";
      public static final String IS_INITIALIZATION = "IS_INITIALIZATION";
      public static final String IS_LETTER = "IS_LETTER";
      public final static String IS_SINGLE_SELECT = "IS_SINGLE_SELECT";
      public final static String IS_DELETE_MODE = "IS_DELETE_MODE";
      public static final String TALK_MYTALK_FORWARD = "TALK_MYTALK_FORWARD";
      public static final String TALK_UNREAD_LIST = "TALK_UNREAD_LIST";

      /**
       * These four list keys each hold a different string, so start, total count, total pages and
       * page are stored as separate entries.
       */
      public final static String LIST_START_NUM = "LIST_START_NUM";
      public final static String LIST_TOTAL_NUM = "LIST_TOTAL_NUM";
      public final static String LIST_TOTAL_PAGE = "LIST_TOTAL_PAGE";
      public final static String LIST_PAGE = "LIST_PAGE";
    }
  }

  public static class RoomKeyGroup {

    public static class RoomCodes {

      public static final int CODE_4865 = 4865;
      public static final int CODE_4866 = 4866;
    }

    public static class RoomKeys {

      public static final String IS_CHECK_MODE = "IS_CHECK_MODE";
      public static final String ROOM_INFO = "ROOM_INFO";
      /**
       * The value ends in a lower-case s, ROOM_INFOs, as do ROOM_IDS and ROOM_CHECKED_IDS below;
       * string keys compare case-sensitively, so the text ROOM_INFOS would not match this key.
       */
      public static final String ROOM_INFOS = "ROOM_INFOs";
      public static final String ROOM_ID = "ROOM_ID";
      public static final String ROOM_IDS = "ROOM_IDs";
      public static final String ROOM_CHECKED_IDS = "ROOM_CHECKED_IDs";
      public static final String IS_TIMESET = "IS_TIMESET";
      public static final String IS_ANONYMITY = "IS_ANONYMITY";
      public static final String EXPIRE_TIME = "EXPIRE_TIME";
      public static final String IS_MESSAGE_MANAGE_KIND = "IS_MESSAGE_MANAGE_KIND";
      public static final String ROOM_FULL_MESSAGE = "ROOM_FULL_MESSAGE";
      public final static String ROOM_SEARCH_KEYWORD = "ROOM_SEARCH_KEYWORD";
      public final static String ROOM_SELECT_TYPE = "ROOM_SELECT_TYPE";
      public static final String IS_MYTALK = "IS_MYTALK";
      public static final String IS_HOST = "IS_HOST";

      public static final String IS_SENDING = "IS_SENDING";

      public static final String IS_SEND_EXIT_ROOM_PROTOCOL = "IS_SEND_EXIT_ROOM_PROTOCOL";
      public final static String LETTER_THREAD_ID = "LETTER_THREAD_ID";
      /**
       * Same string as ProjectKeyGroup.ProjectKeys.PROJECT_REPLY_ID.
       */
      public final static String PROJECT_REPLY_ID = "PROJECT_REPLY_ID";
      public final static String FIND_MESSAGE_TID = "FIND_MESSAGE_TID";
      public final static String FIND_UNREAD_MESSAGE_TID = "FIND_UNREAD_MESSAGE_TID";
      public final static String MEETING_ID = "MEETING_ID";
      public final static String IS_INIT_ROOM_NAME = "IS_INIT_ROOM_NAME";
      public final static String INIT_ROOM_NAME = "INIT_ROOM_NAME";
      public final static String ROOM_NAME = "ROOM_NAME";
      public final static String ROOM_REQ_NOTICE = "ROOM_REQ_NOTICE";
    }
  }

  public static class TabKeyGroup {

    public static class TabKeys {

      public static final String TO_TAB = "TO_TAB";
      /**
       * Same string as ReserveKeyGroup.ReserveKeys.LETTER_ID.
       */
      public final static String LETTER_ID = "LETTER_ID";
    }
  }

  public static class LockKeyGroup {

    public static class LockEmpty1 {
    }

    public static class LockEmpty2 {
    }

    public static class LockCodes {

      /**
       * The two lock codes are 8193 and 8209, not adjacent, so a range test between them would
       * also take in the 15 values 8194 to 8208.
       */
      public static final int CODE_8193 = 8193;
      public static final int CODE_8209 = 8209;
    }

    public static class LockKeys {

      public static final String LOCK_TYPE = "LOCK_TYPE";
      public static final String MODE = "MODE";
      public static final String IS_CHECK = "IS_CHECK";
      public final static String IS_TOGETHER_FINISH = "IS_TOGETHER_FINISH";
      public final static String IS_SAVED_PASSWORD_COMPARE = "IS_SAVED_PASSWORD_COMPARE";
    }
  }

  public static class MessageKeyGroup {

    /**
     * MessageCodes covers 4097 to 4102 while MessageNotifyCodes below repeats 4097 to 4101 under
     * the same names; same-named values are equal across the two classes, and
     * MessageConstants.ResultCodes uses these numbers again.
     */
    public static class MessageCodes {

      public static final int CODE_4097 = 4097;

      public static final int CODE_4098 = 4098;

      public static final int CODE_4099 = 4099;

      public static final int CODE_4100 = 4100;

      public static final int CODE_4101 = 4101;

      public static final int CODE_4102 = 4102;
    }

    public static class MessageNotifyCodes {

      public static final int CODE_4097 = 4097;
      public static final int CODE_4098 = 4098;
      public static final int CODE_4099 = 4099;
      public static final int CODE_4100 = 4100;
      public static final int CODE_4101 = 4101;

    }

    public static class MessageKeys {

      public static final String IS_NOTIFICATION = "IS_NOTIFICATION";
      public static final String SENDER_INFO = "SENDER_INFO";
      public static final String MESSAGE = "MESSAGE";
      public static final String UNREAD_COUNT = "UNREAD_COUNT";
      public static final String TALK_TYPE = "TALK_TYPE";
    }
  }

  public static class AppKeyGroup {

    /**
     * WAKE_UP_ACTION below is built by concatenating this constant with .action.WAKE_UP; because
     * both parts are constants the result is itself a compile-time constant, and changing
     * PACKAGE_NAME changes both values once readers are recompiled.
     */
    public static final String PACKAGE_NAME = "com.telvetia.dm";
    public static final String WAKE_UP_ACTION = PACKAGE_NAME + ".action.WAKE_UP";

    public static class AppCodes {

      /**
       * An int 1, equal in value to the short CODE_1 fields in DocViewerPageCodes and
       * ScheduleShortCodes; comparing them with == is true after widening.
       */
      public final static int CODE_1 = 1;
    }
  }
}
