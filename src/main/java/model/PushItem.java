package model;

/**
 * One push message: a row of TB_PUSH_ITEM (PushItemDao) and an item of the server's pushItemList.
 */
public class PushItem {
    public int pushId;
    public String deviceMessageUuid;
    public String broadcastAction;
    public String applicationPackageName;
    public String summaryYn;
    public int summaryCnt;
    public String groupKey;
    public String data;
    public int state;
    public String stateComment;
    public String stateUpdateDate;
    public String regDate;
}
