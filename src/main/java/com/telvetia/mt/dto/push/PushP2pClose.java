/*
 * Holds a room-close push that carries only the room index and the pcStat/notiStat flags, filled
 * by Gson with the defaults 0, 0 and "N" for missing keys; toString logs all three under a
 * P2P_CLOSE banner.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;

public class PushP2pClose {
    @SerializedName("rid") // Room Index
    private int rid = 0;

    /**
     * pcStat and notiStat appear with these same defaults in several other payloads of this
     * package.
     */
    @SerializedName("pcStat")
    private int pcStat = 0;

    @SerializedName("notiStat")
    private String notiStat = "N";

    public String getNotiStat() {
        return notiStat;
    }

    public int getPcStat() {
        return pcStat;
    }

    public int getRid() {
        return rid;
    }

    public void setNotiStat(String notiStat) {
        this.notiStat = notiStat;
    }

    public void setPcStat(int pcStat) {
        this.pcStat = pcStat;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("====================== PUSH JSON DATA Parsing Result (P2P_CLOSE) =======================");
        sb.append("\nrid = " + getRid());
        sb.append("\npcStat = " + getPcStat());
        sb.append("\nnotiStat = " + getNotiStat());
        sb.append("\n====================================================================");
        return sb.toString();
    }

}
