package com.telvetia.mt.dto.protocol;

/**
 * One page of a converted document: the request keys (attachmentSeq, page) and the reply that
 * CMVIEWDOC writes back (totalPage, currentPage, data).
 */
public class AttachmentDto {
    public int attachmentId;
    public int attachmentSeq;
    public int page;
    public int pageIndex;
    public int totalPage;
    public int currentPage;
    public byte[] data;
}
