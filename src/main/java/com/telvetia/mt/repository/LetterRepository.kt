/*
 * Keeps letter summaries in memory and mirrors every change into LetterCipherDao. The summaries
 * live in two structures: a list ordered by comparator, which filterLetters and countUnread walk,
 * and a map keyed by letterId, which findByKey and the setters use. reload rebuilds both from the
 * database for the current user. The flag and content setters only touch letters already in the
 * map, while the save methods write to the database alone. Most public methods are @Synchronized
 * on the instance. The companion holds one shared instance, created by the first getOrCreate, plus
 * two process-wide lists of recipients and members.
 */
package com.telvetia.mt.repository

import android.annotation.SuppressLint
import android.content.Context
import app.letter.dao.LetterCipherDao
import app.letter.model.LetterContent
import app.letter.model.LetterFolder
import app.letter.model.LetterMeta
import app.letter.model.LetterSearchType
import app.letter.model.LetterUser
import app.letter.model.NLetterAttachDto
import app.preferences.PreferenceStore
import com.telvetia.mt.constants.simpleNameOf
import com.telvetia.mt.core.ui.updater.UpdateManager
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.core.utils.DateUtils
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.ui.component.NotificationHelper
import html.HtmlCleaner
import java.util.Calendar

class LetterRepository(val context: Context) {
    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: LetterRepository? = null
        /**
         * Double-checked creation: a created instance is returned without locking, otherwise the
         * companion lock guards creation. Only the first caller's context is kept, and later
         * contexts are ignored.
         */
        fun getOrCreate(context: Context): LetterRepository{
            instance?.let { return it }
            return synchronized(this){
                instance ?: LetterRepository(context).also { instance = it }
            }
        }

        /**
         * Both this and getInstance throw a NullPointerException if getOrCreate has not run yet.
         */
        fun requireInstance(): LetterRepository = instance!!

        @JvmStatic
        fun getInstance(): LetterRepository = instance!!

        /**
         * These lists are shared by the whole process, are not locked, and are only changed
         * through the add and clear helpers below. Passing a null list to either add helper
         * throws.
         */
        private val recipients: MutableList<LetterUser> = mutableListOf()
        private val dtos: MutableList<OrgMember> = mutableListOf()

        fun addRecipients(list: List<LetterUser>?) = recipients.addAll(list!!)
        fun addDtos(list: List<OrgMember>?) = dtos.addAll(list!!)
        fun clearRecipients() = recipients.clear()
        fun clearDtos() = dtos.clear()

        /**
         * The live backing list is returned, so later add or clear calls show up in lists already
         * handed out.
         */
        fun getRecipientList(): List<LetterUser> = recipients

        fun getDtoList(): List<OrgMember> = dtos
    }

    private val letters: MutableList<LetterMeta> = mutableListOf()
    private val lettersByKey: MutableMap<String, LetterMeta> = linkedMapOf()
    private val matchedKeys: MutableList<String> = mutableListOf()
    /**
     * The DAO is opened once, when the repository is built.
     */
    private val database: LetterCipherDao = LetterCipherDao(context).apply { open() }
    private val preferences: PreferenceStore = PreferenceStore.getInstance()

    /**
     * Pinned letters sort first, then the later pin time, then the newer delivery time. pinDate is
     * compared as text: a millisecond count with more digits' worth of time compares greater, and
     * an empty pinDate sorts below any set one.
     */
    val comparator = compareByDescending<LetterMeta>{it.isPin}.thenByDescending {it.pinDate}.thenByDescending { it.deliveryTime }

    private fun insertLetter(letter: LetterMeta){
        // A letter already cached under the same letterId is ignored; the whole list is resorted
        // so pinned ones stay ahead.
        if (lettersByKey[letter.letterId] != null) return
        letters.add(letter)
        letters.sortWith(comparator)
        lettersByKey[letter.letterId] = letter
    }

    /**
     * Detaching only drops the map entry; the letter stays in the list flagged selected, which
     * filterLetters, countUnread and removeExpired use to skip it.
     */
    private fun detachLetter(key: String): LetterMeta?{
        val find = lettersByKey.remove(key)
        if (find != null){
            find.selected = true
            return find
        }
        return null
    }

    @Synchronized
    fun saveAttachment(key: String, attachId: Int, savePath: String){
        database.updateAttachmentPath(key, attachId, savePath)
    }

    @Synchronized
    fun updateLetter(key: String, content: String, toList: List<LetterUser>, ccList: List<LetterUser>): Boolean{
        // Only letters already cached can be updated, and an unknown key returns false. The
        // summary is the sanitized text cut to 100 characters. The raw content, the cleaned text
        // and the summary all go to the database.
        val find = findByKey(key)
        if (find == null) return false
        val clean = sanitizeContent(content)
        val summary = truncateContent(clean)
        find.contentSummary = summary
        find.receiverName = LetterMeta.joinRecipients(toList, ccList)
        // The content update is tried a second time before giving up
        if (database.updateContent(key, content, clean, find.contentSummary)){
            database.saveReceivers(key, toList, ccList)
        } else {
            if (database.updateContent(key, content, clean, find.contentSummary)){
                database.saveReceivers(key, toList, ccList)
            } else {
                return false
            }
        }
        return true
    }

    @Synchronized
    fun setFlagged(key: String, set: Boolean){
        val find = findByKey(key)
        if (find != null){
            find.isImportant = set
            database.setImportant(key, find.isImportant)
        }
    }

    @Synchronized
    fun setPinned(key: String, set: Boolean){
        val find = findByKey(key)
        if (find != null){
            find.isPin = set
            // The pin time is the current epoch milliseconds as text, or empty when unpinning. The
            // list is re-sorted at once so the next filterLetters call sees the new order.
            find.pinDate = if (set) System.currentTimeMillis().toString() else ""
            letters.sortWith(comparator)
            database.setPin(key, find.isPin, find.pinDate)
        }
    }

    @Synchronized
    fun setLocked(key: String, set: Boolean){
        val find = findByKey(key)
        if (find != null){
            // The database calls take no flag: they record a read by the current user, stamped
            // with the current time to the millisecond.
            find.isRead = set
            database.markRead(key)
            database.markReceiverRead(key, preferences.userIdnfr, DateUtils.getNowFormatted("yyyyMMddHHmmssSSS"))
        }
    }

    /** Marks the letter recalled (the retrieve replies and the withdraw push call it); setLocked marks it read. */
    @Synchronized
    fun markAsRead(key: String){
        val find = findByKey(key)
        if (find != null){
            find.isRecall = true
            database.markRecall(key)
        }
    }

    @Synchronized
    fun saveReadDate(key: String, whom: Int, readDate: String){
        database.markReceiverRead(key, whom, readDate)
    }

    @Synchronized
    fun addItem(item: LetterContent) {
        // The cache insert skips a letterId that is already cached, but the database save still
        // runs.
        insertLetter(LetterMeta.fromResponse(item))
        database.saveLetter(item)
    }

    @Synchronized
    fun saveLetters(list: List<LetterContent>) {
        // Only the database is written, and the cache shows these letters after the next reload.
        database.saveLetters(list)
    }

    /**
     * A temporary letter appears only under TEMP, plus the folders that do not test isTemp: ALL,
     * UNREAD and IMPORTANT. For example, a sent notice matches NOTICE_SEND but not SEND.
     */
    fun matchesListType(item: LetterMeta, type: LetterFolder): Boolean{
        return when {
            type == LetterFolder.ALL -> true
            (type == LetterFolder.RECEIVE && !item.isSend && !item.isNotice && !item.isTemp) -> true
            (type == LetterFolder.SEND && item.isSend && !item.isNotice && !item.isTemp) -> true
            (type == LetterFolder.NOTICE_SEND && item.isSend && item.isNotice && !item.isTemp) -> true
            (type == LetterFolder.NOTICE_RECEIVE && !item.isSend && item.isNotice && !item.isTemp) -> true
            (type == LetterFolder.TEMP && item.isTemp) -> true
            (type == LetterFolder.UNREAD && !item.isRead) -> true
            (type == LetterFolder.ATTACH && item.isAttach && !item.isTemp) -> true
            (type == LetterFolder.IMPORTANT && item.isImportant) -> true
            else -> false
        }
    }

    /**
     * The search text must already be lowercase, and filterLetters lowercases it before passing it
     * in. CONTENT matching relies on matchedKeys from the last database search. The subject is
     * checked only in the catch-all branch, which covers ALL.
     */
    private fun matchesSearch(item: LetterMeta, type: LetterSearchType, search: String): Boolean{
        return if (search.isEmpty()) true else {
            when(type) {
                LetterSearchType.CONTENT -> if (matchedKeys.contains(item.letterId)) true else false
                LetterSearchType.SENDER -> if (item.senderName.lowercase().contains(search)) true else false
                LetterSearchType.RECEIVER -> if (item.receiverName.lowercase().contains(search)) true else false
                else -> if (matchedKeys.contains(item.letterId) ||
                    item.senderName.lowercase().contains(search) ||
                    item.receiverName.lowercase().contains(search) ||
                    item.subject.lowercase().contains(search)) true else false
            }
        }
    }

    @Synchronized
    fun clearCache(){
        lettersByKey.clear()
        letters.clear()
    }

    fun truncateContent(contentText: String): String{
        // For example, a 250-character text keeps its first 100 characters, and a text of 100 or
        // fewer characters is returned unchanged.
        return if (contentText.length > 100) contentText.substring(0, 100) else contentText
    }

    fun sanitizeContent(content: String): String{
        // The content is encoded first, then cleaned, and the cleaner's result is turned back into
        // a String.
        return HtmlCleaner.clean(HtmlCleaner.encode(content)).toString()
    }

    @Synchronized
    fun clearAll(){
        clearCache()
        database.clearAll()
    }

    @Synchronized
    fun getLetter(letterId: String): LetterContent?{
        return database.findLetter(letterId)
    }

    @Synchronized
    fun getLetterFiles(letterId: String, type: List<Int>): List<NLetterAttachDto>{
        return database.findAttachments(letterId, type)
    }

    @Synchronized
    fun findByKey(key: String): LetterMeta?{
        return lettersByKey[key]
    }

    /**
     * This is not synchronized, and the count includes detached letters that are still held in the
     * list.
     */
    fun getLetterCount():Int = letters.size

    @Synchronized
    fun getKeys(): List<String> = lettersByKey.map { it.key }

    @Synchronized
    fun filterLetters(listType: LetterFolder, searchType: LetterSearchType, searchWord: String, lastItemKey: String, size: Int): List<LetterMeta>{
        // matchedKeys is refreshed only on the first page, when lastItemKey is empty. Later pages
        // of the same search reuse it, so paging runs over one fixed result set.
        if (searchWord.isNotEmpty() && lastItemKey.isEmpty() && (searchType == LetterSearchType.ALL || searchType == LetterSearchType.CONTENT)){
            matchedKeys.clear()
            matchedKeys.addAll(database.searchLetterIds(searchWord))
        }
        val matchingLetters = mutableListOf<LetterMeta>()
        // An empty key, or one that is not in the map (including a detached letter), gives -1, so
        // the scan starts from the top.
        var position = findByKey(lastItemKey)?.let { letters.indexOf(it) } ?: -1
        for (index in letters.indices) {
            val item = letters[index]
            if (item.selected) continue
            if (position != -1 && index <= position) continue
            if (matchesListType(item, listType)) {
                if (matchesSearch(item, searchType, searchWord.lowercase())) {
                    matchingLetters.add(item)
                    // A size of 0 or less means no limit. With a size of 20, the scan stops at the
                    // 20th match.
                    if (size > 0 && matchingLetters.size == size) break
                }
            }
        }
        return matchingLetters
    }

    @Synchronized
    fun countUnread(): Int {
        var count = 0
        for (letter in letters) {
            if (letter.selected) continue
            if (matchesListType(letter, LetterFolder.UNREAD)) count++
        }
        return count
    }

    @Synchronized
    fun reload(){
        clearCache()
        // Letters are loaded for the current user and sorted before the map is filled, so the
        // map's order matches the list.
        letters.addAll(database.findLetterSummaries(preferences.userIdnfr) )
        letters.sortWith(comparator)
        letters.forEach {
            lettersByKey[it.letterId] = it
        }
    }

    @Synchronized
    fun deleteLetter(key: String): LetterMeta?{
        // This returns the detached summary, or null if the key was not cached. The database
        // delete runs in either case.
        val find = detachLetter(key)
        database.deleteLetter(key)
        return find
    }

    @Synchronized
    fun removeExpired(days: Int) {
        // The current time is cut to the minute and padded with five zeros, giving the
        // 17-character yyyyMMddHHmmssSSS form. This makes the text comparison below line up digit
        // by digit with deliveryTime.
        val now = "${DateUtils.getNowFormatted("yyyyMMddHHmm")}00000"
        val pivot = DateUtils.parseCalendar(now)
        // days is in minutes: PushHandlerService stores the retention days times 1440.
        pivot.add(Calendar.MINUTE, -(days - 1))
        // Letters delivered before this cutoff are removed
        val referenceTime = DateUtils.formatWithPattern(pivot.time, "yyyyMMddHHmmssSSS")
        // filter builds a separate list, so deleting inside the loop does not change what is being
        // iterated.
        val expiredLetters = letters.filter { it.deliveryTime.compareTo(referenceTime) < 0 && !it.selected }
        expiredLetters.forEach { item ->
            AppLogger.error(this.simpleNameOf(), "removeExpire, subject=${item.subject}, id=${item.letterId}")
            // This nested call takes the same monitor the current thread already holds, which Java
            // allows.
            deleteLetter(item.letterId)
            // One update is sent per removed letter, and its notification is cancelled. The
            // closing update with an empty id is sent even when nothing expired.
            UpdateManager.getInstance().notifyUpdate(524296, 0, 0, null, item.letterId)
            NotificationHelper.getInstance(context).cancelLetterNotification(item.letterId)
        }
        UpdateManager.getInstance().notifyUpdate(524289, 0, 0, null, "")
    }
}
