/*
 * Caches, per talk room id, the set of known rooms and a list of OrgMember entries for each room.
 * One shared instance lives in the companion and is created by the first getOrCreate. addMember
 * registers a room on demand and keeps one entry per member id. loadAnonymityRooms fills the cache
 * from TalkDAOFactory, and the lookup methods read it under the instance lock.
 */
package com.telvetia.mt.repository

import android.annotation.SuppressLint
import android.content.Context
import com.telvetia.mt.dto.OrgMember
import talk.factory.TalkDAOFactory

class TalkCache(val context: Context) {
    companion object{
        @SuppressLint("StaticFieldLeak")
        private var instance: TalkCache? = null

        fun getOrCreate(context: Context): TalkCache{
            instance?.let { return it }
            return synchronized(this){
                instance ?: TalkCache(context).also { instance = it }
            }
        }

        @JvmStatic
        fun getInstance(): TalkCache = instance!!
    }
    private val roomIds: MutableSet<Int> = mutableSetOf()
    private val membersByRoom: MutableMap<Int, MutableList<OrgMember>> = mutableMapOf()

    @Synchronized
    fun addRoom(roomId: Int){
        roomIds.add(roomId)
    }

    @Synchronized
    fun addMember(roomId: Int, addressDTO: OrgMember){
        // The room is registered implicitly. Any existing entry with the same id is removed first,
        // so each id appears once, with the newest copy at the end.
        if (!roomIds.contains(roomId)) addRoom(roomId)
        if (!membersByRoom.containsKey(roomId)) membersByRoom[roomId] = mutableListOf()

        val members = membersByRoom[roomId]!!
        members.find {
            it.id == addressDTO.id }?.let {
            members.remove(it)
        }
        members.add(addressDTO)
    }

    @Synchronized
    fun containsMember(roomId: Int, memberId:Int):Boolean{
        membersByRoom[roomId]?.run {
            return this.any { it.id == memberId }
        }
        return false
    }

    @Synchronized
    fun getMember(roomId: Int, memberId:Int): OrgMember {
        membersByRoom[roomId]?.run {
            // An unknown room or member yields a blank OrgMember instead of null, so callers that
            // need to tell these cases apart use containsMember.
            return this.find { it.id == memberId } ?: OrgMember()
        }
        return OrgMember()
    }

    fun loadAnonymityRooms(){
        // Loaded members are merged into the cache; nothing is cleared first. The database is read
        // without this cache's lock (addMember takes it), since the database calls in here while
        // holding its own.
        val targets = TalkDAOFactory.selectAnonymityRoomIds()
        targets.forEach { id ->
            val members = TalkDAOFactory.selectAnonymityMemberList(id)
            members.forEach { member ->
                addMember(id, member)
            }
        }
    }

    @Synchronized
    fun containsRoom(roomId: Int): Boolean = roomIds.contains(roomId)
}
