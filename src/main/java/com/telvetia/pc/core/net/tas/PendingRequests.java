/*
 * Keeps two tables that route incoming TAS replies: requests awaiting a reply, keyed by
 * application, message and transaction IDs and paired with their timeout task, and app handlers
 * keyed by message ID alone. The request queue adds an entry when it dispatches, finds it again by
 * rebuilding the same key from a reply or progress header, and removes it on reply, while
 * drainPending empties the table when the session closes. Every method locks the instance, so the
 * maps are never touched concurrently.
 */
package com.telvetia.pc.core.net.tas;

import android.os.Handler;
import android.util.Pair;

import com.telvetia.pc.core.protocol.BaseProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class PendingRequests {

    //App에서 등록한 Class
    private Map<String,Pair<Class<? extends BaseProtocol>,Handler>> registeredHandlers;

    //System에서 사용하는 Class
    private Map<String,Pair<BaseProtocol, TimerTask>> pendingRequests;

    public PendingRequests(){
        pendingRequests = new HashMap<>();
        registeredHandlers = new HashMap<>();
    }

    /**
     * App 에서 자체적으로 사용하기 위한 Handler 등록
     *
     * @param messageId
     * @param clazz
     * @param handler
     */
    public synchronized void registerHandler(String messageId, Class<? extends BaseProtocol> clazz,Handler handler) {
        registeredHandlers.put(messageId, Pair.create(clazz,handler));
    }

    //PendingRequest 에 등록
    public synchronized void addPending(BaseProtocol protocol, TimerTask timerTask ){
        // A second request with the same three IDs replaces the first entry, and the first one's
        // timeout task can no longer be reached from here.
        pendingRequests.put(keyOf(protocol), Pair.create(protocol, timerTask));
    }

    public synchronized Pair<Class<? extends BaseProtocol>,Handler> getHandler(String key){
        return registeredHandlers.get(key);
    }

    public synchronized Pair<BaseProtocol,TimerTask> getPending(String key){
        return pendingRequests.get(key);
    }

    /**
     * Copies and clears in one locked step, so a reply arriving during the drain finds nothing and
     * the caller fails each drained request once.
     */
    public synchronized List<Pair<BaseProtocol,TimerTask>> drainPending(){
        List<Pair<BaseProtocol,TimerTask>> drained = new ArrayList<>();
        for(Map.Entry<String,Pair<BaseProtocol,TimerTask>> entry : pendingRequests.entrySet()){
            drained.add(entry.getValue());
        }
        pendingRequests.clear();
        return drained;
    }

    public synchronized  String keyOf(BaseProtocol protocol){
                                             //APPLICATION_ID,     MESSAGE_ID,         TRANSACTION_ID
        return buildKey(protocol.getMessage().getHeaderValue("APPLICATION_ID"),protocol.getMessage().getHeaderValue("MESSAGE_ID"), protocol.getMessage().getHeaderValue("TRANSACTION_ID"));
    }

    /**
     * Lookups match only when both sides print the same text: application "A1", message "M2" and
     * transaction 7 give "A1:M2:7", and a null part appears as "null".
     */
    public synchronized String buildKey(Object applicationId, Object messageId, Object txId){
        return new StringBuilder()
                .append(applicationId)
                .append(":")
                .append(messageId)
                .append(":")
                .append(txId)
                .toString() ;
    }

    //등록한 Handler 삭제
    public synchronized void removeHandler(String key){
        registeredHandlers.remove(key);
    }
    //PendingRequest 에서 삭제
    public synchronized void removePending(BaseProtocol protocol){
        pendingRequests.remove(keyOf(protocol));
    }
}
