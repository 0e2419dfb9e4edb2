package talk.factory;

import meeting.DocMeetingPush;
import meeting.MeetingAttachment;
import meeting.MeetingClosePush;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;

import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringListUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dao.TalkCipherDao;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.ItemBinding;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.TalkMessageDto;
import com.telvetia.mt.dto.UserDate;
import com.telvetia.mt.dto.IndexedStringMap;
import com.telvetia.mt.dto.database.LinkPreview;
import com.telvetia.mt.dto.database.MeetingInfo;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.dto.database.RoomSettings;
import com.telvetia.mt.dto.protocol.IntRange;
import com.telvetia.mt.dto.push.PushNotice;
import com.telvetia.mt.protocol.talk.ResponseData;
import com.telvetia.mt.repository.TalkCache;
import com.telvetia.mt.utils.TalkMessageSearchUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/**
 * Static facade over one shared TalkCipherDao. Static synchronized methods share the
 * TalkDAOFactory.class monitor, so calls through them run one at a time. Most wrappers rethrow a
 * DaoException unchanged and wrap any other exception in a DaoException whose message names the
 * operation.
 */
public class TalkDAOFactory {

 /**
  * The DAO is built from a Context and lives in a static field for the life of the process.
  */
 @SuppressLint({"StaticFieldLeak"})
 private static TalkCipherDao a;

 private TalkDAOFactory() {
 }

 public static synchronized OrgMember getMessageInfoInRoom(int i, int i2) throws DaoException {
  try {
   return a.getMemberInfo(i, i2);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> getMessageInfo() : DataBase Helper Error");
   throw daoException;
  }
 }

 /**
  * The two arguments reach the DAO in reverse order. The same swap appears in many wrappers below,
  * so check each call when changing a signature.
  */
 public static synchronized TalkMessage getFirstUnreadMessage(int i, int i2) throws DaoException {
  try {
   return a.getUnReadOldestMessage(i2, i);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> getUnReadOldestMessageInfo() : DataBase Helper Error");
   throw daoException;
  }
 }

 public static synchronized int getUnReadMessageCountByRoom(int i, int i2) throws DaoException {
  try {
   return a.getUnReadCountInRoom(i2, i);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> getUnReadCountMessage() : DataBase Helper Error");
   throw daoException;
  }
 }

 public static synchronized int getTotalMessageCount(int i, int i2) throws DaoException {
  try {
   return a.getTotalMessageCount(i2, i);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> getTotalCountMessage() : DataBase Helper Error");
   throw daoException;
  }
 }

 public static synchronized int getTotalAttachMessageCount(int i, int i2) throws DaoException {
  try {
   return a.getTotalAttachCount(i2, i);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> getTotalCountAttachMessage() : DataBase Helper Error");
   throw daoException;
  }
 }

 public static synchronized int getAttachMessageCountByList(int i, List list, int i2) throws DaoException {
  try {
   return a.countAttachMessages(i2, i, list);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> getTotalCountAttachMessage() : DataBase Helper Error");
   throw daoException;
  }
 }

 public static synchronized IndexedStringMap getRoomDetail(int i) {
  return a.getTalkReadOffset(i);
 }

 /**
  * Returns null on any error.
  */
 public static synchronized MeetingInfo getMeetingInfo(int i) {
  MeetingInfo meetingInfo;
  try {
   meetingInfo = a.getMeetingInfo(i);
  } catch (Exception e) {
   e.printStackTrace();
   meetingInfo = null;
  }
  return meetingInfo;
 }

 /**
  * Must run before any other method. Until then the field is null and every call throws
  * NullPointerException. Calling it again replaces the DAO with a newly opened one.
  */
 public static void initDatabase(Context context) {
  a = new TalkCipherDao(context);
  a.open();
 }

 public static synchronized void openDatabase() {
  a.rebuildDatabase();
 }

 public static synchronized void clearCache() {
  a.analyze();
 }

 /**
  * Returns the first member, or null when the query fails or finds none.
  */
 public static synchronized OrgMember getFirstMessage(int i, int i2) {
  List<OrgMember> arrayList = new ArrayList();

  try {
   arrayList = a.getMemberListByRoom(i, i2);
  } catch (Exception e) {
   e.printStackTrace();
  }

  return arrayList.size() > 0 ? arrayList.get(0) : null;
 }

 public static synchronized List<AttachFile> getAttachMessageListToRoom2(int i, List list, long j, int i2, int i3, boolean z) {
  List<AttachFile> arrayList = new ArrayList();

  try {
   arrayList = a.getAttachMessagesInRoom(i3, i, list, j, i2, z);
  } catch (Exception e) {
   e.printStackTrace();
   AppLogger.error("TalkDAOFactory", "getAttachMessageListToRoom, exception : " + e.getMessage());
  }
  return arrayList;
 }

 /**
  * A failed count yields 0.
  */
 public static synchronized int getAttachMessageCountToRoom(int i, int i2) {
  int i3;
  try {
   i3 = a.countAttachMessagesToRoom(i2, i);
  } catch (Exception e) {
   e.printStackTrace();
   AppLogger.error("TalkDAOFactory", "getAttachMessageListToRoom, exception : " + e.getMessage());
   i3 = 0;
  }
  return i3;
 }

 /**
  * With z, the rows keep the order the DAO returns. Without it, the opposite direction flag is
  * queried and the rows are reversed. Errors give an empty list.
  */
 public static synchronized List<AttachFile> getMessageListForRoom(int i, long j, boolean z, List<Integer> list, int i2) {
  List<AttachFile> arrayList = new ArrayList();
  try {
   if (z) {
    ArrayList<AttachFile> b = a.getAttachMessageListInRoom(i2, i, j, false, list);
    if (b.size() > 0) {
     arrayList.addAll(b);
    }
   } else {
    ArrayList<AttachFile> b2 = a.getAttachMessageListInRoom(i2, i, j, true, list);
    if (b2.size() > 0) {
     arrayList = new ArrayList();
     for (int size = b2.size() - 1; size >= 0; size--) {
      arrayList.add(b2.get(size));
     }
    }
   }
  } catch (Exception e) {
   e.printStackTrace();
  }
  return arrayList;
 }

 public static synchronized boolean isExistMember2(int i) throws DaoException {
  boolean i2;
  try {
   i2 = a.isExistMember(i);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> isExistMember() : DataBase Helper Error");
   throw daoException;
  }
  return i2;
 }

 public static synchronized boolean addMemberInfo2(OrgMember aVar) throws DaoException {
  boolean a2;
  try {
   a2 = a.updateMemberFavoriteInfo(aVar);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> addMemberInfo() : DataBase Helper Error");
   throw daoException;
  }
  return a2;
 }

 /**
  * Members with id 0 or below are ignored but still report true.
  */
 public static synchronized boolean addMemberMessage(OrgMember aVar) throws DaoException {
  try {
   if (aVar.getId() > 0) {
    if (!a.isExistMember(aVar.getId())) {
     a.insertMemberInfo(aVar);
    } else {
     a.updateMemberInfo(aVar);
    }
   }
   return true;
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> addMemberInfo() : DataBase Helper Error");
   throw daoException;
  }
 }

 /**
  * All members go in one transaction. A failure skips markTransactionSuccessful and is rethrown.
  */
 public static synchronized void addMemberList2(List<OrgMember> list) throws DaoException {
  try {
   a.beginTransaction();
   for (OrgMember member : list) {
    a.insertOrReplaceMember(member);
   }
   a.markTransactionSuccessful();
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> addMemberList() : DataBase Helper Error");
   throw daoException;
  } finally {
   a.endTransaction();
  }
 }

 /**
  * Adds members as anonymous members of room i in one transaction. Each member goes into TalkCache
  * as it is written, so the cache holds members written before a failure. Returns false on every
  * path, and a null list commits an empty transaction.
  */
 public static synchronized boolean insertMessageList(int i, List<OrgMember> list) {
  try {
   a.beginTransaction();
   if (list != null) {
    for (OrgMember next : list) {
     a.insertAnonymousMember(i, next);
     TalkCache.Companion.getInstance().addMember(i, next);
    }
   }
   a.markTransactionSuccessful();

  } catch (Exception e) {
   e.printStackTrace();
  } finally {
   a.endTransaction();
  }
  return false;
 }

 /**
  * Stores a synced batch in one transaction. The order matters: stale ids are cleared, duplicate
  * category-300 messages are updated in place and set aside, meeting and attachment rows are
  * written, members are upserted, and only then are the remaining messages inserted. The caller's
  * list is modified.
  */
 public static synchronized void saveMessagesToRoom(int i, int i2, List<TalkMessage> list, List<Integer> list2, List<OrgMember> list3, Map<Integer, List<AttachFile>> map, Map<Integer, MeetingClosePush> map2, Map<Integer, DocMeetingPush> map3, Map<Integer, List<UserDate>> map4, int i3) {
  try {
   a.beginTransaction();
   // currentThreadTimeMillis measures this thread's CPU time, not wall time. Each STEP log shows
   // the total since this point, not the time of that step alone.
   long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
   // The three stale-id removals run before any insert, so rows written later in this batch are
   // not removed by them.
   a.removeStaleIdsFirst(list2);
   a.removeStaleIdsSecond(list2);
   a.removeStaleIdsThird(list2);
   AppLogger.error("DAO", "insertTalkMessageAll STEP1 time : " + (SystemClock.currentThreadTimeMillis() - currentThreadTimeMillis));
   List arrayList = new ArrayList();

   for (TalkMessage next : list) {
    AppLogger.error("DAO", "insertTalkMessageAll tid : " + next.talkId);
    // A category-300 message already stored for the same room and creation time is not inserted
    // again. Its talkData is written onto the existing row, and the message is queued for removal
    // from the insert list.
    if (next.category == 300 && a.isDuplicateMessage(i3, next.roomId, next.createdTime)) {
     arrayList.add(next);
     a.updateMessageInfo(i3, next.roomId, next.createdTime, next.talkData);
    } else {
     int i4 = next.displayType;
     // Display type 50 takes a DocMeetingPush keyed by talkId. Type 51 takes a MeetingClosePush
     // and is only checked when the message reports files. A missing map entry skips the meeting
     // rows without error.
     if (i4 == 50) {
      DocMeetingPush aVar = map3.get(next.talkId);
      if (aVar != null) {
       a.insertMeetingInfo(aVar);
       for (MeetingAttachment meetingAttachment : aVar.attachments) {
        a.insertMeetingAttachInfo(aVar, meetingAttachment, i3);
       }
      }
     } else if (i4 == 51 && next.fileCount > 0) {
      MeetingClosePush aVar2 = map2.get(next.talkId);
      if (aVar2 != null) {
       List<MeetingAttachment> list4 = aVar2.attachments;
       if (list4 != null) {
        for (MeetingAttachment next2 : list4) {
         a.insertMeetingPdfInfo(aVar2, next2, i3);
        }
       }
      }
     }
     // Attachment rows are written here, before the message inserts below. Those inserts fail one
     // by one without stopping, so an attachment can be stored for a message whose own row was
     // not.
     List<AttachFile> list5 = map.get(next.talkId);
     if (list5 != null) {
      for (AttachFile attachFile : list5) {
       a.insertAttachmentFiles(next, attachFile);
      }
     }
    }
   }
   AppLogger.error("DAO", "insertTalkMessageAll STEP2 time : " + (SystemClock.currentThreadTimeMillis() - currentThreadTimeMillis));
   if (list3 != null && list3.size() > 0) {
    for (OrgMember next3 : list3) {
     if (next3.getId() > 0) {
      // When i2 is 250, members are stored as anonymous members of room i and mirrored into
      // TalkCache. Otherwise they are inserted or updated in the member table by id. Ids of 0 or
      // below are skipped.
      if (i2 == 250) {
       a.insertAnonymousMember(i, next3);
       TalkCache.Companion.getInstance().addMember(i, next3);
      } else if (!a.isExistMember(next3.getId())) {
       a.insertMemberInfo(next3);
      } else {
       a.updateMemberInfo(next3);
      }
     }
    }
   }
   AppLogger.error("DAO", "insertTalkMessageAll STEP3 time : " + (SystemClock.currentThreadTimeMillis() - currentThreadTimeMillis));
   // Drops the messages already handled as duplicates. The entries are the same objects taken from
   // this list, so removeAll finds them. The caller's list shrinks.
   list.removeAll(arrayList);
   for (TalkMessage insertMessage : list) {
    // Each insert has its own catch, so one failing row stops neither the rest of the batch nor
    // the commit.
    try {
     a.insertMessage(insertMessage);
    } catch (Exception unused) {
    }
   }
   AppLogger.error("DAO", "insertTalkMessageAll STEP4 time : " + (SystemClock.currentThreadTimeMillis() - currentThreadTimeMillis));
   a.markTransactionSuccessful();

  } catch (Exception e) {
   e.printStackTrace();
  } finally {
   a.endTransaction();
  }
 }

 public static synchronized void insertRoomMemberList(MeetingClosePush aVar, List<MeetingAttachment> list, int i) {
  if (list != null) {
   try {
    for (MeetingAttachment meetingAttachment : list) {
     a.insertMeetingPdfInfo(aVar, meetingAttachment, i);
    }
   } catch (Exception e) {
    e.printStackTrace();
   }
  }
 }

 public static synchronized void insertMessage(int userId, TalkMessage message) throws DaoException {
  try {
  // Runs updateEditMessage in its own transaction. With no catch, any exception propagates
  // unwrapped.
  a.beginTransaction();
   a.updateEditMessage(userId, message);
  a.markTransactionSuccessful();
  } finally {
   a.endTransaction();
  }
 }

 public static synchronized void insertRoom(DocMeetingPush aVar, int i) {
  try {
   a.insertMeetingInfo(aVar);
   for (MeetingAttachment meetingAttachment : aVar.attachments) {
    a.insertMeetingAttachInfo(aVar, meetingAttachment, i);
   }
  } catch (Exception e) {
   e.printStackTrace();
  }
 }

 public static synchronized void updateRoomInfoDetail(int i, long j, int i2, int i3, TalkMessageSearchUtil.TalkMessageListener talkMessageListener) throws DaoException {
  try {
   a.updateRoomDetail(i, j, i2, i3, talkMessageListener);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> modifyRoomInfo() : DataBase Helper Error");
   throw daoException;
  }
 }

 public static synchronized List<TalkMessage> getMessageListAfter(int i, long j, int i2) throws DaoException {
  try {
   return a.selectMessagesSince(i, j, i2);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> modifyRoomInfo() : DataBase Helper Error");
   throw daoException;
  }
 }

 public static synchronized List<TalkMessage> getMessagesByDirection(int i, boolean z, long j, int i2) throws DaoException {
  try {
   return a.selectMessagesByDirection(i, z, j, i2);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> modifyRoomInfo() : DataBase Helper Error");
   throw daoException;
  }
 }

 public static synchronized List<TalkMessage> getMessageListByTime(int i, long j, int i2, int i3) throws DaoException {
  try {
   return a.selectMessagesWithLimit(i, j, i2, i3);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> modifyRoomInfo() : DataBase Helper Error");
   throw daoException;
  }
 }

 public static synchronized List<TalkMessage> getMessageListAll(int i, int i2, int i3, boolean z) throws DaoException {
  try {
   return a.selectMessageAll(i, i2, i3, z);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> selectMessageAll() : DataBase Helper Error");
   throw daoException;
  }
 }

 public static synchronized TalkRoom getRoomInfo2(int roomId, int memberType, int roomType, int status, int userId) throws DaoException {
  TalkRoom talkRoom;
  try {
   talkRoom = a.getRoomInfoByIds(userId, roomId, memberType, roomType, status);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> getRoomInfo() : DataBase Helper Error");
   throw daoException;
  }
  if (talkRoom == null) {
   return null;
  }
  return talkRoom;
 }

 public static synchronized TalkRoom getRoomInfoByKey(String memberIdList, int roomId, int memberType, int roomType, int userId) throws DaoException {
  TalkRoom talkRoom;
  try {
   talkRoom = a.getRoomInfoByMembers(userId, memberIdList, roomId, memberType, roomType);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> getRoomInfo() : DataBase Helper Error");
   throw daoException;
  }
  if (talkRoom == null) {
   return null;
  }
  return talkRoom;
 }

 public static synchronized TalkRoom getRoomInfoByIds(int i, int i2, int i3) throws DaoException {
  TalkRoom talkRoom;
  try {
   talkRoom = a.getRoomInfo(i3, i, i2);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> getRoomInfo() : DataBase Helper Error");
   throw daoException;
  }
  if (talkRoom == null) {
   return null;
  }
  return talkRoom;
 }

 public static synchronized int getUnReadMessageCount(int i) throws DaoException {
  int i2;
  try {
   i2 = a.getUnReadCountMessage(i);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> getUnReadCountMessage() : DataBase Helper Error");
   throw daoException;
  }
  return i2;
 }

 public static synchronized int getUnReadCountTotal(int i) throws DaoException {
  int i2;
  try {
   i2 = a.getUnReadCountAll(i);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> getUnReadCountMessage() : DataBase Helper Error");
   throw daoException;
  }
  return i2;
 }

 public static synchronized int getRoomTotalCount2(int i) throws DaoException {
  int i2;
  try {
   i2 = a.getTotalRoomCount(i);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> getRoomTotalCount() : DataBase Helper Error");
   throw daoException;
  }
  return i2;
 }

 public static synchronized List<Integer> getRoomIdList(int userId) {
  return a.getRoomIds(userId);
 }

 public static synchronized List<Integer> getRoomIdListAll() {
  List<Integer> majorRoomIds = new ArrayList<>();
  try {
   majorRoomIds = a.getAllRoomIds();
  } catch (Exception e) {
   e.printStackTrace();
  }
  return majorRoomIds;
 }

 public static synchronized List<TalkRoom> getRoomListByIds(int userId, List<Integer> ids) throws DaoException {
  List<TalkRoom> talkRooms;
  try {
   talkRooms = a.getRoomList(userId, ids);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> getRoomList() : DataBase Helper Error");
   throw daoException;
  }

  // A null result is returned as an empty list.
  if (talkRooms == null)
   return new ArrayList<>();

  return talkRooms;
 }

 public static synchronized List<TalkRoom> getRoomList2(int userId, boolean isMessageSearch) throws DaoException {
  List<TalkRoom> talkRooms;

  try {
   if (isMessageSearch) {
    talkRooms = a.getRoomListForSearch(userId);
   } else {
    talkRooms = a.getRoomList(userId, null);
   }
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> getRoomList() : DataBase Helper Error");
   throw daoException;
  }

  if (talkRooms == null) {
   return new ArrayList<>();
  } else {
   return talkRooms;
  }
 }

 public static synchronized int getCurrentPositionAttachMessage2(int i, long j, int i2) throws DaoException {
  int i3;
  try {
   i3 = a.getCurrentPositionAttachMessage(i2, i, j);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> getCurrentPositionAttachMessage() : DataBase Helper Error");
   throw daoException;
  }
  return i3;
 }

 public static synchronized List<TalkMessage> getAttachMessageListByRoom(int i, long j, int i2, int i3) {
  List<TalkMessage> arrayList = new ArrayList();
  try {
   arrayList = a.getAttachMessageListFromTime(i3, i, j, i2);
  } catch (Exception e) {
   e.printStackTrace();
   AppLogger.error("TalkDAOFactory", "getAttachMessageListToRoom, exception : " + e.getMessage());
  }
  return arrayList;
 }

 public static synchronized List<OrgMember> getAllMessageList(int i) {
  List<OrgMember> arrayList = new ArrayList();

  try {
   arrayList = a.getMemberListByRoom(i, -1);
  } catch (Exception e) {
   e.printStackTrace();
  }

  return arrayList;
 }

 public static synchronized TalkRoom getRoomInfoById(int roomId, int userId) throws DaoException {
  TalkRoom talkRoom;
  try {
   talkRoom = a.getRoomInfoSimple(userId, roomId);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> getRoomInfo() : DataBase Helper Error");
   throw daoException;
  }
  if (talkRoom == null) {
   return null;
  }
  return talkRoom;
 }

 public static synchronized long removeExpiredRoomMessages(TalkRoom aVar) throws DaoException {
  long j;
  try {
   RoomSettings ac = aVar.settings;
   // Passes the room's messageId and its expireTime in minutes.
   j = a.deleteExpiredMessages(aVar.messageId, ac.getExpireTime());
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> removeExpireTimeMessage() : DataBase Helper Error");
   throw daoException;
  }
  return j;
 }

 // Milliseconds left until the room's first message expires: -1 without such a message, 0 within the expiry minute.
 public static synchronized long getTimerFirstMessage2(TalkRoom aVar, int i) throws DaoException {
  long j;
  GregorianCalendar calendarFromMillis = null;
  try {
   // The expiry is the first delivery time plus the room's expireTime in minutes. Example:
   // delivered at 10:00:00.000 with expireTime 30, it expires at 10:30:00.000, and at 10:20:00.000
   // this yields 600000.
   String firstMessageDeliveryMinTime = a.getFirstMessageDeliveryMinTime(i, aVar.messageId);
   if (!StringUtils3.isBlank(firstMessageDeliveryMinTime)) {
    int expireTime = aVar.settings.getExpireTime();
    calendarFromMillis = DateUtils.parseCalendar(firstMessageDeliveryMinTime);
    calendarFromMillis.add(Calendar.MINUTE, expireTime);
    j = calendarFromMillis.getTime().getTime() - DateUtils.calendarFromMillis(StringUtils3.toLong(DateUtils.getNowFormatted("yyyyMMddHHmmssSSS"))).getTime().getTime();
   } else {
    j = -1;
   }
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> getTimerFirstMessage() : DataBase Helper Error");
   throw daoException;
  }
  // Minutes are compared as yyyyMMddHHmm numbers. A 10:30:00 expiry checked at 10:30:40 therefore
  // gives 0 instead of -40000.
  if (calendarFromMillis == null || StringUtils3.toLong(DateUtils.formatWithPattern(calendarFromMillis.getTime(), "yyyyMMddHHmm")) != StringUtils3.toLong(DateUtils.getNowFormatted("yyyyMMddHHmm"))) {
   return j;
  }
  return 0;
 }

 public static synchronized TalkMessage getLastMessageInfo2(int i, int i2) throws DaoException {
  TalkMessage lastMessageInfo;
  try {
   lastMessageInfo = a.getLastMessageInfo(i2, i, false);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> getLastMessageInfo() : DataBase Helper Error");
   throw daoException;
  }
  return lastMessageInfo;
 }

 public static synchronized List<TalkMessageDto> getBookmarkListByIds(int userId, List<Integer> ids) {
  return a.getBookmarkList(userId, ids);
 }

 public static synchronized List<TalkMessageDto> getBookmarkList(int mId) {
  return a.getBookmarkList(mId, null);
 }

 public static synchronized Integer getRoomMaxId(int i) {
  return a.getBookmarkCount(i);
 }

 public static long removeExpiredMessages(int i) throws DaoException {
  long j;
  synchronized (TalkDAOFactory.class) {
   // Values below 1 return 0 before any delete.
   if (i < 1) {
    return 0;
   }
   try {
    j = a.deleteExpiredMessages(-1, i);
   } catch (DaoException e) {
    throw e;
   } catch (Exception e2) {
    DaoException daoException = new DaoException(e2);
    daoException.setMessage("DAO Factory Exception ==> removeExpireTimeMessage() : DataBase Helper Error");
    throw daoException;
   }
  }
  return j;
 }

 public static long removeExpiredMessagesByDays(Context context, int i, int i2) throws DaoException {
  long j;
  synchronized (TalkDAOFactory.class) {
   // A period below one day deletes nothing and returns 0 without touching the database.
   if (i2 < 1) {
    return 0;
   }
   try {
    // Days are converted to minutes, the same unit removeExpiredRoomMessages passes through
    // getExpireTime. Example: 7 days gives 10080.
    j = a.deleteExpiredMessages(i, i2 * 24 * 60);
   } catch (DaoException e) {
    throw e;
   } catch (Exception e2) {
    DaoException daoException = new DaoException(e2);
    daoException.setMessage("DAO Factory Exception ==> removeExpireTimeMessage() : DataBase Helper Error");
    throw daoException;
   }
  }
  return j;
 }

 public static synchronized ArrayList<TalkMessage> getMessageList2(int i, int i2, int i3, int i4) throws DaoException {
  ArrayList<TalkMessage> arrayList;
  try {
   arrayList = a.getMessageList(i4, i, i2, i3);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> getMessageList() : DataBase Helper Error");
   throw daoException;
  }
  return arrayList;
 }

 public static synchronized ArrayList<TalkMessage> getUnReadMessageListToRoom2(int i, int i2) throws DaoException {
  ArrayList<TalkMessage> arrayList;
  try {
   arrayList = a.getUnReadMessageListToRoom(i2, i);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> getUnReadMessageListToRoom() : DataBase Helper Error");
   throw daoException;
  }
  return arrayList;
 }

 /**
  * Joins two direction queries: the first (true) is reversed and the second (false) is appended in
  * order, with each file tagged with subtype i2. Example: [c, b, a] and [d, e] give [a, b, c, d,
  * e].
  */
 public static synchronized ArrayList<AttachFile> getAttachMessageListForRoom(int i, long j, int i2, int i3) throws DaoException {
  try {
   ArrayList<AttachFile> arrayList = new ArrayList();
   ArrayList<AttachFile> a2 = a.getAttachMessageListByDirection(i3, i, j, true);
   if (a2 != null && a2.size() > 0) {
    arrayList = new ArrayList();
    for (int size = a2.size() - 1; size >= 0; size--) {
     a2.get(size).setMessageSubType(i2);
     arrayList.add(a2.get(size));
    }
   }
   ArrayList<AttachFile> a3 = a.getAttachMessageListByDirection(i3, i, j, false);
   if (a3 != null && a3.size() > 0) {
    for (AttachFile attachFile : a3) {
     attachFile.setMessageSubType(i2);
     arrayList.add(attachFile);
    }
   }
   return arrayList;
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> getAttachMessageListToRoom() : DataBase Helper Error");
   throw daoException;
  }
 }

 public static synchronized ArrayList<AttachFile> getAttachListByMessage(int roomId, int talkId) throws DaoException {
  ArrayList<AttachFile> attachFiles;

  try {
   attachFiles = a.getAttachmentFiles(roomId, talkId);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> getAttachListPerMessageList() : DataBase Helper Error");
   throw daoException;
  }

  return attachFiles;
 }

 public static TalkCipherDao getDatabaseHelper() {
  return a;
 }

 public static synchronized String getMessageString(int i, int i2, int i3) {
  String str = null;

  try {
   str = a.getStatusMemberIds(i, i2, i3);
  } catch (Exception e) {
   e.printStackTrace();
  }

  return str;
 }

 public static synchronized List<UserDate> getMemberStatusList(int i, int i2) {
  return a.getTalkReadMembers(i, i2);
 }

 public static synchronized boolean addMessage2(TalkMessage gVar, int i) throws DaoException {
  boolean b;
  try {
   int i2 = gVar.talkId;
   int i3 = gVar.roomId;
   // Category 200 messages are upserted by user, room, talk id and category. Every other category
   // is always inserted.
   if (gVar.category == 200) {
    if (a.isExistMessage(i, i3, i2, 200)) {
     b = a.updateMessageEntry(i, gVar);
    } else {
     b = a.insertMessage(gVar);
    }
   } else {
    b = a.insertMessage(gVar);
   }
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> addMessage() : DataBase Helper Error");
   throw daoException;
  }
  return b;
 }

 public static synchronized boolean isDuplicateCheckAllMessage(int i, int i2, int i3) throws DaoException {
  try {
   return a.isDuplicateAllMessage(i3, i, i2);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> isDuplicateCheckAllMessage() : DataBase Helper Error");
   throw daoException;
  }
 }

 public static synchronized boolean isDuplicateMessage(int i, long j, int i2) throws DaoException {
  try {
   return a.isDuplicateMessage(i2, i, j);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> isDuplicateMessage() : DataBase Helper Error");
   throw daoException;
  }
 }

 public static synchronized void setMessageUuid(int talkId, String deviceMessageUuid) throws DaoException {
  a.updateMessageUuid(talkId, deviceMessageUuid);
 }

 public static synchronized boolean isDuplicateMessage(int i, String str) throws DaoException {
  try {
   return a.isDuplicateMessageKey(i, str);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> isDuplicateMessage() : DataBase Helper Error");
   throw daoException;
  }
 }

 public static boolean modifyMessage2(AttachFile attachFile, int i) throws DaoException {
  try {
   a.updateMessageAttachment(i, attachFile);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> modifyMessage() : DataBase Helper Error");
   throw daoException;
  }
  return false;
 }

 public static boolean modifyAttachment(AttachFile attachFile) throws DaoException {
  try {
   a.updateAttachment(attachFile);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> modifyMessage() : DataBase Helper Error");
   throw daoException;
  }
  return false;
 }

 public static boolean updateAttachmentMessage(AttachFile attachFile, String str, int i, int i2) throws DaoException {
  boolean e;
  try {
   AppLogger.error("TalkDAOFactory", "* attachementInfo.getMessageSubType() = " + attachFile.getMessageSubType());
   // Subtype 40 goes through updateAttachmentLocalFile and returns false. Other subtypes set the
   // path on the passed object, which the caller sees, and return the DAO result.
   if (i == 40) {
    a.updateAttachmentLocalFile(attachFile, str);
    e = false;
   } else {
    attachFile.setLocalFilePath(str);
    e = a.updateMessageAttachment(i2, attachFile);
   }
  } catch (DaoException e2) {
   throw e2;
  } catch (Exception e3) {
   DaoException daoException = new DaoException(e3);
   daoException.setMessage("DAO Factory Exception ==> modifyMessage() : DataBase Helper Error");
   throw daoException;
  }
  return e;
 }

 public static synchronized boolean modifyAttachmentMessageValue(AttachFile attachFile, String str, int i, int i2) throws DaoException {
  boolean f;
  try {
   AppLogger.error("TalkDAOFactory", "* attachementInfo.getMessageSubType() = " + attachFile.getMessageSubType());
   // Same split as modifyAttachmentMessage, but for filePath.
   if (i == 40) {
    a.updateAttachmentFile(attachFile, str);
    f = false;
   } else {
    attachFile.setFilePath(str);
    f = a.updateMessageAttachment(i2, attachFile);
   }
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> modifyMessage() : DataBase Helper Error");
   throw daoException;
  }
  return f;
 }

 public static synchronized boolean updateMessage(TalkMessage gVar, int i) throws DaoException {
  boolean g;
  try {
   g = a.updateMessageEntry(i, gVar);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> modifyMessage() : DataBase Helper Error");
   throw daoException;
  }
  return g;
 }

 public static synchronized void modifyMessageReadIds(int i, int[] iArr, int i2) throws DaoException {
  try {
   a.beginTransaction();
   // One read update per id, all in one transaction.
   for (int updateMessageRead : iArr) {
    a.updateMessageRead(i2, updateMessageRead, i);
   }
   a.markTransactionSuccessful();
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> modifyMessageRead() : DataBase Helper Error");
   throw daoException;
  } finally {
   a.endTransaction();
  }
 }

 public static synchronized void modifyMessageReadList(int i, ArrayList<IntRange> arrayList, int i2) throws DaoException {
  try {
   a.beginTransaction();
   for (IntRange next : arrayList) {
    // Only the end of each range is passed, so each range is recorded by its last id.
    a.updateMessageRead(i2, next.end, i);
   }
   a.markTransactionSuccessful();
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> modifyMessageRead() : DataBase Helper Error");
   throw daoException;
  } finally {
   a.endTransaction();
  }
 }

 /**
  * Only moves a reader's offset forward: an equal or later date is stored and an earlier one is
  * ignored. Returns the updated map when something was written, and null when the date is ignored
  * or an error occurs.
  */
 public static synchronized IndexedStringMap updateReadInfo(int i, int i2, int i3, String str, String str2) {
  try {
   IndexedStringMap talkReadOffset = a.getTalkReadOffset(i2);
   String str3 = talkReadOffset.get(i);
   // compareTo is lexical, so the dates must share one fixed-width format to order by time.
   if (str3 == null || str.compareTo(str3) >= 0) {
    a.insertTalkReadOffset(i2, i, i3, str, str2);
    talkReadOffset.put(i, str);
    return talkReadOffset;
   }
  } catch (Exception e) {
   e.printStackTrace();
  }
  return null;
 }

 /**
  * Writes a batch of read offsets in one transaction. Every entry is compared with the offsets
  * read before the loop, so two entries for the same user in one list are both checked against the
  * stored value.
  */
 public static synchronized void updateReadInfoList(int i, List<ResponseData.ReadInfo> list) {
  try {
   IndexedStringMap talkReadOffset = a.getTalkReadOffset(i);
   a.beginTransaction();
   for (ResponseData.ReadInfo next : list) {
    String str = talkReadOffset.get(next.getReadUserId());
    // An entry with a null send date is always written.
    if (str == null || next.getReadTalkSendDate() == null || next.getReadTalkSendDate().compareTo(str) >= 0) {
     a.insertTalkReadOffset(i, next.getReadUserId(), next.getReadTalkId(), next.getReadTalkSendDate(), next.getReadDate());
    } else {
     // An entry older than its stored offset is skipped, and later entries are still processed.
     continue;
    }
   }
   a.markTransactionSuccessful();
  } catch (Exception e) {
   e.printStackTrace();
  } finally {
   a.endTransaction();
  }
 }

 public static synchronized void updateMessageText(int i, int i2, String str) {
  try {
   a.updateMeetingStatus(i, i2, str);
  } catch (Exception e) {
   e.printStackTrace();
  }
 }

 public static synchronized void updateMessageDetail(int i, int i2, int i3, int i4, int i5, int i6, int i7, String str) {
  try {
   a.updateReactionCount(i, i2, i3, i4, i5, i6, i7, str);
  } catch (Exception e) {
   e.printStackTrace();
  }
 }

 public static synchronized void removeIdList(List<Integer> list) {
  a.deleteIdList(list);
 }

 public static synchronized void removeRoomMembers(int i) {
  a.deleteRoomMembers(i);
 }

 public static synchronized void removeRoomMembersById(int i) {
  a.deleteRoomMemberById(i);
 }

 /**
  * Exceptions stop here and nothing is rethrown to the caller.
  */
 public static synchronized void insertBookmarkList(List<TalkMessageDto> list) {
  try {
   a.beginTransaction();
   for (TalkMessageDto insertBookmark : list) {
    a.insertBookmark(insertBookmark);
   }
   a.markTransactionSuccessful();
  } catch (Exception e) {
   new DaoException(e).setMessage("DAO Factory Exception ==> insertBookmark() : DataBase Helper Error");
  } finally {
   a.endTransaction();
  }
 }

 public static synchronized void insertBookmark2(TalkMessageDto bookmark) {
  a.insertBookmark(bookmark);
 }

 public static synchronized boolean addRoom2(TalkRoom aVar, int i) throws DaoException {
  boolean j;
  try {
   aVar.senderId = i;
   j = a.insertRoom(aVar);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> addRoom() : DataBase Helper Error");
   throw daoException;
  }
  return j;
 }

 /**
  * Updates a room and its message together. senderId is set to i2 before the room update, and any
  * exception returns false.
  */
 public static synchronized boolean updateRoomAndMessage(TalkRoom aVar, TalkMessage gVar, int i, int i2) {
  try {
   a.beginTransaction();
   aVar.senderId = i2;
   a.updateRoomInfo(i2, aVar, i);
   AttachFile attachFile = gVar.fileInfo;
   if (attachFile != null) {
    a.updateAttachment(attachFile);
   }
   a.updateMessageEntry(i2, gVar);
   // gVar's unread list is rebuilt from the room's read offsets after its row has been written.
   gVar.updateUnreadIdList(a.getTalkReadOffset(gVar.roomId));
   a.markTransactionSuccessful();
  } catch (Exception e) {
   e.printStackTrace();
   return false;
  } finally {
   a.endTransaction();
  }
  return true;
 }

 /**
  * Applies room changes in one transaction. Flagged items are inserted as new rooms; unflagged
  * ones update the existing room, passing its messageId. The nested calls re-enter this class's
  * lock, which Java allows, and their exceptions turn into a false result.
  */
 public static synchronized boolean updateRoomStatusList(List<ItemBinding> list, int i, boolean auto) {
  try {
   a.beginTransaction();
   for (ItemBinding p : list) {
    if (p.flagged) {
     // With auto set, flagged items are skipped entirely.
     if (!auto) {
      addRoom2(p.item, i);
     }
    } else {
     TalkRoom room = p.item;
     updateRoomInfoFull(room, room.messageId, i);
    }
   }
   a.markTransactionSuccessful();
  } catch (Exception e) {
   e.printStackTrace();
   return false;
  } finally {
   a.endTransaction();
  }
  return true;
 }

 /**
  * Marks every send-failed message found with status 203. The return value is the result of the
  * last update only, and false when nothing was found.
  */
 public static synchronized boolean updateSendFailMessageStatus2(long j, int i) throws DaoException {
  boolean j2 = false;
  try {
   ArrayList<TalkMessage> b = a.getSendFailMessages(i, j);
   if (b != null && b.size() > 0) {
    for (TalkMessage next : b) {
     j2 = a.updateMessageStatus(i, next.talkId, next.roomId, 203);
    }
   }
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> updateSendFailMessageStatus() : DataBase Helper Error");
   throw daoException;
  }
  return j2;
 }

 /**
  * The room row is deleted first. If that reports false, a DaoException is thrown before messages
  * or attachments are touched. The return value is the result of the attachment deletion.
  */
 public static synchronized boolean removeRoom2(int i, int i2) throws DaoException {
  boolean r;
  try {
   if (!a.deleteRoom(i2, i)) {
    DaoException daoException = new DaoException();
    daoException.setMessage("DAO Factory Exception ==> removeRoom() : Remove Failure");
    throw daoException;
   }
   a.deleteRoomMessage(i2, i);
   r = a.deleteAttachmentFiles(i, false);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException2 = new DaoException(e2);
   daoException2.setMessage("DAO Factory Exception ==> removeRoom() : DataBase Helper Error");
   throw daoException2;
  }
  return r;
 }

 public static synchronized boolean modifyRoomIdList(int i, int[] iArr, int i2) throws DaoException {
  try {
   a.beginTransaction();
   for (int updateRoomId : iArr) {
    a.updateRoomId(i, updateRoomId, i2);
   }
   a.markTransactionSuccessful();
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> modifyRoomId() : DataBase Helper Error");
   throw daoException;
  } finally {
   a.endTransaction();
  }
  return true;
 }

 public static synchronized boolean updateRoomInfoFull(TalkRoom aVar, int i, int i2) throws DaoException {
  boolean k;
  try {
   aVar.senderId = i2;
   k = a.updateRoomInfo(i2, aVar, i);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> modifyRoomInfo() : DataBase Helper Error");
   throw daoException;
  }
  return k;
 }

 public static synchronized boolean updateRoomReadOnly(TalkRoom aVar, int i, int i2) throws DaoException {
  boolean m;
  try {
   aVar.senderId = i2;
   m = a.updateRoomReadOnlyInfo(i2, aVar, i);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> modifyRoomInfo() : DataBase Helper Error");
   throw daoException;
  }
  return m;
 }

 public static synchronized boolean updateRoomNotify(TalkRoom aVar, boolean z) throws DaoException {
  boolean n;
  try {
   n = a.updateRoomFavorite(aVar.messageId, z);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> modifyRoomInfo() : DataBase Helper Error");
   throw daoException;
  }
  return n;
 }

 public static synchronized boolean updateRoomHidden(TalkRoom aVar, boolean z) throws DaoException {
  boolean o;
  try {
   o = a.updateRoomHiddenState(aVar.messageId, z);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> modifyRoomInfo() : DataBase Helper Error");
   throw daoException;
  }
  return o;
 }

 public static synchronized boolean updateRoomPinned(TalkRoom aVar, boolean z) throws DaoException {
  boolean p;
  try {
   p = a.updateRoomPinnedState(aVar.messageId, z);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> modifyRoomInfo() : DataBase Helper Error");
   throw daoException;
  }
  return p;
 }

 public static synchronized boolean updateRoomExit(TalkRoom aVar, int i) throws DaoException {
  boolean q;
  try {
   q = a.updateRoomExitState(aVar.messageId, i);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> modifyRoomInfo() : DataBase Helper Error");
   throw daoException;
  }
  return q;
 }

 public static synchronized boolean addAttachFiles2(PushNotice kVar, ArrayList<AttachFile> arrayList) throws DaoException {
  boolean j;
  try {
   for (AttachFile insertPushAttachmentFiles : arrayList) {
    a.insertPushAttachmentFiles(kVar, insertPushAttachmentFiles);
   }
   // True once every file is inserted; any failure throws instead.
   j = true;
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> addAttachFiles() : DataBase Helper Error");
   throw daoException;
  }
  return j;
 }

 public static synchronized void removeMessage2(int talkId, int roomId) throws DaoException {
  try {
   a.deleteMessageById(roomId, talkId);
   a.deleteAttachmentFiles(talkId, true);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> removeMessage() : DataBase Helper Error");
   throw daoException;
  }
 }

 /**
  * Deletes each message and its attachments in one transaction.
  */
 public static synchronized void removeMessageList(int[] iArr, int i) throws DaoException {

  try {
   a.beginTransaction();
   for (int i2 : iArr) {
    // A zero id is skipped.
    if (i2 != 0) {
     a.deleteMessageById(i, i2);
     a.deleteAttachmentFiles(i2, true);
    }
   }
   a.markTransactionSuccessful();

  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> removeMessage() : DataBase Helper Error");
   throw daoException;
  } finally {
   a.endTransaction();
  }
 }

 public static synchronized void removeMessageBeforeDate2(String release) throws DaoException {
  try {
   a.deleteMessageBeforeDate(release);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> removeMessageBeforeDate() : DataBase Helper Error");
   throw daoException;
  }
 }

 /**
  * Throws when no room row was deleted. Otherwise it removes the members and returns the result of
  * updateAttachmentFiles.
  */
 public static synchronized boolean removeRoomWithMember(int i, int i2, int i3) throws DaoException {
  try {
   boolean deleteRoom = a.deleteRoom(i3, i);
   AppLogger.error("TalkDAOFactory", "* removeRoom : isRoomDelete = " + deleteRoom + ", removeRoomId = " + i);

   if (deleteRoom) {
    a.deleteRoomWithMembers(i3, i, i2);
    return a.updateAttachmentFiles(i, i2);
   } else {
    DaoException daoException = new DaoException();
    daoException.setMessage("DAO Factory Exception ==> removeRoom() : Remove Failure");
    throw daoException;
   }
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException2 = new DaoException(e2);
   daoException2.setMessage("DAO Factory Exception ==> removeRoom() : DataBase Helper Error");
   throw daoException2;
  }
 }

 /**
  * Messages and attachments are removed only for a positive room id. Otherwise only the room rows
  * go, and false is returned.
  */
 public static synchronized boolean removeRoomByType(int i, int i2, int i3, int i4) throws DaoException {
  boolean z = false;
  try {
   boolean deleteRoomByIds = a.deleteRoomByIds(i4, i, i2, i3);
   AppLogger.error("TalkDAOFactory", "> removeRoom : isRoomDelete = " + deleteRoomByIds + ", roomId = " + i + ", roomType = " + i2 + " , memberType = " + i3);

   if (deleteRoomByIds) {
    if (i > 0) {
     a.deleteRoomMessage(i4, i);
     z = a.deleteAttachmentFiles(i, false);
    }
   } else {
    DaoException daoException = new DaoException();
    daoException.setMessage("DAO Factory Exception ==> removeRoom() : Remove Failure");
    throw daoException;
   }
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException2 = new DaoException(e2);
   daoException2.setMessage("DAO Factory Exception ==> removeRoom() : DataBase Helper Error");
   throw daoException2;
  }
  return z;
 }

 public static synchronized ArrayList<TalkMessage> getMessageListFromTime(int i, long j, int i2, int i3) throws DaoException {
  ArrayList<TalkMessage> arrayList;
  try {
   arrayList = a.getMessageListByTime(i3, i, j, i2);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> getMessageList() : DataBase Helper Error");
   throw daoException;
  }
  return arrayList;
 }

 public static synchronized TalkMessage getMessageInfoById(int i, int i2) throws DaoException {
  TalkMessage messageInfo;
  try {
   messageInfo = a.getMessageInfo(i2, i);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> getMessageInfo() : DataBase Helper Error");
   throw daoException;
  }
  return messageInfo;
 }

 /**
  * Removes the given ids from a message's receiverIds and saves the result in one transaction.
  * Returns the updated message, or null when talkId is not found. roomId is used only for the
  * update, not for the lookup.
  */
 public static synchronized TalkMessage modifyReadCount2(int talkId, int roomId, List<Integer> list, String str, int userId) throws DaoException {
  TalkMessage talkInfo;
  try {
   a.beginTransaction();
   talkInfo = a.getMessageInfo(userId, talkId);
   AppLogger.error("TalkDAOFactory", "***** talkInfo = " + talkInfo + ", tid = " + talkId);
   // Returning here still runs endTransaction in finally, without markTransactionSuccessful.
   if (talkInfo == null) {
    return null;
   }
   AppLogger.error("TalkDAOFactory", ">>>>> Before talkInfo.statusMemberIds = " + talkInfo.receiverIds);
   // receiverIds is split on commas with any surrounding whitespace and rebuilt without spaces.
   // Example: "3, 5,7" with list [5] becomes "3,7", and removing every id leaves "". A null
   // receiverIds ends up as a wrapped DaoException.
   List<String> arrayList = new ArrayList<>(Arrays.asList(talkInfo.receiverIds.split("\\s*,\\s*")));
   for (Integer num : list) {
    // List.remove(Object) drops only the first matching string, so an id listed twice keeps one
    // copy.
    arrayList.remove(num.toString());
   }
   String str3 = "";
   for (String append : arrayList) {
    str3 = str3 + "," + append;
   }
   talkInfo.receiverIds = str3.length() > 0 ? str3.substring(1) : str3;
   AppLogger.error("TalkDAOFactory", ">>>>> After talkInfo.statusMemberIds = " + talkInfo.receiverIds);
   a.updateStatusMemberIds(userId, talkId, roomId, talkInfo.receiverIds);
   a.markTransactionSuccessful();
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> modifyReadCount() : DataBase Helper Error");
   throw daoException;
  } finally {
   a.endTransaction();
  }
  return talkInfo;
 }

 /**
  * Removes one reader id from several messages in one transaction. The result has one slot per
  * talkId, left null where the message is not found.
  */
 public static synchronized TalkMessage[] modifyReadCountMulti(int[] talkIds, int roomId, int readUserIdnfr, String str, int myUserId) throws DaoException {
  TalkMessage[] talkMessageArr = new TalkMessage[talkIds.length];
  try {
   a.beginTransaction();
   for (int i = 0; i < talkIds.length; i++) {
    int talkId = talkIds[i];
    TalkMessage talkInfo = a.getMessageInfo(myUserId, talkId);

    AppLogger.error("TalkDAOFactory", "***** talkInfo = " + talkInfo + ", tid = " + talkId);
    if (talkInfo != null) {
     AppLogger.error("TalkDAOFactory", ">>>>> message = " + talkInfo.message);
     AppLogger.error("TalkDAOFactory", ">>>>> Before talkInfo.statusMemberIds = " + talkInfo.receiverIds + ", readUserIdnfr = " + readUserIdnfr);
     String joinExcludingCode = StringListUtils.joinExcludingCode(talkInfo.receiverIds, ",", readUserIdnfr);
     talkInfo.receiverIds = joinExcludingCode;
     AppLogger.error("TalkDAOFactory", ">>>>> After talkInfo.statusMemberIds = " + joinExcludingCode);
     a.updateStatusMemberIds(myUserId, talkId, roomId, joinExcludingCode);

     talkMessageArr[i] = talkInfo;
    }
   }
   a.markTransactionSuccessful();

  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> modifyReadCount() : DataBase Helper Error");
   throw daoException;
  } finally {
   a.endTransaction();
  }
  return talkMessageArr;
 }

 /**
  * Every failure, DaoException included, is wrapped again with this method's message.
  */
 public static boolean removeAllMessage2() throws DaoException {
  synchronized (TalkDAOFactory.class) {
   try {
    a.beginTransaction();
    a.deleteAllMessage();
    a.markTransactionSuccessful();
   } catch (Exception e) {
    DaoException daoException = new DaoException(e);
    daoException.setMessage("DAO Factory Exception ==> removeAllMessage() : DataBase Helper Error");
    throw daoException;
   } finally {
    a.endTransaction();
   }
  }
  return true;
 }

 public static synchronized TalkRoom getRoomInfo(int roomId, int userId) throws DaoException {
  return getRoomInfoById(roomId, userId);
 }

 public static synchronized OrgMember getMemberInfo(int roomId, int userId) throws DaoException {
  return getMessageInfoInRoom(roomId, userId);
 }

 /**
  * The meeting with this meeting id, or null when it is not stored or the lookup fails.
  */
 public static synchronized MeetingInfo getMemberInfo(int meetingId) {
  try {
   return a.getMeetingInfoForMeetingId(meetingId);
  } catch (Exception e) {
   e.printStackTrace();
   return null;
  }
 }

 public static synchronized List<OrgMember> selectAnonymityMemberList(int roomId) {
  return getAllMessageList(roomId);
 }

 public static synchronized List<Integer> selectAnonymityRoomIds() {
  return a.selectAnonymityRoomIds();
 }

 public static synchronized boolean moveMessagesToRoom(int roomId, int[] talkIds, int userId) throws DaoException {
  return modifyRoomIdList(roomId, talkIds, userId);
 }

 public static synchronized int getAttachCount(int roomId, int userId) throws DaoException {
  return getAttachMessageCountToRoom(roomId, userId);
 }

 public static synchronized ArrayList<TalkMessage> getUnreadMessages(int roomId, int userId) throws DaoException {
  return getUnReadMessageListToRoom2(roomId, userId);
 }

 public static synchronized int getUnReadMessageCountInRoom(int roomId, int userId) throws DaoException {
  return getUnReadMessageCountByRoom(roomId, userId);
 }

 public static synchronized List<TalkRoom> getRoomList(int userId, boolean isMessageSearch) throws DaoException {
  return getRoomList2(userId, isMessageSearch);
 }

 public static synchronized ArrayList<AttachFile> getFileList(int talkId, int messageSubType) throws DaoException {
  return getAttachListByMessage(talkId, messageSubType);
 }

 public static synchronized ArrayList<AttachFile> getAttachList(int talkId, int messageSubType) throws DaoException {
  return getAttachListByMessage(talkId, messageSubType);
 }

 /**
  * Stores the link preview fetched for a talk. The preview keeps title, description, image, site
  * name and the url; domain and favicon have no place in it.
  */
 public static synchronized void updateLinkPreview(int talkId, String url, String title, String description, String imageUrl, String siteName, String domain, String faviconUrl) throws DaoException {
  try {
   a.updateLinkPreview(talkId, new LinkPreview(title, description, imageUrl, "", siteName, url));
  } catch (DaoException e) {
   throw e;
  } catch (Exception e2) {
   DaoException daoException = new DaoException(e2);
   daoException.setMessage("DAO Factory Exception ==> updateLinkPreview() : DataBase Helper Error");
   throw daoException;
  }
 }
}
