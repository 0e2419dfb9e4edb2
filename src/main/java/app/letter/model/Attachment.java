/*
 * Serializable record of one attachment. The constructor sets its id, name, local path, URL, size
 * and type; timestamp starts at 0, and extra is added through setExtra, which returns the same
 * object so calls can be chained.
 */
package app.letter.model;

import java.io.Serializable;

public class Attachment implements Serializable {
    public String fileId;
    public String fileName;
    public String filePath;
    public String fileUrl;
    public long fileSize;
    public int fileType;
    public long timestamp = 0;
    public String extra;

    public Attachment(String fileId, String fileName, String filePath, String fileUrl, long fileSize, int fileType) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileUrl = fileUrl;
        this.fileSize = fileSize;
        this.fileType = fileType;
    }

    public Attachment setExtra(String extra) {
        this.extra = extra;
        return this;
    }
}
