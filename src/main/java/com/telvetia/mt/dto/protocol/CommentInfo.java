/*
 * Holds one comment's fields with no logic; every field is public and set directly by its filler.
 */
package com.telvetia.mt.dto.protocol;

/**
 * One comment of a file (BD_USR450).
 */
public class CommentInfo {

    public int commentSeq;

    public String content;

    public int userIdnfr;

    public String userName;

    public String position;

    public String department;

    public String userThumbUrl;

    public String regDate;
}
