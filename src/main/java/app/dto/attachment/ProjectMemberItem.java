/*
 * Serializable holder of one member's profile fields; the two getters expose userId and name under
 * other names.
 */
package app.dto.attachment;

import java.io.Serializable;

/** A project member (PROJT0010). */
public class ProjectMemberItem implements Serializable {
    public int userId;
    public int userType;
    public String name;
    public String position;
    public String pictureUrl;
    public String isFavorite;
    public int favoriteId;
    public String company;
    public String deptName;
    public String nickname;

    /**
     * Plain read of userId, with no conversion.
     */
    public int getUserIdnfr() {
        return userId;
    }

    public String getUserName() {
        return name;
    }
}
