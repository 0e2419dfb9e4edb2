/*
 * Wraps one shared TalkCipherDao behind static methods for rooms, messages, members, attachments,
 * bookmarks, meetings and read state. initDatabase must run first, because each other method reads
 * the static dao field that it sets. Most methods hold the class monitor, either as static
 * synchronized methods or through a synchronized block on TalkDAOFactory.class, so those calls run
 * one at a time; initDatabase, getDatabaseHelper, modifyMessage, modifyAttachment and
 * updateAttachmentMessage take no lock. Failures are handled in two styles: many methods rethrow
 * DaoException and wrap other exceptions in a new DaoException, while others print the stack trace
 * and return null, zero, false or an empty list. Batch writes bracket their DAO calls with
 * beginTransaction, markTransactionSuccessful and endTransaction, and two write paths also mirror
 * anonymous members into TalkCache as they are stored.
 */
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

public class TalkDAOFactory {

 /**
  * The one DAO instance all methods share; it stays null until initDatabase assigns it. The lint
  * suppression silences Android's warning about a static field holding an object built from a
  * Context.
  */
 @SuppressLint({"StaticFieldLeak"})
 private static TalkCipherDao dao;

 /**
  * Private so the class is used only through its static members.
  */
 private TalkDAOFactory() {
 }

 /**
  * Like many methods below, a DaoException from the DAO passes through unchanged and any other
  * exception becomes a new DaoException with a fixed message, so checked failures reach callers as
  * DaoException.
  */
 public static synchronized OrgMember getMemberInfoInRoom(int roomId, int userId) throws DaoException {
  try {
   return dao.getMemberInfo(roomId, userId);
  } catch (DaoException e) {
   // Rethrown as is so a DAO error keeps its own message instead of being wrapped a second time by
   // the catch below.
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> getMessageInfo() : DataBase Helper Error");
   throw daoException;
  }
 }

 /**
  * Takes roomId before userId but calls the DAO with userId first; the same swap recurs in many
  * wrappers here, so keep the argument order straight when editing them.
  */
 public static synchronized TalkMessage getFirstUnreadMessage(int roomId, int userId) throws DaoException {
  try {
   return dao.getUnReadOldestMessage(userId, roomId);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> getUnReadOldestMessageInfo() : DataBase Helper Error");
   throw daoException;
  }
 }

 public static synchronized int getUnReadMessageCountByRoom(int roomId, int userId) throws DaoException {
  try {
   return dao.getUnReadCountInRoom(userId, roomId);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> getUnReadCountMessage() : DataBase Helper Error");
   throw daoException;
  }
 }

 public static synchronized int getTotalMessageCount(int roomId, int userId) throws DaoException {
  try {
   return dao.getTotalMessageCount(userId, roomId);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> getTotalCountMessage() : DataBase Helper Error");
   throw daoException;
  }
 }

 public static synchronized int getTotalAttachMessageCount(int roomId, int userId) throws DaoException {
  try {
   return dao.getTotalAttachCount(userId, roomId);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> getTotalCountAttachMessage() : DataBase Helper Error");
   throw daoException;
  }
 }

 /**
  * messageTypes is a raw List handed straight to countAttachMessages; its element type is whatever
  * that DAO method expects.
  */
 public static synchronized int getAttachMessageCountByList(int roomId, List messageTypes, int userId) throws DaoException {
  try {
   return dao.countAttachMessages(userId, roomId, messageTypes);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> getTotalCountAttachMessage() : DataBase Helper Error");
   throw daoException;
  }
 }

 /**
  * Has no try block, so any exception from getTalkReadOffset reaches the caller unwrapped.
  */
 public static synchronized IndexedStringMap getReadOffsets(int roomId) {
  return dao.getTalkReadOffset(roomId);
 }

 /**
  * Returns null when the lookup throws, in addition to whatever the DAO itself returns for a
  * meeting it does not find, so callers cannot tell the two cases apart.
  */
 public static synchronized MeetingInfo getMeetingInfo(int talkId) {
  MeetingInfo meetingInfo;
  try {
   meetingInfo = dao.getMeetingInfo(talkId);
  } catch (Exception e) {
   e.printStackTrace();
   meetingInfo = null;
  }
  return meetingInfo;
 }

 /**
  * Builds a new TalkCipherDao from the Context, opens it and stores it in the shared field. It
  * takes no class lock, and each call replaces whatever DAO the field held before.
  */
 public static void initDatabase(Context context) {
  dao = new TalkCipherDao(context);
  dao.open();
 }

 /**
  * Forwards to rebuildDatabase on the shared DAO; exceptions are not caught here.
  */
 public static synchronized void openDatabase() {
  dao.rebuildDatabase();
 }

 /**
  * Only calls analyze on the shared DAO; exceptions pass through uncaught.
  */
 public static synchronized void clearCache() {
  dao.analyze();
 }

 /**
  * Returns the first member the DAO lists for the room, or null when that list is empty; a failed
  * query leaves the initial empty list in place and so also yields null.
  */
 public static synchronized OrgMember getFirstMember(int roomId, int userId) {
  List<OrgMember> members = new ArrayList();

  try {
   members = dao.getMemberListByRoom(roomId, userId);
  } catch (Exception e) {
   e.printStackTrace();
  }

  return members.size() > 0 ? members.get(0) : null;
 }

 /**
  * Errors are logged and give an empty list; deliveryTime, limit and ascending go to the DAO
  * unchanged.
  */
 public static synchronized List<AttachFile> getAttachMessageListToRoom(int roomId, List messageTypes, long deliveryTime, int limit, int userId, boolean ascending) {
  List<AttachFile> attachFiles = new ArrayList();

  try {
   attachFiles = dao.getAttachMessagesInRoom(userId, roomId, messageTypes, deliveryTime, limit, ascending);
  } catch (Exception e) {
   e.printStackTrace();
   AppLogger.error("TalkDAOFactory", "getAttachMessageListToRoom, exception : " + e.getMessage());
  }
  return attachFiles;
 }

 /**
  * Returns 0 when counting fails, so a zero here can mean either no rows or an error.
  */
 public static synchronized int getOgtagMessageCountToRoom(int roomId, int userId) {
  int count;
  try {
   count = dao.countOgtagMessagesToRoom(userId, roomId);
  } catch (Exception e) {
   e.printStackTrace();
   AppLogger.error("TalkDAOFactory", "getAttachMessageListToRoom, exception : " + e.getMessage());
   count = 0;
  }
  return count;
 }

 /**
  * With forward, the rows keep the order the DAO returns. Without it, the opposite direction flag is
  * queried and the rows are reversed. Errors give an empty list.
  */
 public static synchronized List<AttachFile> getMessageListForRoom(int roomId, long deliveryTime, boolean forward, List<Integer> messageTypes, int userId) {
  List<AttachFile> attachFiles = new ArrayList();
  try {
   if (forward) {
    ArrayList<AttachFile> newerFiles = dao.getAttachMessageListInRoom(userId, roomId, deliveryTime, false, messageTypes);
    if (newerFiles.size() > 0) {
     attachFiles.addAll(newerFiles);
    }
   } else {
    ArrayList<AttachFile> olderFiles = dao.getAttachMessageListInRoom(userId, roomId, deliveryTime, true, messageTypes);
    if (olderFiles.size() > 0) {
     attachFiles = new ArrayList();
     // Copies from the last index down to 0; for example DAO rows [x, y, z] come back as [z, y,
     // x].
     for (int size = olderFiles.size() - 1; size >= 0; size--) {
      attachFiles.add(olderFiles.get(size));
     }
    }
   }
  } catch (Exception e) {
   e.printStackTrace();
  }
  return attachFiles;
 }

 public static synchronized boolean isExistMember(int userId) throws DaoException {
  boolean exists;
  try {
   exists = dao.isExistMember(userId);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> isExistMember() : DataBase Helper Error");
   throw daoException;
  }
  return exists;
 }

 /**
  * Writes the member's favorite state through updateMemberFavoriteInfo and returns the DAO's flag.
  */
 public static synchronized boolean updateMemberFavorite(OrgMember member) throws DaoException {
  boolean updated;
  try {
   updated = dao.updateMemberFavoriteInfo(member);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> addMemberInfo() : DataBase Helper Error");
   throw daoException;
  }
  return updated;
 }

 public static synchronized boolean addMemberInfo(OrgMember member) throws DaoException {
  try {
   // Members with an id of 0 or below are not written, yet the method still returns true, so true
   // only means no exception was raised.
   if (member.getId() > 0) {
    // Insert or update is chosen by a separate existence check; the class lock keeps another call
    // through this class from writing the same id between the check and the write.
    if (!dao.isExistMember(member.getId())) {
     dao.insertMemberInfo(member);
    } else {
     dao.updateMemberInfo(member);
    }
   }
   return true;
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> addMemberInfo() : DataBase Helper Error");
   throw daoException;
  }
 }

 public static synchronized void addMemberList(List<OrgMember> list) throws DaoException {
  try {
   // markTransactionSuccessful is reached only after every member has been written; if any insert
   // throws, endTransaction in finally runs on an unmarked transaction.
   dao.beginTransaction();
   for (OrgMember member : list) {
    // Unlike addMemberInfo, no id filter or existence check is applied; each member goes to
    // insertOrReplaceMember as given, and an empty list still begins and marks a transaction with
    // no writes.
    dao.insertOrReplaceMember(member);
   }
   dao.markTransactionSuccessful();
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> addMemberList() : DataBase Helper Error");
   throw daoException;
  } finally {
   dao.endTransaction();
  }
 }

 /**
  * Adds members as anonymous members of room roomId in one transaction. Each member goes into TalkCache
  * as it is written, so the cache holds members written before a failure. Returns false on every
  * path, and a null list commits an empty transaction.
  */
 public static synchronized boolean insertAnonymousMembers(int roomId, List<OrgMember> members) {
  try {
   dao.beginTransaction();
   if (members != null) {
    for (OrgMember member : members) {
     dao.insertAnonymousMember(roomId, member);
     TalkCache.Companion.getInstance().addMember(roomId, member);
    }
   }
   dao.markTransactionSuccessful();

  } catch (Exception e) {
   e.printStackTrace();
  } finally {
   dao.endTransaction();
  }
  return false;
 }

 /**
  * Stores a batch of synced messages with their meeting data, attachments and members inside one
  * transaction, in four logged steps: clear the given talkIds, process each message, store
  * members, then insert the messages that were not merged as duplicates.
  */
 public static synchronized void saveMessagesToRoom(int roomId, int roomType, List<TalkMessage> messages, List<Integer> talkIds, List<OrgMember> members, Map<Integer, List<AttachFile>> attachFileMap, Map<Integer, MeetingClosePush> meetingCloseMap, Map<Integer, DocMeetingPush> docMeetingMap, Map<Integer, List<UserDate>> readInfoMap, int userId) throws DaoException {
  try {
   dao.beginTransaction();
   // SystemClock.currentThreadTimeMillis counts CPU time of the current thread, not wall time, and
   // each STEP log measures from this single start, so the logged values are cumulative.
   long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
   // All three removals run with the same talkIds before any message is examined, inside the same
   // transaction as the inserts that follow.
   dao.removeStaleIdsFirst(talkIds);
   dao.removeStaleIdsSecond(talkIds);
   dao.removeStaleIdsThird(talkIds);
   AppLogger.error("DAO", "insertTalkMessageAll STEP1 time : " + (SystemClock.currentThreadTimeMillis() - currentThreadTimeMillis));
   // Collects messages that were merged into existing rows so they can be taken out of messages
   // before the final insert step.
   List duplicates = new ArrayList();

   for (TalkMessage message : messages) {
    AppLogger.error("DAO", "insertTalkMessageAll tid : " + message.talkId);
    // Only category 300 messages are checked for duplicates, by room and createdTime; the && skips
    // the query for other categories. A match updates the stored talkData and skips the meeting
    // and attachment handling below. Example: a category 300 message whose createdTime already
    // exists in its room is updated in place and never reaches insertMessage.
    if (message.category == 300 && dao.isDuplicateMessage(userId, message.roomId, message.createdTime)) {
     duplicates.add(message);
     dao.updateMessageInfo(userId, message.roomId, message.createdTime, message.talkData);
    } else {
     int displayType = message.displayType;
     // displayType 50 stores the DocMeetingPush mapped to this talkId, then one meeting attachment
     // row per entry in its attachments; a missing map entry skips both.
     if (displayType == 50) {
      DocMeetingPush docMeetingPush = docMeetingMap.get(message.talkId);
      if (docMeetingPush != null) {
       dao.insertMeetingInfo(docMeetingPush);
       for (MeetingAttachment meetingAttachment : docMeetingPush.attachments) {
        dao.insertMeetingAttachInfo(docMeetingPush, meetingAttachment, userId);
       }
      }
     } else if (displayType == 51 && message.fileCount > 0) {
      MeetingClosePush meetingClosePush = meetingCloseMap.get(message.talkId);
      if (meetingClosePush != null) {
       List<MeetingAttachment> attachments = meetingClosePush.attachments;
       if (attachments != null) {
        for (MeetingAttachment attachment : attachments) {
         dao.insertMeetingPdfInfo(meetingClosePush, attachment, userId);
        }
       }
      }
     }
     // Attachment files are looked up by talkId for every non-duplicate message, whatever its
     // displayType, and each is stored together with its message.
     List<AttachFile> files = attachFileMap.get(message.talkId);
     if (files != null) {
      for (AttachFile attachFile : files) {
       dao.insertAttachmentFiles(message, attachFile);
      }
     }
    }
   }
   AppLogger.error("DAO", "insertTalkMessageAll STEP2 time : " + (SystemClock.currentThreadTimeMillis() - currentThreadTimeMillis));
   if (members != null && members.size() > 0) {
    for (OrgMember member : members) {
     if (member.getId() > 0) {
      // When roomType is 250, members are stored as anonymous members of room roomId and mirrored into
      // TalkCache. Otherwise they are inserted or updated in the member table by id. Ids of 0 or
      // below are skipped.
      if (roomType == 250) {
       dao.insertAnonymousMember(roomId, member);
       TalkCache.Companion.getInstance().addMember(roomId, member);
      } else if (!dao.isExistMember(member.getId())) {
       dao.insertMemberInfo(member);
      } else {
       dao.updateMemberInfo(member);
      }
     }
    }
   }
   AppLogger.error("DAO", "insertTalkMessageAll STEP3 time : " + (SystemClock.currentThreadTimeMillis() - currentThreadTimeMillis));
   // Removes the duplicates from the caller's own list, so that list must allow removal and the
   // caller sees it shortened after the call.
   messages.removeAll(duplicates);
   // Each insert runs in its own try, so a message that fails to insert is skipped and the rest
   // still go in; with five messages and one failure, four are stored and the transaction is still
   // marked successful.
   for (TalkMessage message : messages) {
    try {
     dao.insertMessage(message);
    } catch (Exception unused) {
    }
   }
   AppLogger.error("DAO", "insertTalkMessageAll STEP4 time : " + (SystemClock.currentThreadTimeMillis() - currentThreadTimeMillis));
   // Reached only when no step outside the per-message insert loop threw.
   dao.markTransactionSuccessful();

  } catch (Exception e) {
   // This single catch also wraps a DaoException from the DAO in a new DaoException, unlike the
   // wrappers that rethrow it unchanged.
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> saveMessagesToRoom() : DataBase Helper Error");
   throw daoException;
  } finally {
   dao.endTransaction();
  }
 }

 /**
  * Stores one PDF row per attachment without a transaction; a null list does nothing, and an
  * exception stops the loop with earlier rows kept and the error only printed.
  */
 public static synchronized void insertMeetingPdfList(MeetingClosePush meetingClosePush, List<MeetingAttachment> attachments, int userId) {
  if (attachments != null) {
   try {
    for (MeetingAttachment meetingAttachment : attachments) {
     dao.insertMeetingPdfInfo(meetingClosePush, meetingAttachment, userId);
    }
   } catch (Exception e) {
    e.printStackTrace();
   }
  }
 }

 /**
  * Runs the edit in a transaction but catches nothing, so DAO exceptions reach the caller as
  * thrown rather than wrapped.
  */
 public static synchronized void updateEditMessage(int userId, TalkMessage message) throws DaoException {
  try {
  dao.beginTransaction();
   dao.updateEditMessage(userId, message);
  dao.markTransactionSuccessful();
  } finally {
   dao.endTransaction();
  }
 }

 /**
  * Same meeting writes as the displayType 50 branch of saveMessagesToRoom, but outside any
  * transaction: a failure part way leaves earlier rows in place and is only printed.
  */
 public static synchronized void insertMeetingInfo(DocMeetingPush docMeetingPush, int userId) {
  try {
   dao.insertMeetingInfo(docMeetingPush);
   for (MeetingAttachment meetingAttachment : docMeetingPush.attachments) {
    dao.insertMeetingAttachInfo(docMeetingPush, meetingAttachment, userId);
   }
  } catch (Exception e) {
   e.printStackTrace();
  }
 }

 /**
  * Results go to talkMessageListener through the DAO instead of being returned; any listener calls
  * made during this method run while the class lock is held.
  */
 public static synchronized void getMessagesToListener(int userId, long deliveryTime, int mainType, int limit, TalkMessageSearchUtil.TalkMessageListener talkMessageListener) throws DaoException {
  try {
   dao.selectMessagesToListener(userId, deliveryTime, mainType, limit, talkMessageListener);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> modifyRoomInfo() : DataBase Helper Error");
   throw daoException;
  }
 }

 /**
  * Returns selectMeetingTimelineMessages for deliveryTime, capped at limit; this wrapper adds only
  * the exception handling.
  */
 public static synchronized List<TalkMessage> getMessageListAfter(int userId, long deliveryTime, int limit) throws DaoException {
  try {
   return dao.selectMeetingTimelineMessages(userId, deliveryTime, limit);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> modifyRoomInfo() : DataBase Helper Error");
   throw daoException;
  }
 }

 public static synchronized List<TalkMessage> getMentionMessages(int userId, boolean includeRead, long deliveryTime, int limit) throws DaoException {
  try {
   return dao.selectMentionMessageList(userId, includeRead, deliveryTime, limit);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> modifyRoomInfo() : DataBase Helper Error");
   throw daoException;
  }
 }

 public static synchronized List<TalkMessage> getMessageListByTime(int userId, long deliveryTime, int mainType, int limit) throws DaoException {
  try {
   return dao.selectMessagesWithLimit(userId, deliveryTime, mainType, limit);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> modifyRoomInfo() : DataBase Helper Error");
   throw daoException;
  }
 }

 /**
  * lastTalkId, limit and fromNewest go straight to selectMessageAll, with userId moved to the
  * front.
  */
 public static synchronized List<TalkMessage> getMessageListAll(int userId, int lastTalkId, int limit, boolean fromNewest) throws DaoException {
  try {
   return dao.selectMessageAll(userId, lastTalkId, limit, fromNewest);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> selectMessageAll() : DataBase Helper Error");
   throw daoException;
  }
 }

 /**
  * null from the DAO is returned unchanged; the explicit null check does not alter the result.
  */
 public static synchronized TalkRoom getRoomInfoByGroup(int groupId, int terminalType, int roomType, int memberType, int userId) throws DaoException {
  TalkRoom talkRoom;
  try {
   talkRoom = dao.getRoomInfoByGroup(userId, groupId, terminalType, roomType, memberType);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> getRoomInfo() : DataBase Helper Error");
   throw daoException;
  }
  if (talkRoom == null) {
   return null;
  }
  return talkRoom;
 }

 /**
  * Same as getRoomInfoByGroup, but the room is found through getRoomInfoByMembers using the
  * memberIdList string.
  */
 public static synchronized TalkRoom getRoomInfoByKey(String memberIdList, int terminalType, int roomType, int memberType, int userId) throws DaoException {
  TalkRoom talkRoom;
  try {
   talkRoom = dao.getRoomInfoByMembers(userId, memberIdList, terminalType, roomType, memberType);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> getRoomInfo() : DataBase Helper Error");
   throw daoException;
  }
  if (talkRoom == null) {
   return null;
  }
  return talkRoom;
 }

 public static synchronized TalkRoom getRoomInfoByIds(int roomType, int memberType, int userId) throws DaoException {
  TalkRoom talkRoom;
  try {
   talkRoom = dao.getRoomInfo(userId, roomType, memberType);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> getRoomInfo() : DataBase Helper Error");
   throw daoException;
  }
  if (talkRoom == null) {
   return null;
  }
  return talkRoom;
 }

 public static synchronized int getUnReadMessageCount(int userId) throws DaoException {
  int count;
  try {
   count = dao.getUnReadCountMessage(userId);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> getUnReadCountMessage() : DataBase Helper Error");
   throw daoException;
  }
  return count;
 }

 public static synchronized int getUnReadMentionCount(int userId) throws DaoException {
  int count;
  try {
   count = dao.getUnReadMentionCount(userId);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> getUnReadCountMessage() : DataBase Helper Error");
   throw daoException;
  }
  return count;
 }

 public static synchronized int getRoomTotalCount(int userId) throws DaoException {
  int count;
  try {
   count = dao.getTotalRoomCount(userId);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> getRoomTotalCount() : DataBase Helper Error");
   throw daoException;
  }
  return count;
 }

 /**
  * Unlike getRoomIdListAll, this has no try block, so errors reach the caller unwrapped.
  */
 public static synchronized List<Integer> getRoomIdList(int userId) {
  return dao.getRoomIds(userId);
 }

 /**
  * Returns an empty list when the query throws.
  */
 public static synchronized List<Integer> getRoomIdListAll() {
  List<Integer> majorRoomIds = new ArrayList<>();
  try {
   majorRoomIds = dao.getAllRoomIds();
  } catch (Exception e) {
   e.printStackTrace();
  }
  return majorRoomIds;
 }

 /**
  * A null result becomes an empty list, so callers get a list or a DaoException.
  */
 public static synchronized List<TalkRoom> getRoomListByIds(int userId, List<Integer> ids) throws DaoException {
  List<TalkRoom> talkRooms;
  try {
   talkRooms = dao.getRoomList(userId, ids);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> getRoomList() : DataBase Helper Error");
   throw daoException;
  }

  if (talkRooms == null)
   return new ArrayList<>();

  return talkRooms;
 }

 /**
  * isMessageSearch picks getRoomListForSearch; otherwise getRoomList is called with null ids, and
  * a null result again becomes an empty list.
  */
 public static synchronized List<TalkRoom> getRoomListByUser(int userId, boolean isMessageSearch) throws DaoException {
  List<TalkRoom> talkRooms;

  try {
   if (isMessageSearch) {
    talkRooms = dao.getRoomListForSearch(userId);
   } else {
    talkRooms = dao.getRoomList(userId, null);
   }
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> getRoomList() : DataBase Helper Error");
   throw daoException;
  }

  if (talkRooms == null) {
   return new ArrayList<>();
  } else {
   return talkRooms;
  }
 }

 public static synchronized int getCurrentPositionAttachMessage(int roomId, long deliveryTime, int userId) throws DaoException {
  int position;
  try {
   position = dao.getCurrentPositionAttachMessage(userId, roomId, deliveryTime);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> getCurrentPositionAttachMessage() : DataBase Helper Error");
   throw daoException;
  }
  return position;
 }

 /**
  * Errors are logged and leave the initial empty list as the result.
  */
 public static synchronized List<TalkMessage> getOgtagMessageListByRoom(int roomId, long deliveryTime, int limit, int userId) {
  List<TalkMessage> messages = new ArrayList();
  try {
   messages = dao.getOgtagMessageListFromTime(userId, roomId, deliveryTime, limit);
  } catch (Exception e) {
   e.printStackTrace();
   AppLogger.error("TalkDAOFactory", "getAttachMessageListToRoom, exception : " + e.getMessage());
  }
  return messages;
 }

 /**
  * Passes -1 as the user id, where getFirstMember passes a real one; failures leave an empty list.
  */
 public static synchronized List<OrgMember> getAllMemberList(int roomId) {
  List<OrgMember> members = new ArrayList();

  try {
   members = dao.getMemberListByRoom(roomId, -1);
  } catch (Exception e) {
   e.printStackTrace();
  }

  return members;
 }

 public static synchronized TalkRoom getRoomInfoById(int roomId, int userId) throws DaoException {
  TalkRoom talkRoom;
  try {
   talkRoom = dao.getRoomInfoSimple(userId, roomId);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> getRoomInfo() : DataBase Helper Error");
   throw daoException;
  }
  if (talkRoom == null) {
   return null;
  }
  return talkRoom;
 }

 /**
  * The room's messageId is used as the room key and its settings supply the expiry in minutes; a
  * room without settings fails with a NullPointerException that is wrapped in DaoException.
  * Returns whatever long deleteExpiredMessages reports.
  */
 public static synchronized long removeExpiredRoomMessages(TalkRoom room) throws DaoException {
  long cutoffTime;
  try {
   RoomSettings settings = room.settings;
   cutoffTime = dao.deleteExpiredMessages(room.messageId, settings.getExpireTime());
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> removeExpireTimeMessage() : DataBase Helper Error");
   throw daoException;
  }
  return cutoffTime;
 }

 // Milliseconds left until the room's first message expires: -1 without such a message, 0 within the expiry minute.
 public static synchronized long getTimerFirstMessage(TalkRoom room, int userId) throws DaoException {
  long millisLeft;
  GregorianCalendar expiry = null;
  try {
   // A blank result gives -1 without any date work.
   String firstMessageDeliveryMinTime = dao.getFirstMessageDeliveryMinTime(userId, room.messageId);
   if (!StringUtils3.isBlank(firstMessageDeliveryMinTime)) {
    int expireTime = room.settings.getExpireTime();
    // expiry is the first message's time plus expireTime minutes; for example a first message at
    // 10:00 with expireTime 60 gives 11:00.
    expiry = DateUtils.parseCalendar(firstMessageDeliveryMinTime);
    expiry.add(Calendar.MINUTE, expireTime);
    // The current time is taken as a yyyyMMddHHmmssSSS string, turned into a long and passed to
    // DateUtils.calendarFromMillis; the difference between expiry and that instant is the result,
    // negative once expiry has passed.
    millisLeft = expiry.getTime().getTime() - DateUtils.calendarFromMillis(StringUtils3.toLong(DateUtils.getNowFormatted("yyyyMMddHHmmssSSS"))).getTime().getTime();
   } else {
    millisLeft = -1;
   }
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> getTimerFirstMessage() : DataBase Helper Error");
   throw daoException;
  }
  // If expiry falls in the current minute, compared as yyyyMMddHHmm numbers, 0 replaces the
  // computed value. Example: expiry 11:00:00 and now 11:00:40 give millisLeft -40000, but the
  // method returns 0; at 11:01:00 it returns -60000.
  if (expiry == null || StringUtils3.toLong(DateUtils.formatWithPattern(expiry.getTime(), "yyyyMMddHHmm")) != StringUtils3.toLong(DateUtils.getNowFormatted("yyyyMMddHHmm"))) {
   return millisLeft;
  }
  return 0;
 }

 public static synchronized TalkMessage getLastMessageInfo(int roomId, int userId) throws DaoException {
  TalkMessage lastMessageInfo;
  try {
   lastMessageInfo = dao.getLastMessageInfo(userId, roomId, false);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> getLastMessageInfo() : DataBase Helper Error");
   throw daoException;
  }
  return lastMessageInfo;
 }

 public static synchronized List<TalkMessageDto> getBookmarkListByIds(int roomId, List<Integer> talkIds) {
  return dao.getBookmarkList(roomId, talkIds);
 }

 /**
  * Passes null ids, where getBookmarkListByIds passes a list.
  */
 public static synchronized List<TalkMessageDto> getBookmarkList(int roomId) {
  return dao.getBookmarkList(roomId, null);
 }

 public static synchronized Integer getBookmarkCount(int roomId) {
  return dao.getBookmarkCount(roomId);
 }

 /**
  * minutes below 1 return 0 without touching the database; otherwise -1 is passed in the place
  * where removeExpiredRoomMessages passes a room key. Example: minutes 0 returns 0 and deletes
  * nothing.
  */
 public static long removeExpiredMessages(int minutes) throws DaoException {
  long cutoffTime;
  synchronized (TalkDAOFactory.class) {
   if (minutes < 1) {
    return 0;
   }
   try {
    cutoffTime = dao.deleteExpiredMessages(-1, minutes);
   } catch (DaoException e) {
    throw e;
   } catch (Exception e) {
    DaoException daoException = new DaoException(e);
    daoException.setMessage("DAO Factory Exception ==> removeExpireTimeMessage() : DataBase Helper Error");
    throw daoException;
   }
  }
  return cutoffTime;
 }

 /**
  * Same as removeExpiredMessages but for one room, with the period given in days; days below 1
  * return 0 without touching the database.
  */
 public static long removeExpiredMessagesByDays(Context context, int roomId, int days) throws DaoException {
  long cutoffTime;
  synchronized (TalkDAOFactory.class) {
   if (days < 1) {
    return 0;
   }
   try {
    // Days become minutes: 7 days give 7 * 24 * 60 = 10080. The int product overflows for days
    // above 1,491,308.
    cutoffTime = dao.deleteExpiredMessages(roomId, days * 24 * 60);
   } catch (DaoException e) {
    throw e;
   } catch (Exception e) {
    DaoException daoException = new DaoException(e);
    daoException.setMessage("DAO Factory Exception ==> removeExpireTimeMessage() : DataBase Helper Error");
    throw daoException;
   }
  }
  return cutoffTime;
 }

 public static synchronized ArrayList<TalkMessage> getMessageList(int roomId, int offset, int count, int userId) throws DaoException {
  ArrayList<TalkMessage> messages;
  try {
   messages = dao.getMessageList(userId, roomId, offset, count);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> getMessageList() : DataBase Helper Error");
   throw daoException;
  }
  return messages;
 }

 /**
  * Returns the DAO's list of unread messages for the room, with userId moved to the front of the
  * call.
  */
 public static synchronized ArrayList<TalkMessage> getUnReadMessageListToRoom(int roomId, int userId) throws DaoException {
  ArrayList<TalkMessage> messages;
  try {
   messages = dao.getUnReadMessageListToRoom(userId, roomId);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> getUnReadMessageListToRoom() : DataBase Helper Error");
   throw daoException;
  }
  return messages;
 }

 /**
  * Joins two direction queries: the first (true) is reversed and the second (false) is appended in
  * order, with each file tagged with subtype messageSubType. Example: [c, b, a] and [d, e] give [a, b, c, d,
  * e].
  */
 public static synchronized ArrayList<AttachFile> getAttachMessageListForRoom(int roomId, long deliveryTime, int messageSubType, int userId) throws DaoException {
  try {
   ArrayList<AttachFile> attachFiles = new ArrayList();
   ArrayList<AttachFile> olderFiles = dao.getAttachMessageListByDirection(userId, roomId, deliveryTime, true);
   if (olderFiles != null && olderFiles.size() > 0) {
    attachFiles = new ArrayList();
    for (int size = olderFiles.size() - 1; size >= 0; size--) {
     olderFiles.get(size).setMessageSubType(messageSubType);
     attachFiles.add(olderFiles.get(size));
    }
   }
   ArrayList<AttachFile> newerFiles = dao.getAttachMessageListByDirection(userId, roomId, deliveryTime, false);
   if (newerFiles != null && newerFiles.size() > 0) {
    for (AttachFile attachFile : newerFiles) {
     attachFile.setMessageSubType(messageSubType);
     attachFiles.add(attachFile);
    }
   }
   return attachFiles;
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> getAttachMessageListToRoom() : DataBase Helper Error");
   throw daoException;
  }
 }

 public static synchronized ArrayList<AttachFile> getAttachListByMessage(int talkId, int messageSubType) throws DaoException {
  ArrayList<AttachFile> attachFiles;

  try {
   attachFiles = dao.getAttachmentFiles(talkId, messageSubType);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> getAttachListPerMessageList() : DataBase Helper Error");
   throw daoException;
  }

  return attachFiles;
 }

 /**
  * Hands out the shared DAO without the class lock; calls made through it are not serialized with
  * the synchronized methods here.
  */
 public static TalkCipherDao getDatabaseHelper() {
  return dao;
 }

 /**
  * Returns null when the lookup throws; otherwise the DAO's string.
  */
 public static synchronized String getStatusMemberIds(int userId, int roomId, int talkId) {
  String statusMemberIds = null;

  try {
   statusMemberIds = dao.getStatusMemberIds(userId, roomId, talkId);
  } catch (Exception e) {
   e.printStackTrace();
  }

  return statusMemberIds;
 }

 public static synchronized List<UserDate> getMemberStatusList(int roomId, int talkId) {
  return dao.getTalkReadMembers(roomId, talkId);
 }

 /**
  * Category 200 messages are updated when isExistMessage reports one for this user, room and talk
  * id with category 200, and inserted otherwise; every other category goes straight to
  * insertMessage. The boolean is the DAO's result for whichever call ran.
  */
 public static synchronized boolean addMessage(TalkMessage message, int userId) throws DaoException {
  boolean saved;
  try {
   int talkId = message.talkId;
   int roomId = message.roomId;
   if (message.category == 200) {
    if (dao.isExistMessage(userId, roomId, talkId, 200)) {
     saved = dao.updateMessageEntry(userId, message);
    } else {
     saved = dao.insertMessage(message);
    }
   } else {
    saved = dao.insertMessage(message);
   }
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> addMessage() : DataBase Helper Error");
   throw daoException;
  }
  return saved;
 }

 public static synchronized boolean isDuplicateCheckAllMessage(int roomId, int talkId, int userId) throws DaoException {
  try {
   return dao.isDuplicateAllMessage(userId, roomId, talkId);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> isDuplicateCheckAllMessage() : DataBase Helper Error");
   throw daoException;
  }
 }

 /**
  * Two overloads share this name: this one checks by room and deliveryTime, the other by
  * deviceMessageUuid; Java picks between them by the long or String argument.
  */
 public static synchronized boolean isDuplicateMessage(int roomId, long deliveryTime, int userId) throws DaoException {
  try {
   return dao.isDuplicateMessage(userId, roomId, deliveryTime);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> isDuplicateMessage() : DataBase Helper Error");
   throw daoException;
  }
 }

 /**
  * No try block: exceptions from updateMessageUuid reach the caller unwrapped.
  */
 public static synchronized void setMessageUuid(int talkId, String deviceMessageUuid) throws DaoException {
  dao.updateMessageUuid(talkId, deviceMessageUuid);
 }

 public static synchronized boolean isDuplicateMessage(int userId, String deviceMessageUuid) throws DaoException {
  try {
   return dao.isDuplicateMessageKey(userId, deviceMessageUuid);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> isDuplicateMessage() : DataBase Helper Error");
   throw daoException;
  }
 }

 /**
  * Runs without the class lock and returns false even when the update succeeds; failure is
  * reported only by exception.
  */
 public static boolean modifyMessage(AttachFile attachFile, int userId) throws DaoException {
  try {
   dao.updateMessageAttachment(userId, attachFile);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> modifyMessage() : DataBase Helper Error");
   throw daoException;
  }
  return false;
 }

 /**
  * Same pattern as modifyMessage, for updateAttachment: no class lock, false on success.
  */
 public static boolean modifyAttachment(AttachFile attachFile) throws DaoException {
  try {
   dao.updateAttachment(attachFile);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> modifyMessage() : DataBase Helper Error");
   throw daoException;
  }
  return false;
 }

 public static boolean updateAttachmentMessage(AttachFile attachFile, String localFilePath, int messageSubType, int userId) throws DaoException {
  boolean updated;
  try {
   AppLogger.error("TalkDAOFactory", "* attachementInfo.getMessageSubType() = " + attachFile.getMessageSubType());
   // messageSubType 40 updates the local file through updateAttachmentLocalFile and returns false;
   // any other value sets localFilePath on attachFile and returns updateMessageAttachment's
   // result. The branch tests the parameter, not the attachFile subtype printed above, so the two
   // can differ. Unlike modifyAttachmentMessageValue, this method takes no class lock.
   if (messageSubType == 40) {
    dao.updateAttachmentLocalFile(attachFile, localFilePath);
    updated = false;
   } else {
    attachFile.setLocalFilePath(localFilePath);
    updated = dao.updateMessageAttachment(userId, attachFile);
   }
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> modifyMessage() : DataBase Helper Error");
   throw daoException;
  }
  return updated;
 }

 public static synchronized boolean modifyAttachmentMessageValue(AttachFile attachFile, String filePath, int messageSubType, int userId) throws DaoException {
  boolean updated;
  try {
   AppLogger.error("TalkDAOFactory", "* attachementInfo.getMessageSubType() = " + attachFile.getMessageSubType());
   // Same split as updateAttachmentMessage, but for filePath.
   if (messageSubType == 40) {
    dao.updateAttachmentFile(attachFile, filePath);
    updated = false;
   } else {
    attachFile.setFilePath(filePath);
    updated = dao.updateMessageAttachment(userId, attachFile);
   }
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> modifyMessage() : DataBase Helper Error");
   throw daoException;
  }
  return updated;
 }

 public static synchronized boolean updateMessage(TalkMessage message, int userId) throws DaoException {
  boolean updated;
  try {
   updated = dao.updateMessageEntry(userId, message);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> modifyMessage() : DataBase Helper Error");
   throw daoException;
  }
  return updated;
 }

 /**
  * All reads are marked in one transaction; an empty array still runs the begin, mark and end
  * calls with no writes.
  */
 public static synchronized void modifyMessageReadIds(int roomId, int[] talkIds, int userId) throws DaoException {
  try {
   dao.beginTransaction();
   for (int talkId : talkIds) {
    dao.updateMessageRead(userId, talkId, roomId);
   }
   dao.markTransactionSuccessful();
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> modifyMessageRead() : DataBase Helper Error");
   throw daoException;
  } finally {
   dao.endTransaction();
  }
 }

 public static synchronized void modifyMessageReadList(int roomId, ArrayList<IntRange> talkRanges, int userId) throws DaoException {
  try {
   dao.beginTransaction();
   for (IntRange range : talkRanges) {
    // Only each range's end is passed; for example a range ending at 15 results in one
    // updateMessageRead call for talk 15, with no call for the earlier ids in the range.
    dao.updateMessageRead(userId, range.end, roomId);
   }
   dao.markTransactionSuccessful();
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> modifyMessageRead() : DataBase Helper Error");
   throw daoException;
  } finally {
   dao.endTransaction();
  }
 }

 /**
  * Keeps per-user read offsets keyed by user id, holding the send date of the last read talk as a
  * string. A new offset is written only when talkSendDate is not earlier by String.compareTo, so
  * an equal date is rewritten. The returned map includes the change; null means the update was
  * skipped or failed, and a null talkSendDate against a stored value ends there through the caught
  * exception.
  */
 public static synchronized IndexedStringMap updateReadInfo(int userId, int roomId, int talkId, String talkSendDate, String readDate) {
  try {
   IndexedStringMap talkReadOffset = dao.getTalkReadOffset(roomId);
   String storedSendDate = talkReadOffset.get(userId);
   // String comparison orders digit strings of equal length the same way as their numbers, for
   // example "0910" after "0905".
   if (storedSendDate == null || talkSendDate.compareTo(storedSendDate) >= 0) {
    dao.insertTalkReadOffset(roomId, userId, talkId, talkSendDate, readDate);
    talkReadOffset.put(userId, talkSendDate);
    return talkReadOffset;
   }
  } catch (Exception e) {
   e.printStackTrace();
  }
  return null;
 }

 public static synchronized void updateReadInfoList(int roomId, List<ResponseData.ReadInfo> readInfoList) {
  try {
   // The offsets are read once before the loop and not updated inside it, so duplicate entries for
   // one user are each compared with the value stored before the call and written in list order.
   // An entry with a null send date is written regardless.
   IndexedStringMap talkReadOffset = dao.getTalkReadOffset(roomId);
   dao.beginTransaction();
   for (ResponseData.ReadInfo readInfo : readInfoList) {
    String storedSendDate = talkReadOffset.get(readInfo.getReadUserId());
    if (storedSendDate == null || readInfo.getReadTalkSendDate() == null || readInfo.getReadTalkSendDate().compareTo(storedSendDate) >= 0) {
     dao.insertTalkReadOffset(roomId, readInfo.getReadUserId(), readInfo.getReadTalkId(), readInfo.getReadTalkSendDate(), readInfo.getReadDate());
    } else {
     // An entry older than its stored offset is skipped, and later entries are still processed.
     continue;
    }
   }
   // A failure skips this call, so the transaction ends unmarked and the error is only printed.
   dao.markTransactionSuccessful();
  } catch (Exception e) {
   e.printStackTrace();
  } finally {
   dao.endTransaction();
  }
 }

 public static synchronized void updateMeetingStatus(int meetingId, int status, String endDate) {
  try {
   dao.updateMeetingStatus(meetingId, status, endDate);
  } catch (Exception e) {
   e.printStackTrace();
  }
 }

 /**
  * The six counts and reactionType are forwarded as given; errors are only printed.
  */
 public static synchronized void updateReactionCount(int talkId, int ok, int like, int love, int haha, int sad, int angry, String reactionType) {
  try {
   dao.updateReactionCount(talkId, ok, like, love, haha, sad, angry, reactionType);
  } catch (Exception e) {
   e.printStackTrace();
  }
 }

 /**
  * The three bookmark deletions here have no try block, so exceptions reach the caller unwrapped.
  */
 public static synchronized void removeBookmarkList(List<Integer> bookmarkIds) {
  dao.deleteBookmarkList(bookmarkIds);
 }

 public static synchronized void removeBookmark(int bookmarkId) {
  dao.deleteBookmark(bookmarkId);
 }

 public static synchronized void removeRoomBookmarks(int roomId) {
  dao.deleteRoomBookmarks(roomId);
 }

 /**
  * Failures do not reach the caller: the catch builds a DaoException without throwing it, and the
  * transaction ends unmarked.
  */
 public static synchronized void insertBookmarkList(List<TalkMessageDto> bookmarks) {
  try {
   dao.beginTransaction();
   for (TalkMessageDto bookmark : bookmarks) {
    dao.insertBookmark(bookmark);
   }
   dao.markTransactionSuccessful();
  } catch (Exception e) {
   new DaoException(e).setMessage("DAO Factory Exception ==> insertBookmark() : DataBase Helper Error");
  } finally {
   dao.endTransaction();
  }
 }

 public static synchronized void insertBookmark(TalkMessageDto bookmark) {
  dao.insertBookmark(bookmark);
 }

 /**
  * Sets senderId on the caller's room object before inserting, so the object keeps userId even if
  * the insert fails.
  */
 public static synchronized boolean addRoom(TalkRoom room, int userId) throws DaoException {
  boolean inserted;
  try {
   room.senderId = userId;
   inserted = dao.insertRoom(room);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> addRoom() : DataBase Helper Error");
   throw daoException;
  }
  return inserted;
 }

 /**
  * Updates a room and its message together. senderId is set to userId before the room update, and any
  * exception returns false.
  */
 public static synchronized boolean updateRoomAndMessage(TalkRoom room, TalkMessage message, int roomId, int userId) {
  try {
   dao.beginTransaction();
   room.senderId = userId;
   dao.updateRoomInfo(userId, room, roomId);
   AttachFile attachFile = message.fileInfo;
   if (attachFile != null) {
    // An attached file is updated before the message row itself; a message without fileInfo skips
    // that step.
    dao.updateAttachment(attachFile);
   }
   dao.updateMessageEntry(userId, message);
   // The message's unread list is rebuilt from the room's read offsets after its row has been written.
   message.updateUnreadIdList(dao.getTalkReadOffset(message.roomId));
   dao.markTransactionSuccessful();
  } catch (Exception e) {
   e.printStackTrace();
   return false;
  } finally {
   dao.endTransaction();
  }
  return true;
 }

 /**
  * Flagged bindings are inserted as new rooms unless auto is true, in which case they are left
  * alone; others update the room keyed by their messageId. The nested calls lock the same class
  * the thread already holds, and a DaoException they throw is caught here, giving false with the
  * transaction ended unmarked.
  */
 public static synchronized boolean updateRoomStatusList(List<ItemBinding> list, int userId, boolean auto) {
  try {
   dao.beginTransaction();
   for (ItemBinding binding : list) {
    if (binding.flagged) {
     if (!auto) {
      addRoom(binding.item, userId);
     }
    } else {
     TalkRoom room = binding.item;
     updateRoomInfoFull(room, room.messageId, userId);
    }
   }
   dao.markTransactionSuccessful();
  } catch (Exception e) {
   e.printStackTrace();
   return false;
  } finally {
   dao.endTransaction();
  }
  return true;
 }

 /**
  * Each message returned by getSendFailMessages for deliveryTime gets status 203, without a
  * transaction. The result is only the last update's flag: updates returning true, true, false
  * give false, and no failed messages give false.
  */
 public static synchronized boolean updateSendFailMessageStatus(long deliveryTime, int userId) throws DaoException {
  boolean updated = false;
  try {
   ArrayList<TalkMessage> failedMessages = dao.getSendFailMessages(userId, deliveryTime);
   if (failedMessages != null && failedMessages.size() > 0) {
    for (TalkMessage message : failedMessages) {
     updated = dao.updateMessageStatus(userId, message.talkId, message.roomId, 203);
    }
   }
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> updateSendFailMessageStatus() : DataBase Helper Error");
   throw daoException;
  }
  return updated;
 }

 public static synchronized boolean removeRoom(int roomId, int userId) throws DaoException {
  boolean result;
  try {
   // A false deleteRoom throws at once, before any message is touched. Otherwise messages and then
   // attachment files are deleted without a transaction, and the result is that of
   // deleteAttachmentFiles, called with roomId and false where removeMessage passes a talk id and
   // true.
   if (!dao.deleteRoom(userId, roomId)) {
    DaoException daoException = new DaoException();
    daoException.setMessage("DAO Factory Exception ==> removeRoom() : Remove Failure");
    throw daoException;
   }
   dao.deleteRoomMessage(userId, roomId);
   result = dao.deleteAttachmentFiles(roomId, false);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> removeRoom() : DataBase Helper Error");
   throw daoException;
  }
  return result;
 }

 /**
  * Returns true whenever no exception escapes; an empty array still begins and marks an empty
  * transaction.
  */
 public static synchronized boolean modifyRoomIdList(int roomId, int[] talkIds, int userId) throws DaoException {
  try {
   dao.beginTransaction();
   for (int talkId : talkIds) {
    dao.updateRoomId(roomId, talkId, userId);
   }
   dao.markTransactionSuccessful();
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> modifyRoomId() : DataBase Helper Error");
   throw daoException;
  } finally {
   dao.endTransaction();
  }
  return true;
 }

 /**
  * Sets senderId on the caller's room before updateRoomInfo; roomId is passed separately from the
  * room object.
  */
 public static synchronized boolean updateRoomInfoFull(TalkRoom room, int roomId, int userId) throws DaoException {
  boolean updated;
  try {
   room.senderId = userId;
   updated = dao.updateRoomInfo(userId, room, roomId);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> modifyRoomInfo() : DataBase Helper Error");
   throw daoException;
  }
  return updated;
 }

 public static synchronized boolean updateRoomNotice(TalkRoom room, int roomId, int userId) throws DaoException {
  boolean updated;
  try {
   room.senderId = userId;
   updated = dao.updateRoomNoticeInfo(userId, room, roomId);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> modifyRoomInfo() : DataBase Helper Error");
   throw daoException;
  }
  return updated;
 }

 /**
  * This and the following room setters pass room.messageId as the key and return the DAO's flag.
  */
 public static synchronized boolean updateRoomFavorite(TalkRoom room, boolean isFavorite) throws DaoException {
  boolean updated;
  try {
   updated = dao.updateRoomFavorite(room.messageId, isFavorite);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> modifyRoomInfo() : DataBase Helper Error");
   throw daoException;
  }
  return updated;
 }

 public static synchronized boolean updateRoomPin(TalkRoom room, boolean isPinned) throws DaoException {
  boolean updated;
  try {
   updated = dao.updateRoomPinState(room.messageId, isPinned);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> modifyRoomInfo() : DataBase Helper Error");
   throw daoException;
  }
  return updated;
 }

 public static synchronized boolean updateRoomSendLock(TalkRoom room, boolean isSendLock) throws DaoException {
  boolean updated;
  try {
   updated = dao.updateRoomSendLockState(room.messageId, isSendLock);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> modifyRoomInfo() : DataBase Helper Error");
   throw daoException;
  }
  return updated;
 }

 public static synchronized boolean updateRoomReserveCount(TalkRoom room, int reserveCount) throws DaoException {
  boolean updated;
  try {
   updated = dao.updateRoomReserveCnt(room.messageId, reserveCount);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> modifyRoomInfo() : DataBase Helper Error");
   throw daoException;
  }
  return updated;
 }

 /**
  * No transaction: a failure after some files are stored leaves them in place; the result is true
  * whenever the loop finishes.
  */
 public static synchronized boolean addAttachFiles(PushNotice pushNotice, ArrayList<AttachFile> attachFiles) throws DaoException {
  boolean inserted;
  try {
   for (AttachFile attachFile : attachFiles) {
    dao.insertPushAttachmentFiles(pushNotice, attachFile);
   }
   inserted = true;
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> addAttachFiles() : DataBase Helper Error");
   throw daoException;
  }
  return inserted;
 }

 /**
  * Deletes the message and then its attachments, passing true to deleteAttachmentFiles; the two
  * deletes are not in a transaction.
  */
 public static synchronized void removeMessage(int talkId, int userId) throws DaoException {
  try {
   dao.deleteMessageById(userId, talkId);
   dao.deleteAttachmentFiles(talkId, true);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> removeMessage() : DataBase Helper Error");
   throw daoException;
  }
 }

 public static synchronized void removeMessageList(int[] talkIds, int userId) throws DaoException {

  try {
   dao.beginTransaction();
   for (int talkId : talkIds) {
    // A talk id of 0 is skipped; all others are deleted with their attachments in one transaction.
    if (talkId != 0) {
     dao.deleteMessageById(userId, talkId);
     dao.deleteAttachmentFiles(talkId, true);
    }
   }
   dao.markTransactionSuccessful();

  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> removeMessage() : DataBase Helper Error");
   throw daoException;
  } finally {
   dao.endTransaction();
  }
 }

 /**
  * deliveryTime is a string here, passed unchanged to deleteMessageBeforeDate.
  */
 public static synchronized void removeMessageBeforeDate(String deliveryTime) throws DaoException {
  try {
   dao.deleteMessageBeforeDate(deliveryTime);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> removeMessageBeforeDate() : DataBase Helper Error");
   throw daoException;
  }
 }

 /**
  * Throws when no room row was deleted. Otherwise it moves the messages to newRoomId and returns the
  * result of updateAttachmentFiles.
  */
 public static synchronized boolean removeRoomWithMember(int roomId, int newRoomId, int userId) throws DaoException {
  try {
   boolean deleteRoom = dao.deleteRoom(userId, roomId);
   AppLogger.error("TalkDAOFactory", "* removeRoom : isRoomDelete = " + deleteRoom + ", removeRoomId = " + roomId);

   if (deleteRoom) {
    // Messages move first, then attachment files are moved from roomId to newRoomId; neither step
    // is in a transaction.
    dao.moveRoomMessages(userId, roomId, newRoomId);
    return dao.updateAttachmentFiles(roomId, newRoomId);
   } else {
    DaoException daoException = new DaoException();
    daoException.setMessage("DAO Factory Exception ==> removeRoom() : Remove Failure");
    throw daoException;
   }
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> removeRoom() : DataBase Helper Error");
   throw daoException;
  }
 }

 /**
  * When the room row is deleted but roomId is 0 or below, no messages or files are deleted and
  * false is returned; for example roomId 0 with a successful delete returns false. A failed delete
  * throws.
  */
 public static synchronized boolean removeRoomByType(int roomId, int roomType, int memberType, int userId) throws DaoException {
  boolean result = false;
  try {
   boolean deleteRoomByIds = dao.deleteRoomByIds(userId, roomId, roomType, memberType);
   AppLogger.error("TalkDAOFactory", "> removeRoom : isRoomDelete = " + deleteRoomByIds + ", roomId = " + roomId + ", roomType = " + roomType + " , memberType = " + memberType);

   if (deleteRoomByIds) {
    if (roomId > 0) {
     dao.deleteRoomMessage(userId, roomId);
     result = dao.deleteAttachmentFiles(roomId, false);
    }
   } else {
    DaoException daoException = new DaoException();
    daoException.setMessage("DAO Factory Exception ==> removeRoom() : Remove Failure");
    throw daoException;
   }
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> removeRoom() : DataBase Helper Error");
   throw daoException;
  }
  return result;
 }

 /**
  * excludedTalkId is forwarded to getMessageListByTime with the room and deliveryTime; the list is
  * the DAO's own.
  */
 public static synchronized ArrayList<TalkMessage> getMessageListFromTime(int roomId, long deliveryTime, int excludedTalkId, int userId) throws DaoException {
  ArrayList<TalkMessage> messages;
  try {
   messages = dao.getMessageListByTime(userId, roomId, deliveryTime, excludedTalkId);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> getMessageList() : DataBase Helper Error");
   throw daoException;
  }
  return messages;
 }

 public static synchronized TalkMessage getMessageInfoById(int talkId, int userId) throws DaoException {
  TalkMessage messageInfo;
  try {
   messageInfo = dao.getMessageInfo(userId, talkId);
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> getMessageInfo() : DataBase Helper Error");
   throw daoException;
  }
  return messageInfo;
 }

 /**
  * Removes the given readers from one message's receiverIds in a transaction and returns the
  * updated message, or null when it is not stored; in that case endTransaction runs on an unmarked
  * transaction.
  */
 public static synchronized TalkMessage modifyReadCount(int talkId, int roomId, List<Integer> readerIds, String date, int userId) throws DaoException {
  TalkMessage talkInfo;
  try {
   dao.beginTransaction();
   talkInfo = dao.getMessageInfo(userId, talkId);
   AppLogger.error("TalkDAOFactory", "***** talkInfo = " + talkInfo + ", tid = " + talkId);
   if (talkInfo == null) {
    return null;
   }
   AppLogger.error("TalkDAOFactory", ">>>>> Before talkInfo.statusMemberIds = " + talkInfo.receiverIds);
   // receiverIds is split on commas with any surrounding whitespace and rebuilt without spaces.
   // Example: "3, 5,7" with readerIds [5] becomes "3,7", and removing every id leaves "". A null
   // receiverIds ends up as a wrapped DaoException.
   List<String> ids = new ArrayList<>(Arrays.asList(talkInfo.receiverIds.split("\\s*,\\s*")));
   for (Integer readerId : readerIds) {
    // List.remove(Object) drops only the first matching string, so a receiverIds of "5,5" with
    // readerIds [5] leaves "5"; ids match only as the decimal strings from Integer.toString.
    ids.remove(readerId.toString());
   }
   String joined = "";
   for (String id : ids) {
    joined = joined + "," + id;
   }
   talkInfo.receiverIds = joined.length() > 0 ? joined.substring(1) : joined;
   AppLogger.error("TalkDAOFactory", ">>>>> After talkInfo.statusMemberIds = " + talkInfo.receiverIds);
   dao.updateStatusMemberIds(userId, talkId, roomId, talkInfo.receiverIds);
   dao.markTransactionSuccessful();
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> modifyReadCount() : DataBase Helper Error");
   throw daoException;
  } finally {
   dao.endTransaction();
  }
  return talkInfo;
 }

 /**
  * Removes one reader from each listed message's receiverIds in a single transaction and returns
  * the updated messages.
  */
 public static synchronized TalkMessage[] modifyReadCountMulti(int[] talkIds, int roomId, int readUserIdnfr, String date, int myUserId) throws DaoException {
  // The result array matches talkIds in length and position; a talk id with no stored message
  // leaves null in its slot, so talkIds [10, 11] with 11 missing give [message 10, null].
  TalkMessage[] talkMessageArr = new TalkMessage[talkIds.length];
  try {
   dao.beginTransaction();
   for (int i = 0; i < talkIds.length; i++) {
    int talkId = talkIds[i];
    TalkMessage talkInfo = dao.getMessageInfo(myUserId, talkId);

    AppLogger.error("TalkDAOFactory", "***** talkInfo = " + talkInfo + ", tid = " + talkId);
    if (talkInfo != null) {
     AppLogger.error("TalkDAOFactory", ">>>>> message = " + talkInfo.message);
     AppLogger.error("TalkDAOFactory", ">>>>> Before talkInfo.statusMemberIds = " + talkInfo.receiverIds + ", readUserIdnfr = " + readUserIdnfr);
     // receiverIds and readUserIdnfr go to StringListUtils.joinExcludingCode with a comma
     // separator, and its result is both stored and set on the returned message.
     String joinExcludingCode = StringListUtils.joinExcludingCode(talkInfo.receiverIds, ",", readUserIdnfr);
     talkInfo.receiverIds = joinExcludingCode;
     AppLogger.error("TalkDAOFactory", ">>>>> After talkInfo.statusMemberIds = " + joinExcludingCode);
     dao.updateStatusMemberIds(myUserId, talkId, roomId, joinExcludingCode);

     talkMessageArr[i] = talkInfo;
    }
   }
   dao.markTransactionSuccessful();

  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> modifyReadCount() : DataBase Helper Error");
   throw daoException;
  } finally {
   dao.endTransaction();
  }
  return talkMessageArr;
 }

 /**
  * The catch wraps every exception, a DaoException included; the method returns true only when the
  * delete completes.
  */
 public static boolean removeAllMessage() throws DaoException {
  synchronized (TalkDAOFactory.class) {
   try {
    dao.beginTransaction();
    dao.deleteAllMessage();
    dao.markTransactionSuccessful();
   } catch (Exception e) {
    DaoException daoException = new DaoException(e);
    daoException.setMessage("DAO Factory Exception ==> removeAllMessage() : DataBase Helper Error");
    throw daoException;
   } finally {
    dao.endTransaction();
   }
  }
  return true;
 }

 /**
  * The delegating methods from here on call other synchronized methods; re-entering the class lock
  * the thread already holds is allowed in Java.
  */
 public static synchronized TalkRoom getRoomInfo(int roomId, int userId) throws DaoException {
  return getRoomInfoById(roomId, userId);
 }

 public static synchronized OrgMember getMemberInfo(int roomId, int userId) throws DaoException {
  return getMemberInfoInRoom(roomId, userId);
 }

 /**
  * The meeting with this meeting id, or null when it is not stored or the lookup fails.
  */
 public static synchronized MeetingInfo getMeetingInfoByMeetingId(int meetingId) {
  try {
   return dao.getMeetingInfoForMeetingId(meetingId);
  } catch (Exception e) {
   e.printStackTrace();
   return null;
  }
 }

 public static synchronized List<OrgMember> selectAnonymityMemberList(int roomId) {
  return getAllMemberList(roomId);
 }

 public static synchronized List<Integer> selectAnonymityRoomIds() {
  return dao.selectAnonymityRoomIds();
 }

 public static synchronized boolean moveMessagesToRoom(int roomId, int[] talkIds, int userId) throws DaoException {
  return modifyRoomIdList(roomId, talkIds, userId);
 }

 /**
  * Delegates to getOgtagMessageCountToRoom, so failures give 0 instead of a DaoException.
  */
 public static synchronized int getAttachCount(int roomId, int userId) throws DaoException {
  return getOgtagMessageCountToRoom(roomId, userId);
 }

 public static synchronized ArrayList<TalkMessage> getUnreadMessages(int roomId, int userId) throws DaoException {
  return getUnReadMessageListToRoom(roomId, userId);
 }

 public static synchronized int getUnReadMessageCountInRoom(int roomId, int userId) throws DaoException {
  return getUnReadMessageCountByRoom(roomId, userId);
 }

 public static synchronized List<TalkRoom> getRoomList(int userId, boolean isMessageSearch) throws DaoException {
  return getRoomListByUser(userId, isMessageSearch);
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
   // Argument order matters: title, description, imageUrl, an empty string, siteName, then url.
   dao.updateLinkPreview(talkId, new LinkPreview(title, description, imageUrl, "", siteName, url));
  } catch (DaoException e) {
   throw e;
  } catch (Exception e) {
   DaoException daoException = new DaoException(e);
   daoException.setMessage("DAO Factory Exception ==> updateLinkPreview() : DataBase Helper Error");
   throw daoException;
  }
 }
}
