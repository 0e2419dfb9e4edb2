/*
 * Serializable per-user row state: identity, read flag and read date, a selection flag, and a new
 * RoomSettings created for each instance.
 */
package app.letter.model;

import com.telvetia.mt.dto.database.RoomSettings;

import java.io.Serializable;

public class LetterSender implements Serializable {
    public String userId;
    public String userName;
    public String userDept;
    public boolean isRead;
    /** The row's selection check. */
    public boolean isSelected;
    public long readDate;

    public RoomSettings info = new RoomSettings();
}
