/*
 * Backs up the user's talk rooms, talk messages and locally kept letters to the server, and
 * restores them from it. A backup copies local data into a separate SQLite file in a "sync"
 * folder, zips it, uploads it, and then sends a protocol request; the reply comes back through a
 * handler thread, which stores the download URL and date in preferences. A restore reads that
 * stored URL, downloads and unzips the file, writes its rooms, messages and letters into local
 * storage, and then starts a server sync. Both jobs run on one single-thread executor, so they
 * never overlap, and they report through a (success, code) listener plus progress steps.
 */
package com.telvetia.mt.service

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import app.config2.ServerConfig
import app.error.ServiceException
import app.letter.model.LetterContent
import app.letter.model.LetterUser
import app.media.AppUtils
import app.preferences.PreferenceStore
import com.telvetia.mt.constants.AppConfig
import com.telvetia.mt.core.protocol.BaseProtocol
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.core.utils.NetworkUtil
import com.telvetia.mt.dao.DaoException
import com.telvetia.mt.dao.SyncDao
import com.telvetia.mt.dto.database.TalkMessage
import com.telvetia.mt.dto.database.TalkRoom
import com.telvetia.mt.net.ObfuscatedTasClientHolder
import com.telvetia.mt.net.http.FileTransferApi
import com.telvetia.mt.net.http.MultipartHttpClient
import com.telvetia.mt.protocol.AbstractListenerRequester
import com.telvetia.mt.protocol.talk.PPBACKUP0_BackupDB
import com.telvetia.mt.repository.LetterRepository
import com.telvetia.mt.utils.ResultCallback
import com.telvetia.mt.utils.ZipUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import talk.factory.TalkDAOFactory

/**
 * 대화방 및 쪽지 보관함을 백업 및 복원 처리한다.
 */
class TalkSyncDatabaseService(val context: Context) {

    /**
     * Has only one worker thread, so a backup and a restore started close together run one after
     * the other, in the order they were queued.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Read once when the service is built; the backup queries, the upload parameters and the room
     * lookups during restore all use this same value.
     */
    private val regId = PreferenceStore.getInstance().userIdnfr

    /**
     * Sends protocol replies to the result listener attached to the request object, so listeners
     * run on the handler thread, not on the executor.
     */
    class MessageHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            // 백업 프로토콜(PPBACKUP0) 응답
            if (msg.what == 17160) {
                // For this message code, obj is assumed to be the backup request itself; any other
                // obj type would throw ClassCastException here.
                val r = msg.obj as PPBACKUP0_BackupDB
                // Any other code carrying a requester goes to onError with msg.what as the code,
                // but BackupResultListener ignores that value.
                r.resultListener?.onSuccess(r)
            } else if (msg.obj is AbstractListenerRequester<*>) {
                (msg.obj as AbstractListenerRequester<*>).resultListener?.onError(msg.what)
            }
        }
    }

    /* 핸들러 구성 */
    val handler: Handler = MessageHandler(
        AppUtils.startHandlerThread(SystemClock.currentThreadTimeMillis().toString())
            .looper
    )

    /**
     * Reports step 1, builds and zips the sync DB, reports step 2, uploads it, then sends the
     * backup request. The listener is called here only on failure; success arrives later through
     * the handler.
     */
    private fun performBackup(
        databaseName: String,
        listener: (Boolean, Int) -> Unit,
        progress: (Int) -> Unit
    ) {
        try {
            progress(PROGRESS_STEP_1)

            // Empties the sync folder first, so files left by earlier runs do not share space with
            // the new DB.
            clearSyncDirectory()
            val dbfilePath: String = buildSyncDatabase(databaseName)
            // A null zip result becomes ERROR_NO_FILE, and the backup stops before any upload.
            val dbfile = ZipUtil.compressFile(dbfilePath) ?: throw ServiceException(ERROR_NO_FILE)

            progress(PROGRESS_STEP_2)

            val fileId = uploadBackupFile(dbfile)
            // The handler is passed in, so the server reply is posted to MessageHandler.
            val r = PPBACKUP0_BackupDB(context, handler, fileId)
            r.makeTasRequest()
            // Set before sendRequest, so the listener is already in place when the reply reaches
            // the handler.
            r.resultListener = BackupResultListener(listener)

            sendRequest(r)
        } catch (e: ServiceException) {
            // Typed failures pass their own code through, for example ERROR_UPLOAD from
            // uploadBackupFile.
            listener(false, e.code)
        } catch (e: Exception) {
            e.printStackTrace()
            // Also covers the plain Exception that sendRequest throws when there is no network,
            // which is reported as ERROR_INTERNAL.
            listener(false, ERROR_INTERNAL)
        }
    }

    /**
     * Turns the backup protocol reply into the (success, code) listener call.
     */
    private class BackupResultListener(val listener: (Boolean, Int) -> Unit) :
        ResultCallback<PPBACKUP0_BackupDB> {
        override fun onError(code: Int) {
            listener(false, ERROR_BACKUP_LISTENER)
        }

        override fun onSuccess(t: PPBACKUP0_BackupDB) {
            // Only status 0 counts as success; any other status, and any handler error, gives
            // ERROR_BACKUP_LISTENER.
            when (t.status) {
                0 -> {
                    val preferences = PreferenceStore.getInstance()
                    // performRestore later reads this stored URL to find the file to download.
                    preferences.setBackupDbUrl(t.responseData?.downloadUrl)
                    preferences.setBackupDbDate(t.responseData?.regDate)
                    listener(true, SUCCESS)
                }

                else -> listener(false, ERROR_BACKUP_LISTENER)
            }
        }
    }

    /**
     * 백업할 동기화 데이터베이스 파일을 생성하고 그 경로를 반환한다.
     */
    @Throws(ServiceException::class)
    private fun buildSyncDatabase(dbfileName: String): String {
        // The DB file goes in a "sync" folder next to the app's database directory, the same
        // folder that clearSyncDirectory empties.
        val dao = SyncDao(
            context,
            File(context.getDatabasePath("T").parent, "sync/$dbfileName").absolutePath
        )
        try {
            dao.beginTransaction()

            // Keyed by each room's messageId; attachMessageLocal matches a message's roomId
            // against these keys.
            val roomMappedByMessageId = mutableMapOf<Int, TalkRoom>()

            forEachLocalLetter { saveLetterLocal(dao, it) }
            // Rooms must be added before messages, because messages whose roomId has no room in
            // the map are skipped.
            forEachRoom { saveRoomLocal(dao, roomMappedByMessageId, it) }
            forEachTalkMessage { attachMessageLocal(roomMappedByMessageId, dao, it) }

            // sendto 테이블에 유저 저장
            roomMappedByMessageId.forEach { (key: Int, value: TalkRoom) ->
                if (value.isAnonymous) {
                    // For anonymous rooms, members come from the anonymity member list and are
                    // stored by room id.
                    val userList = TalkDAOFactory.selectAnonymityMemberList(value.messageId)
                    for (disposable in userList) {
                        dao.insertAnonymityUser(value.messageId, disposable)
                    }
                } else {
                    value.attachment?.let {
                        // For other rooms, the room's attachment is stored as a user, if there is
                        // one.
                        dao.insertUser(it)
                    }

                    // A null member list skips only this room's members; the other rooms are still
                    // processed.
                    val ss = value.getMemberIds() ?: return@forEach

                    for (s in ss) {
                        // Each member id is a string parsed with toInt, so a non-numeric id throws
                        // and the whole build fails as ERROR_INTERNAL.
                        dao.insertUser(
                            TalkDAOFactory.getMemberInfoInRoom(value.messageId, s.toInt())
                        )
                    }
                }
            }

            // Marked successful only after every insert; if any step throws, this line is skipped.
            dao.markTransactionSuccessful()
            return dao.databaseFilePath!!
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure, including DaoException from the room and message queries, is reported
            // to the caller as ERROR_INTERNAL.
            throw ServiceException(ERROR_INTERNAL)
        } finally {
            // Runs on both success and failure, so the transaction is always ended and the DB file
            // closed before it is zipped.
            dao.endTransaction()
            dao.closeDatabase()
        }
    }

    private fun saveLetterLocal(dao: SyncDao, it: LetterContent) {
        dao.insertLetter(it)
    }

    private fun saveRoomLocal(
        dao: SyncDao,
        roomMappedByMessageId: MutableMap<Int, TalkRoom>,
        it: TalkRoom
    ) {
        dao.insertRoom(it)
        // A later room with the same messageId replaces the earlier one in the map, though both
        // were inserted into the DB.
        roomMappedByMessageId[it.messageId] = it
    }

    private fun attachMessageLocal(
        roomMappedByMessageId: MutableMap<Int, TalkRoom>,
        dao: SyncDao,
        it: TalkMessage
    ) {
        // Messages from rooms not returned by forEachRoom are not written to the backup.
        if (roomMappedByMessageId.containsKey(it.roomId)) {
            dao.insertTalk(roomMappedByMessageId.getValue(it.roomId), it)
        }
    }

    /**
     * The outer try/catch mirrors the inner one and mainly covers the TalkSyncService constructor.
     */
    private fun performRestore(listener: (Boolean, Int) -> Unit, progress: (Int) -> Unit) {
        try {
            val syncContext = TalkSyncService(context)
            try {
                // A missing URL throws NullPointerException and is reported as ERROR_INTERNAL; an
                // empty one gives ERROR_NO_URL.
                val downloadUrl = PreferenceStore.getInstance().backupDbUrl!!
                if (downloadUrl.isEmpty()) {
                    listener(false, ERROR_NO_URL)
                    // This early return is inside the try, so the finally block still calls
                    // initPushService.
                    return
                }

                // The push session is cleared before any download; the finally block starts the
                // push service again on every path.
                syncContext.clearPushSession()

                progress(PROGRESS_STEP_1)

                val downloadedFile = downloadSyncFile(downloadUrl)

                progress(PROGRESS_STEP_2)

                // Only the first entry of the zip is used as the sync DB; if there is none, the
                // result is ERROR_BACKUP_FILE.
                val dbfile = ZipUtil.extractFirstEntry(downloadedFile)
                    ?: throw ServiceException(ERROR_BACKUP_FILE)

                importSyncDatabase(syncContext, dbfile)

                progress(PROGRESS_STEP_3)

                // The restore listener is called only when this sync finishes, so progress step 3
                // comes before the result.
                syncContext.syncRoomsThenLetters(RestoreResultListener(listener), true)
            } catch (e: ServiceException) {
                listener(false, e.code)
            } catch (e: Exception) {
                AppLogger.error(TAG, "restoreProcess", e)
                listener(false, ERROR_INTERNAL)
            } finally {
                syncContext.initPushService()
            }
        } catch (e: ServiceException) {
            listener(false, e.code)
        } catch (e: Exception) {
            AppLogger.error(TAG, "restoreProcess", e)
            listener(false, ERROR_INTERNAL)
        }
    }

    /**
     * Maps the final sync result to the listener; success always reports SUCCESS, whatever Int
     * value is returned.
     */
    private class RestoreResultListener(val listener: (Boolean, Int) -> Unit) :
        ResultCallback<Int> {
        override fun onError(code: Int) {
            listener(false, ERROR_RESTORE_LISTENER)
        }

        override fun onSuccess(value: Int) {
            listener(true, SUCCESS)
        }
    }

    /**
     * 내려받은 동기화 데이터베이스의 대화방, 대화 메시지, 쪽지를 로컬에 반영한다.
     */
    @Throws(ServiceException::class)
    private fun importSyncDatabase(syncContext: TalkSyncService, it: File) {
        // Opens the downloaded file directly, and an index is created before the paged talk
        // queries.
        val dao = SyncDao(context, it.absolutePath)
        dao.createTalkIndex()
        try {
            AppLogger.debug(TAG, "QWEASD STEP START")
            val map = dao.queryRooms()
            AppLogger.debug(TAG, "QWEASD STEP 1")
            // All rooms are saved first, so each room exists locally before its messages are
            // inserted.
            syncContext.saveRoomList(syncContext.toRoomItems(map))
            AppLogger.debug(TAG, "QWEASD STEP 2")
            // Reset for every room, so each room's paging starts from the beginning.
            var lastId: String = ""
            map.forEach { room ->
                lastId = ""
                val roomId = room.id
                // Rooms whose id is -9999 are skipped and get no messages.
                if (roomId == -9999) return@forEach

                val localRoom = TalkDAOFactory.getRoomInfoById(roomId, regId)
                var size = 0

                var queryTime = 0L
                var insertTime = 0L
                // Pages of up to 500 messages are read until an empty page is returned. For
                // example, 1200 messages are read as pages of 500, 500 and 200, and then an empty
                // page ends the loop.
                while (true) {
                    // test1
                    val queryStart = System.currentTimeMillis()
                    val pair = dao.queryTalks(room, lastId, 500)
                    // The query and insert times are added up only for the debug log below.
                    queryTime += System.currentTimeMillis() - queryStart

                    if (pair.first.isEmpty()) {
                        break
                    }

                    // test2
                    val insertStart = System.currentTimeMillis()

                    val last = pair.first.last()
                    // 다음 조회의 기준이 되는 마지막 메시지의 전송 일시
                    lastId = last.previewText
                    syncContext.insertTalkMessages(localRoom, ArrayList(pair.first), pair.second)

                    insertTime += System.currentTimeMillis() - insertStart

                    size += pair.first.size
                }
                AppLogger.debug(TAG, "QWEASD STEP 2... roomId=${room.id}, size=$size, test1=$queryTime, test2=$insertTime")
            }
            // The same cursor is reused for letters, now holding letterId values.
            lastId = ""
            val contents = mutableListOf<LetterContent>()
            val letterRepository = LetterRepository.getInstance()
            // The repository cache is cleared before any restored letters are written, and it is
            // reloaded at the end.
            letterRepository.clearCache()
            while (true) {
                // Letters are read in pages of 5 until an empty page comes back; the last letterId
                // of each page is the cursor for the next one.
                val list = dao.queryLetters(lastId, 5)
                if (list.isEmpty()) break

                lastId = list.last().letterId

                list.forEach { letter ->
                    // 삭제 플래그가 존재하면 로컬 내용에서도 삭제시킨다.
                    if (letter.isDelete == 1) {
                        letterRepository.deleteLetter(letter.letterId)
                        return@forEach
                    }

                    val localUserId =
                        PreferenceStore.getInstance(context).userIdnfr

                    val letterId = letter.letterId
                    var category: Int
                    var read: Boolean

                    val sanitizedContent = letterRepository.sanitizeContent(letter.contents)
                    val truncatedPreviewText = letterRepository.truncateContent(sanitizedContent)
                    read = "Y" == letter.readYn
                    val senderId = letter.sender.id
                    // The sender id is a string parsed to Int and compared with the current user.
                    // For example, senderId "42" with user 42 gives category 200 and read true
                    // even when readYn is "N"; any other sender gives category 100 and the stored
                    // read flag.
                    if (localUserId == senderId.toInt()) {
                        // 본인이 보낸 쪽지는 읽음으로 처리한다.
                        category = 200
                        read = true
                    } else {
                        category = 100
                    }

                    val cachedDate = ""

                    val letterContent = LetterContent(
                        letter.threadId,
                        letterId,
                        letter.senderTitle,
                        letter.subject,
                        letter.contents,
                        sanitizedContent,
                        truncatedPreviewText,
                        LetterUser(
                            letter.sender.id.toInt(),
                            letter.sender.name,
                            letter.sender.position,
                            letter.sender.dept,
                            letter.sender.company,
                            "",
                            "",
                            ""
                        ),
                        letter.getToList(),
                        letter.getCcList(),
                        letter.getAttachList(),
                        "" + letter.date,
                        category,
                        read,
                        false,
                        cachedDate,
                        letter.isRecall == 1,
                        letter.isNotice == 1,
                        letter.isTemp == 1,
                        letter.reserveDate,
                        letter.isImportant == 1
                    )
                    contents.add(letterContent)
                }
                // Called once per page, after every letter on that page has been handled.
                letterRepository.saveLetters(contents)
            }
            letterRepository.reload()
            AppLogger.debug(TAG, "QWEASD STEP 4")
        } catch (e: Exception) {
            AppLogger.error(TAG, "convertSyncToLocal", e)
            // Any failure during the import, such as a bad number parse or a DAO error, becomes
            // ERROR_UNKNOWN.
            throw ServiceException(ERROR_UNKNOWN)
        } finally {
            // The downloaded DB is closed on both success and failure.
            dao.closeDatabase()
        }
    }

    /**
     * 동기화에 필요한 데이터베이스 파일이 저장된 디렉터리 비우기
     */
    private fun clearSyncDirectory() {
        val dir = File(context.getDatabasePath("T").parent, "sync")
        // Deletes only the files directly in the folder; the log line shows each name and whether
        // the delete worked.
        if (dir.isDirectory && dir.exists()) {
            dir.listFiles()?.forEach {
                AppLogger.debug(TAG, "${it.name}::${it.delete()}")
            }
        }
    }

    /**
     * API 서버에 있는 DB 파일을 다운로드한다.
     */
    @Throws(ServiceException::class, IOException::class)
    private fun downloadSyncFile(downloadUrl: String): File {
        // The request is sent synchronously, on the executor thread, against the file server URL
        // from ServerConfig.
        val res = FileTransferApi(ServerConfig.getFileUrl())
            .fetchFile(downloadUrl)
            .execute()

        if (!res.isSuccessful) {
            throw ServiceException(ERROR_DOWNLOAD)
        }

        // The file is named after the current time in milliseconds plus "D.zip", for example
        // 12345D.zip, inside the sync folder.
        val backupName = System.currentTimeMillis()
        val backupFileName = "${backupName.toString()}D.zip"

        val downloadedFile = File(
            context.getDatabasePath("T").parent,
            "sync/${backupFileName}"
        )
        downloadedFile.parentFile?.mkdirs()
        downloadedFile.createNewFile()

        FileOutputStream(downloadedFile).use {
            // The whole response body is loaded into memory and written out in one call.
            it.channel.write(ByteBuffer.wrap(res.body()!!.bytes()))
        }

        return downloadedFile
    }

    /**
     * 로컬에 저장된 쪽지를 하나씩 전달한다.
     */
    private fun forEachLocalLetter(action: (LetterContent) -> Unit) {
        val letterRepository = LetterRepository.getInstance()
        // Keys whose letter lookup returns null are skipped.
        letterRepository.getKeys().forEach { action(letterRepository.getLetter(it) ?: return@forEach) }
    }

    /**
     * 대화방을 하나씩 전달한다.
     */
    @Throws(DaoException::class)
    private fun forEachRoom(action: (TalkRoom) -> Unit) {
        // If the room list is null, no rooms are passed to the action.
        TalkDAOFactory.getRoomListByUser(regId, false)?.forEach { action(it) }
    }

    /**
     * 대화 메시지를 300개 단위로 조회해 하나씩 전달한다.
     */
    @Throws(DaoException::class)
    private fun forEachTalkMessage(action: (TalkMessage) -> Unit) {
        // The first call starts at -1 with isContinue true; every later call passes false and the
        // last talkId seen so far.
        var lastId = -1
        var isContinue = true
        do {
            // Pages hold up to 300 messages; the loop stops at the first empty page.
            val list = TalkDAOFactory.getMessageListAll(regId, lastId, 300, isContinue)!!
            list.forEach { action(it!!) }
            if (list.size == 0) {
                break
            } else {
                lastId = list.last().talkId
                AppLogger.debug(TAG, "getTalkMessageList, last tid=$lastId")
            }
            isContinue = false
        } while (true)
    }

    /**
     * 네트워크 연결이 없으면 예외를 던지고, 있으면 백업 프로토콜 요청을 전송한다.
     */
    private fun sendRequest(request: BaseProtocol) {
        if (!NetworkUtil.hasActiveNetwork(context)) {
            // A plain Exception is used here, so performBackup reports it as ERROR_INTERNAL rather
            // than as a ServiceException code.
            throw Exception()
        }
        ObfuscatedTasClientHolder.getInstance().sendRequest(context, request)
    }

    /**
     * 백업할 파일을 업로드한다.
     */
    @Throws(ServiceException::class)
    private fun uploadBackupFile(dbFile: File): Int {
        val params = hashMapOf<String, String>()
        params["regId"] = regId.toString()
        params["file-type"] = "ETC"
        // Sends the zip synchronously as the "file" part, together with regId and file type ETC.
        val pr = MultipartHttpClient.executeSync(
            params,
            listOf<FileTransferApi.FilePart?>(
                FileTransferApi.FilePart(
                    "file",
                    dbFile.name,
                    dbFile.absolutePath
                )
            ),
            AppConfig.UploadUrls.keepDbUploadUrl()
        )
        if (pr.first) {
            // Only the first uploaded file's id is used; it becomes the id in the backup protocol
            // request.
            val fileId = pr.second.files[0].fileId
            return fileId
        }
        throw ServiceException(ERROR_UPLOAD)
    }

    /**
     * 백그라운드 쓰레드에서 백업을 수행한다.
     */
    fun startBackup(
        databaseName: String,
        listener: (Boolean, Int) -> Unit,
        progress: (Int) -> Unit
    ) {
        // The listener and progress callbacks run on the executor thread, except for the backup's
        // final result, which comes from the handler thread.
        executor.execute { performBackup(databaseName, listener, progress) }
    }

    /**
     * 백그라운드 쓰레드에서 복원을 수행한다.
     */
    fun startRestore(listener: (Boolean, Int) -> Unit, progress: (Int) -> Unit) {
        // Runs after any backup already queued on the same executor.
        executor.execute { performRestore(listener, progress) }
    }

    companion object {
        val TAG: String = TalkSyncDatabaseService::class.java.simpleName

        const val ERROR_UNKNOWN = -1
        const val ERROR_NO_FILE = -2
        const val ERROR_BACKUP_FILE = -3
        const val ERROR_UPLOAD = -4
        const val ERROR_DOWNLOAD = -5
        const val ERROR_RESTORE_LISTENER = -6
        const val ERROR_BACKUP_LISTENER = -7
        const val ERROR_RESERVED = -8
        const val ERROR_NO_URL = -9
        /**
         * Used for unexpected exceptions during backup and restore; unlike the other error codes,
         * it is positive.
         */
        const val ERROR_INTERNAL = 500

        /**
         * Always passed together with true; every failure passes false with one of the error codes
         * above.
         */
        const val SUCCESS = 0

        /**
         * A backup reports steps 1 and 2 only; a restore reports steps 1, 2 and 3.
         */
        const val PROGRESS_STEP_1 = 1
        const val PROGRESS_STEP_2 = 2
        const val PROGRESS_STEP_3 = 3

        const val MODE_BACKUP = 1
        const val MODE_RESTORE = 2
    }
}
