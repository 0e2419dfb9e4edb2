/*
 * Binds the JSON keys type, summaryYn, summaryCnt and lastSummaryYn into a small push summary
 * object, with plain getters and setters. Its string fields start as null rather than the empty
 * strings the talk DTOs use, so the getters return null until a value arrives. toString renders
 * the four values for logging.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.core.utils.StringUtils3;

/**
 * 공통 노티 수신 클래스
 * 
 * <pre>
 * 1. PackageName : com.telvetia.mt.dto.push
 * 2. FileName : PushSummary.java
 * </pre>
 * 
 */
public class PushSummary
{
    /** 메시지 유형 */
    @SerializedName("type")
    private String type = null;
    /** 공지유형에 대한 요약 여부 */
    @SerializedName("summaryYn")
    private String summaryYn = null;
    /** 타입별 수신메시지 개수 */
    @SerializedName("summaryCnt")
    private int summaryCount = 0;
    /** 노티에 등록된 메시지 중 마지막 푸시 수신 여부 */
    @SerializedName("lastSummaryYn")
    private String lastSummaryYn = null;

    public String getLastSummaryYn()
    {
        return lastSummaryYn;
    }

    public int getSummaryCount()
    {
        return summaryCount;
    }

    public String getSummaryYn()
    {
        return summaryYn;
    }

    public String getType()
    {
        return type;
    }

    public void setLastSummaryYn(String lastSummaryYn)
    {
        this.lastSummaryYn = lastSummaryYn;
    }

    public void setSummaryCount(int summaryCount)
    {
        this.summaryCount = summaryCount;
    }

    public void setSummaryYn(String summaryYn)
    {
        this.summaryYn = summaryYn;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    /**
     * String fields print NULL whenever StringUtils3.isEmpty reports them empty; summaryCnt prints
     * as a number and shows 0 when never set.
     */
    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("====================== PUSH JSON DATA Parsing Result (PUSH TYPE) =======================");
        sb.append("\ntype = ").append(StringUtils3.isEmpty(getType()) ? "NULL" : getType());
        sb.append("\nsummaryYn = ").append(StringUtils3.isEmpty(getSummaryYn()) ? "NULL" : getSummaryYn());
        // Printed unconditionally, since an int has no empty state to substitute.
        sb.append("\nsummaryCnt = ").append(getSummaryCount());
        sb.append("\nlastSummaryYn = ").append(StringUtils3.isEmpty(getLastSummaryYn()) ? "NULL" : getLastSummaryYn());
        sb.append("\n====================================================================");
        return sb.toString();
    }
}
