package com.telvetia.mt.utils

import com.telvetia.mt.dto.database.TalkRoom

/** Order of the talk room list. */
object RoomListUtil {

    enum class SortType(val code: Int) {
        /** As loaded. */
        NONE(0),
        /** Pinned rooms first (latest pin first), then the room with the latest message. */
        LATEST(1);

        companion object {
            fun fromCode(code: Int): SortType = entries.find { it.code == code } ?: LATEST
        }
    }

    private val latestComparator = compareByDescending<TalkRoom> { it.isPinned }
        .thenByDescending { if (it.isPinned) it.note ?: "" else "" }
        .thenByDescending { maxOf(it.modifiedTime, it.timestamp) }

    /** A sorted copy; the list passed in is left as it is. */
    fun sortRooms(items: List<TalkRoom>, sortType: SortType): MutableList<TalkRoom> =
        when (sortType) {
            SortType.NONE -> items.toMutableList()
            SortType.LATEST -> items.sortedWith(latestComparator).toMutableList()
        }

    fun sortRoomList(items: List<TalkRoom>, sortType: SortType): MutableList<TalkRoom> = sortRooms(items, sortType)

    /**
     * First and last index whose room differs between the two orders of the same rooms;
     * (-1, -1) when the order is the same.
     */
    fun findChangedRange(before: List<TalkRoom>, after: List<TalkRoom>): Pair<Int, Int> {
        val size = minOf(before.size, after.size)
        var first = -1
        var last = -1
        for (i in 0 until size) {
            if (before[i].messageId != after[i].messageId) {
                if (first < 0) first = i
                last = i
            }
        }
        return Pair(first, last)
    }
}
