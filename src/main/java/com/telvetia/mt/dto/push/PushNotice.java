/*
 * Holds a received notice push, adding title, body, image URLs, links and attachment metadata
 * bound from JSON to what PushMessage provides. toMessages turns each entry of the attachments
 * array into an AttachFile. It copies the notice title and tdvUseYn onto every one and picks the
 * PC download URL by file type. The resulting list is stored in the messages field and reused
 * across calls. toFileTypeCode maps one-letter type codes onto the TYPE_ constants.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.dto.AttachFile;

import java.util.ArrayList;
import java.util.List;

public class PushNotice extends PushMessage
{
    /** 사진 */
    public final static short TYPE_IMAGE = 0;
    /** 동영상 */
    public final static short TYPE_MOVIE = 1;
    /** 비디오 */
    public final static short TYPE_VIDEO = 2;
    /** 문서 */
    public final static short TYPE_DOCUMENT = 3;
    /** 기타 */
    public final static short TYPE_ETC = 4;
    public final static short TYPE_RESERVED_5 = 5;
    public final static short TYPE_RESERVED_6 = 6;
    /** 발신자 회사 닉네임 */
    @SerializedName("senderCoName")
    private String senderCompanyName = "";
    /** 제목 */
    @SerializedName("title")
    private String title = "";
    /** 내용 */
    @SerializedName("message")
    private String message = "";
    /** 미리보기 이미지 URL */
    @SerializedName("preViewImgUrl")
    private String previewImageUrl = "";
    /** 알림 이미지 URL */
    @SerializedName("notiImgUrl")
    private String notiImageUrl = "";
    /**
     * Copied onto every AttachFile that toMessages builds; starts as "N".
     */
    @SerializedName("tdvUseYN")
    private String tdvUseYn = "N";
    /** 첨부 파일 유효기간 */
    @SerializedName("expireDate")
    private String expireDate = "";
    /** PC 로그인 상태 */
    @SerializedName("pcStat")
    private int pcStatus = 0;
    /** 링크 목록 */
    @SerializedName("linkList")
    public List<PushLink> links = null;
    /** 공지사항 첨부 파일 정보를 가진 객체 배열 */
    @SerializedName("attchFileList")
    public Attachment[] attachments;
    /**
     * Created by the first toMessages call and kept afterwards, so every call returns the same
     * list object.
     */
    private ArrayList<AttachFile> messages = null;

    /**
     * Each call appends one AttachFile per attachment to the kept list without clearing it, so two
     * calls on a notice with 3 attachments return a list of 6. With no attachments an empty,
     * non-null list comes back. deliveryTime is stamped on the entries built in this call.
     */
    public ArrayList<AttachFile> toMessages(long deliveryTime)
    {
        if (messages == null)
        {
            messages = new ArrayList<AttachFile>();
        }

        // getAttachmentCount already returns 0 for a null array, so this guard skips the loop for
        // both a null and an empty attachments array.
        if (getAttachmentCount() > 0 && attachments != null && attachments.length > 0)
        {
            for (final Attachment item : attachments)
            {
                AttachFile attach = new AttachFile();
                attach.setTitle(title);
                attach.setTdvUseYn(tdvUseYn);
                attach.setContentType(item.fileType);
                attach.setDeliveryTime(deliveryTime);
                attach.setOriginFileName(item.fileName);
                attach.setFilePath(item.url);
                attach.setFileSize(item.fileSize);
                // Images reuse url as the PC download link; every other type takes downloadUrl,
                // which stays null when the JSON omits it.
                if (item.fileType == TYPE_IMAGE)
                {
                    attach.setPcDownUrl(item.url);
                }
                else
                {
                    attach.setPcDownUrl(item.downloadUrl);
                }
                attach.setFileValidDuration(item.expireDate);
                // Every entry gets message sub-type 40, whatever its file type.
                attach.setMessageSubType(40);

                messages.add(attach);
            }
        }

        return messages;
    }

    /**
     * Maps "I", "M", "V", "D" and "E" to 0 through 4, so "D" gives 3. Null and any other code fall
     * back to TYPE_IMAGE, so "X" gives 0. The literal is the receiver of equals, so a null
     * argument does not throw.
     */
    public short toFileTypeCode(String fileType)
    {
        if ("I".equals(fileType))
        {
            return TYPE_IMAGE;
        }
        else if ("M".equals(fileType))
        {
            return TYPE_MOVIE;
        }
        else if ("V".equals(fileType))
        {
            return TYPE_VIDEO;
        }
        else if ("D".equals(fileType))
        {
            return TYPE_DOCUMENT;
        }
        else if ("E".equals(fileType))
        {
            return TYPE_ETC;
        }

        return TYPE_IMAGE;
    }

    /**
     * Zero for a null array, otherwise its length.
     */
    public int getAttachmentCount()
    {
        return attachments != null ? attachments.length : 0;
    }

    public String getTdvUseYn()
    {
        return tdvUseYn;
    }

    public String getExpireDate()
    {
        return expireDate;
    }

    public String getMessage()
    {
        return message;
    }

    public String getNotiImageUrl()
    {
        return notiImageUrl;
    }

    public int getPcStatus()
    {
        return pcStatus;
    }

    public String getPreviewImageUrl()
    {
        return previewImageUrl;
    }

    public String getSenderCompanyName()
    {
        return senderCompanyName;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTdvUseYn(String tdvUseYn)
    {
        this.tdvUseYn = tdvUseYn;
    }

    public void setExpireDate(String expireDate)
    {
        this.expireDate = expireDate;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public void setNotiImageUrl(String notiImageUrl)
    {
        this.notiImageUrl = notiImageUrl;
    }

    public void setPcStatus(int pcStatus)
    {
        this.pcStatus = pcStatus;
    }

    public void setPreviewImageUrl(String previewImageUrl)
    {
        this.previewImageUrl = previewImageUrl;
    }

    public void setSenderCompanyName(String senderCompanyName)
    {
        this.senderCompanyName = senderCompanyName;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * One attachment entry as received. fileType arrives already numeric, while fileSize is a
     * String and is passed to AttachFile.setFileSize in that form.
     */
    public class Attachment
    {
        /** 첨부 파일 유형 */
        @SerializedName("filetype")
        public short fileType;

        /** 첨부 파일 다운로드 URL */
        @SerializedName("url")
        public String url;

        /** 첨부 파일 원본 이름 */
        @SerializedName("filename")
        public String fileName;

        /** 첨부 파일 데이터 사이즈 */
        @SerializedName("filesize")
        public String fileSize;

        /** 첨부 파일 PC용 다운로드 URL */
        @SerializedName("downloadurl")
        public String downloadUrl;

        /** 첨부 파일 유효기간 */
        @SerializedName("expireDate")
        public String expireDate;
    }
}
