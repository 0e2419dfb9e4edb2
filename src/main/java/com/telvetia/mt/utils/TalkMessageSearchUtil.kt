/*
 * Searches a chat room's stored messages for a keyword, one batch at a time, and gathers the
 * matches into a shared TalkSearchResultDto. searchMessage asks TalkDAOFactory for a batch of up
 * to MAX_SEARCH_COUNT messages. It then drops messages already seen in the previous round, filters
 * the rest through filterMessages, and calls itself again until PAGE_SIZE matches have been
 * collected or a batch comes back empty. cursorToTalkMessage copies each cursor row into its own
 * one-row MatrixCursor, parses the copies in parallel off the main thread, and hands the finished
 * list to the listener on the main thread.
 */
package com.telvetia.mt.utils

import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import com.google.gson.Gson
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.dao.TalkCipherDao
import com.telvetia.mt.dto.TalkSearchResultDto
import com.telvetia.mt.dto.database.TalkMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import talk.factory.TalkDAOFactory

class TalkMessageSearchUtil {
    interface SearchResultListener {
        fun onSearchResult(resultDto: TalkSearchResultDto)
    }

    companion object {
        val TAG = TalkMessageSearchUtil::class.java.simpleName

        /**
         * Batch size limit passed to getMessagesToListener on every round of searchMessage.
         */
        const val MAX_SEARCH_COUNT = 2000

        /**
         * searchMessage stops once resultDto.list holds at least this many matches; one batch can
         * add several, so 25 matches plus 12 more yields a page of 37.
         */
        const val PAGE_SIZE = 30
    }

    interface TalkMessageListener {
        fun onMessagesFound(messages: MutableList<TalkMessage>)
    }

    @Suppress("DEPRECATION")
    fun cursorToTalkMessage(cursor: Cursor, listener: TalkMessageListener, talkDao: TalkCipherDao) {
        // Rows are copied on the calling thread before the coroutine starts, so each copy can be
        // parsed on its own afterwards.
        val matrixCursors = mutableListOf<MatrixCursor>()
        // An empty cursor yields no copies, and the listener then receives an empty list.
        while (cursor.count > 0 && cursor.moveToNext()) {
            val newCursor = MatrixCursor(cursor.columnNames)
            val rowData = arrayOfNulls<Any>(cursor.columnCount)
            for (i in 0..< cursor.columnCount) {
                // Values keep their stored type, with integers read as Long and floats as Double;
                // unknown column types become null.
                rowData[i] = when (cursor.getType(i)) {
                    Cursor.FIELD_TYPE_BLOB -> cursor.getBlob(i)
                    Cursor.FIELD_TYPE_FLOAT -> cursor.getDouble(i)
                    Cursor.FIELD_TYPE_INTEGER -> cursor.getLong(i)
                    Cursor.FIELD_TYPE_NULL -> null
                    Cursor.FIELD_TYPE_STRING -> cursor.getString(i)
                    else -> null
                }
            }
            newCursor.addRow(rowData)
            matrixCursors.add(newCursor)
        }

        // 비동기로 메시지 파싱
        CoroutineScope(Dispatchers.IO).launch {
            AppLogger.error(TAG, "cursorToTalkMessage, parse start ${matrixCursors.size}")
            val gson = Gson()
            // Copies whose moveToFirst fails are dropped; awaitAll returns results in list order,
            // so messages keep the source row order.
            val deferredMessages = matrixCursors.mapNotNull { cursor ->
                if (cursor.moveToFirst()) {
                    // 각 커서에 대해 파싱 작업을 비동기로 실행
                    async(Dispatchers.Default) {
                        // Every parse job shares the one Gson instance created above.
                        parseCursor(cursor, talkDao, gson)
                    }
                } else {
                    null
                }
            }

            AppLogger.error(TAG, "cursorToTalkMessage, parse ...")
            // 모든 비동기 작업이 완료될 때까지 대기하고 결과를 받음
            val talkMessages = deferredMessages.awaitAll()
            AppLogger.error(TAG, "cursorToTalkMessage, parse end")
            // The source cursor is closed only after every parse finishes; parseCursor closes each
            // copy.
            cursor.close()

            // 메인 스레드에서 콜백 실행
            withContext(Dispatchers.Main) {
                listener.onMessagesFound(talkMessages.toMutableList())
            }
        }
    }

    /**
     * fillTalkMessage reads the row the copy is positioned on, which moveToFirst set in the
     * caller, and the copy is then closed.
     */
    private suspend fun parseCursor(cursor: Cursor, talkDao: TalkCipherDao, gson: Gson): TalkMessage {
        val talkMessage = TalkMessage()
        talkDao.fillTalkMessage(talkMessage, null, cursor, gson, true)
        cursor.close()
        return talkMessage
    }

    fun filterMessages(context: Context, messages: List<TalkMessage>, keyword: String): List<TalkMessage> {
        // A leading "@" switches to matching by sender, and that branch is checked first, so
        // excluded categories can still match. For example, "@an" is compared against "name
        // position".
        val isSearchingMention = keyword.startsWith("@")

        return messages.filter { msg ->
            when {
                isSearchingMention -> {
                    val mentionName = keyword.substring(1)
                    // Name and position are joined with a space, and a missing part becomes an
                    // empty string.
                    val senderFullName = "${msg.senderInfo?.name ?: ""} ${msg.senderInfo?.position ?: ""}"
                    senderFullName.contains(mentionName, ignoreCase = true)
                }

                // For a plain keyword, these categories never match, whatever their display type.
                msg.category == 300 ||
                        msg.category == 1000 ||
                        msg.category == 1001 -> false

                msg.displayType == 10 ||
                        msg.displayType == 30 -> {
                    msg.printMessage?.contains(keyword, ignoreCase = true) == true
                }

                msg.displayType == 20 -> {
                    val fileName = msg.fileInfo?.originFileName
                    // A file message matches only when contentType converts to 3 or 4 and the
                    // original file name contains the keyword.
                    msg.fileInfo != null &&
                            (msg.fileInfo?.contentType?.toInt() == 3 || msg.fileInfo?.contentType?.toInt() == 4) &&
                            fileName != null &&
                            fileName.contains(keyword, ignoreCase = true)
                }

                // The printed text is checked first, then the file title, then the attachment
                // names; because || short-circuits, the attachment query runs only when the
                // earlier checks fail.
                msg.displayType == 40 -> {
                    val display = msg.printMessage
                    val isContained = display.contains(keyword, ignoreCase = true)
                    // The attachment list is queried per message, and only when fileCount is
                    // positive.
                    isContained || (msg.fileInfo?.title?.contains(keyword, ignoreCase = true) == true) ||
                            (msg.fileCount > 0 && TalkDAOFactory.getAttachList(msg.talkId, msg.displayType)?.any { attachInfo ->
                                attachInfo.originFileName.contains(keyword, ignoreCase = true)
                            } ?: false)
                }

                msg.displayType == 50 -> {
                    msg.quote?.title?.contains(keyword, ignoreCase = true) == true ||
                            msg.quote?.documents?.any { attachInfo ->
                                attachInfo.originFileName.contains(keyword, ignoreCase = true)
                            } ?: false
                }

                // Meeting messages branch on talkData.type; a close message also matches on the
                // name of its first file.
                msg.displayType == 51 -> {
                    when (msg.talkData.type) {
                        "TYPE_MEETING_CLOSE" -> msg.talkData?.meetingTitle?.contains(keyword, ignoreCase = true) == true ||
                                ((msg.fileList?.size ?: 0) > 0 && msg.fileList[0].fileName.contains(keyword, ignoreCase = true))

                        "TYPE_MEETING_START" -> msg.talkData?.meetingTitle?.contains(keyword, ignoreCase = true) == true

                        else -> false
                    }
                }

                msg.displayType == 52 -> {
                    msg.talkData?.title?.contains(keyword, ignoreCase = true) == true
                }

                msg.displayType == 54 -> {
                    msg.talkData?.voteTitle?.contains(keyword, ignoreCase = true) == true
                }

                msg.displayType == 55 -> {
                    msg.talkData?.title?.contains(keyword, ignoreCase = true) == true
                }

                else -> false
            }
        }
    }

    /**
     * Deep Search 를 수행한다.
     * @param targetRoomId 검색하고자 하는 대화방 ID
     * @param searchKeyword 내부에서 찾는 키워드
     * @param resultDto 이전 검색 결과
     * @param listener 콜백 핸들러
     */
    fun searchMessage(context: Context, targetRoomId: Int, searchKeyword: String, resultDto: TalkSearchResultDto, listener: SearchResultListener) {
        AppLogger.error(TAG, "searchMessage, resultDto=${resultDto.list.size}, keyword=$searchKeyword")
        TalkDAOFactory.getMessagesToListener(targetRoomId, resultDto.lastMessageId, -1, MAX_SEARCH_COUNT, object : TalkMessageListener {
            override fun onMessagesFound(messages: MutableList<TalkMessage>) {
                AppLogger.error(TAG, "searchMessage, list size=${messages.size}")
                // Each remembered message is searched for backward from the list end while
                // timestamps stay equal, and at most one copy is removed. For example, if the
                // previous round ended with A and B at time 100 and this batch ends [..., A(100),
                // B(100)], then A is found one step back and B at the end, so removeCount is 2.
                var removeCount = 0
                // 이전 검색 결과의 마지막 메시지들(lastDbMessage)과 동일한 메시지는 조회 대상에서 제외한다.
                // 타임스탬프가 동일한 여러개의 메시지를 처리하기 위해 lastDbMessage 를 활용한다.
                resultDto.lastDbMessage?.forEach { message ->
                    var idx = messages.size - 1
                    while (idx > -1 && messages[idx].createdTime == message.createdTime) {
                        if (messages[idx].talkId == message.talkId && messages[idx].roomId == message.roomId) {
                            messages.removeAt(idx)
                            removeCount++
                            break
                        }
                        idx--
                    }
                }
                AppLogger.error(TAG, "searchMessage, remove size=$removeCount")

                // Counts every message left after de-duplication, not only matches.
                resultDto.totalSearchMsgCnt += messages.size
                // An empty batch ends the search and marks the last page.
                if (messages.isEmpty()) {
                    resultDto.isLastPage = true
                    listener.onSearchResult(resultDto)
                    return
                }

                // The time is taken before filtering, so lastDbMessage holds every message of the
                // batch sharing the final timestamp, matched or not, for the next round to skip.
                val lastCreatedTime = messages.last().createdTime
                resultDto.list.addAll(filterMessages(context, messages, searchKeyword))
                resultDto.lastDbMessage = messages.filter { message -> message.createdTime == lastCreatedTime }

                if (resultDto.list.size >= PAGE_SIZE) {
                    listener.onSearchResult(resultDto)
                    return
                } else {
                    // The recursion runs inside the DAO callback and carries the accumulated list
                    // and lastDbMessage in resultDto.
                    searchMessage(context, targetRoomId, searchKeyword, resultDto, listener)
                }
            }
        })
    }
}
