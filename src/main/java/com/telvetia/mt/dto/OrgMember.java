/*
 * Describes one entry of an organization tree, a member or an organization according to the type
 * constants. It holds contact, status and count fields that Gson fills from the JSON keys named in
 * the SerializedName annotations. The entry travels between Android components as a Parcelable:
 * writeToParcel and readFromParcel must keep the same order and width for every field, and
 * installedTotal and moStat are not carried. The display helpers build labels from name, position,
 * duty, attendance, department and company. The public fields expanded, hasChildren, focused and
 * displayNote hold view state and are never written to the parcel.
 */
package com.telvetia.mt.dto;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class OrgMember implements Parcelable {
  /**
   * View state for a tree list. None of these four fields goes into the parcel, so a copy made
   * through CREATOR resets them to false and an empty note.
   */
  public boolean expanded;
  public boolean hasChildren;
  public boolean focused;
  public String displayNote = "";

  @SerializedName("id")
  private int id;

  @SerializedName("type")
  private short type;
  /**
   * Values for the type field: 0 default, 1 member and 2 organization. The parcel stores type as a
   * full int and narrows it back to short.
   */
  public static final short TYPE_DEFAULT = 0;
  public static final short TYPE_MEMBER = 1;
  public static final short TYPE_ORGANIZATION = 2;

  @SerializedName("groupTotal")
  private int groupTotal;
  @SerializedName("groupCoCd")
  private String groupCoCd;
  @SerializedName("company")
  private String company;
  @SerializedName("name")
  private String name;
  /**
   * Leads the getDeptWithCompany label, with company added after a slash when company is
   * non-empty.
   */
  @SerializedName("deptName")
  private String deptName;
  @SerializedName("task")
  private String task;
  @SerializedName("parentName")
  private String parentName;
  /**
   * Appended after the name by getDisplayName and formatDisplayName. The large constructor fills
   * it from its rank argument.
   */
  @SerializedName("position")
  private String position;
  /**
   * Shown in square brackets by formatDisplayName, and only when withDuty is true.
   */
  @SerializedName("duty")
  private String duty;
  @SerializedName("email")
  private String email;
  @SerializedName("mobile")
  private String mobile;
  @SerializedName("office")
  private String office;
  @SerializedName("home")
  private String home;
  @SerializedName("pictureUrl")
  private String pictureUrl;

  // buddy
  @SerializedName("isBuddy")
  private boolean buddy;
  // favorite
  @SerializedName("isFavorite")
  private boolean favorite;
  // installed
  @SerializedName("isInstalled")
  private boolean installed;
  // favoriteId
  @SerializedName("favoriteId")
  private int favoriteId;
  // checked
  @SerializedName("isChecked")
  private boolean checked;
  // checkEnabled
  @SerializedName("isCheckEnable")
  private boolean checkEnable;
  // senderComment
  @SerializedName("senderComment")
  private String senderComment;
  // installedTotal
  @SerializedName("installedTotal")
  private int installedTotal;

  // pcStat
  @SerializedName("pcStat")
  private int pcStat;
  // moStat
  @SerializedName("moStat")
  private int moStat;

  // uppperGroupId
  @SerializedName("upperGroupIdnfr")
  private int upperGroupId;

  // installUserCount
  @SerializedName("installUserCnt")
  private int installUserCount;

  // ustatus
  @SerializedName("uStatus")
  private int uStatus;

  /**
   * Carried in the parcel between uStatus and upperGroupId; the no-argument constructor sets it to
   * 0.
   */
  @SerializedName("depth")
  private int depth;
  
  @SerializedName("memberCount")
  private int memberCount;  
  
  @SerializedName("installedMemberCount")
  private int installedMemberCount;

  /**
   * When non-empty, formatDisplayName puts it in parentheses in front of the whole label.
   */
  @SerializedName("attendance")
  private String attendance;

  @SerializedName("nickname")
  private String nickname;

  /**
   * Mapped from the JSON key sawonNo, and written last in the parcel.
   */
  @SerializedName("sawonNo")
  private String employeeNo;

  /**
   * Builds from a parcel made by writeToParcel. installedTotal and moStat are not in the parcel,
   * so they come back as 0, and the view-state fields keep their initial values.
   */
  public OrgMember(Parcel in) {
    readFromParcel(in);
  }

  /**
   * Reads in exactly the order writeToParcel writes. Adding or moving a field in one method
   * without the other shifts every later value. Booleans come back true for any nonzero int, and
   * type is narrowed from int to short.
   */
  private void readFromParcel(Parcel in) {
    // int id;
    this.id = in.readInt();
    // short type;
    this.type = (short) in.readInt();
    // int groupTotal;
    this.groupTotal = in.readInt();
    // String groupCoCd;
    this.groupCoCd = (in.readString());
    // String company;
    this.company = (in.readString());
    // String name;
    this.name = (in.readString());
    // String deptName;
    this.deptName = (in.readString());
    // String task;
    this.task = (in.readString());
    // String parentName;
    this.parentName = (in.readString());
    // String position;
    this.position = (in.readString());
    // String duty;
    this.duty = (in.readString());
    // String email;
    this.email = (in.readString());
    // String mobile;
    this.mobile = (in.readString());
    // String office;
    this.office = (in.readString());
    // String home;
    this.home = (in.readString());
    // String pictureUrl;
    this.pictureUrl = (in.readString());

    // boolean buddy;
    this.buddy = (in.readInt() != 0 ? true : false);
    // boolean favorite;
    this.favorite = (in.readInt() != 0 ? true : false);
    // boolean installed;
    this.installed = (in.readInt() != 0 ? true : false);
    // int favoriteId;
    this.favoriteId = in.readInt();

    // boolean checked;
    this.checked = (in.readInt() != 0 ? true : false);
    // boolean checkEnable;
    this.checkEnable = (in.readInt() != 0 ? true : false);
    // String senderComment;
    this.senderComment = (in.readString());

    // moStat is declared between pcStat and uStatus but is neither read here nor written, so the
    // int that follows pcStat is uStatus.
    this.pcStat = in.readInt();
    this.uStatus = in.readInt();
    this.depth = in.readInt();
    this.upperGroupId = in.readInt();
    
    this.memberCount = in.readInt();
    this.installedMemberCount = in.readInt();
    this.installUserCount = in.readInt();

    this.attendance = in.readString();

    this.nickname = in.readString();

    this.employeeNo = in.readString();
  }

  public int getMemberCount() {
    return this.memberCount;
  }

  /**
   * Starts strings empty and numbers at zero, with buddy and checkEnable true. attendance,
   * nickname, employeeNo and installUserCount are not set here, so they keep the Java defaults of
   * null and 0. The display helpers still work, because TextUtils.isEmpty treats null as empty.
   */
  public OrgMember() {
    // int id;
    this.id = 0;
    // short type;
    this.type = 0;
    // int groupTotal;
    this.groupTotal = 0;
    // String groupCoCd;
    this.groupCoCd = "";
    // String company;
    this.company = "";
    // String name;
    this.name = "";
    // String deptName;
    this.deptName = "";
    // String task;
    this.task = "";
    // String parentName;
    this.parentName = "";
    // String position;
    this.position = "";
    // String duty;
    this.duty = "";
    // String email;
    this.email = "";
    // String mobile;
    this.mobile = "";
    // String office;
    this.office = "";
    // String home;
    this.home = "";
    // String pictureUrl;
    this.pictureUrl = "";

    // boolean buddy;
    this.buddy = true;
    // boolean favorite;
    this.favorite = false;
    // boolean installed;
    this.installed = false;
    // int favoriteId;
    this.favoriteId = 0;
    // boolean checked;
    this.checked = false;
    // boolean checkEnable;
    this.checkEnable = true;

    // String senderComment;
    this.senderComment = "";

    // installedTotal
    this.installedTotal = 0;

    // pcStat
    this.pcStat = 0;
    // moStat
    this.moStat = 0;

    // upperGroupId
    this.upperGroupId = 0;

    // ustatus
    this.uStatus = 0;

    this.depth = 0;

    // memberCount
    this.memberCount = 0;
    // installedMemberCount
    this.installedMemberCount = 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes booleans as the ints 1 or 0 and widens type to int. installedTotal and moStat are left
   * out, and every field must stay in the same position readFromParcel reads it from.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.id);
    dest.writeInt(this.type);
    dest.writeInt(this.groupTotal);
    dest.writeString(this.groupCoCd);
    dest.writeString(company);
    dest.writeString(name);
    dest.writeString(deptName);
    dest.writeString(this.task);
    dest.writeString(this.parentName);
    dest.writeString(this.position);
    dest.writeString(this.duty);
    dest.writeString(this.email);
    dest.writeString(this.mobile);
    dest.writeString(this.office);
    dest.writeString(this.home);
    dest.writeString(this.pictureUrl);

    // boolean buddy;
    dest.writeInt((this.buddy == true ? 1 : 0));
    // boolean favorite;
    dest.writeInt((this.favorite == true ? 1 : 0));
    // boolean installed;
    dest.writeInt((this.installed == true ? 1 : 0));
    // int favoriteId;
    dest.writeInt(this.favoriteId);
    // boolean checked;
    dest.writeInt((this.checked == true ? 1 : 0));
    // boolean checkEnable;
    dest.writeInt((this.checkEnable == true ? 1 : 0));
    // String senderComment;
    dest.writeString(this.senderComment);

    dest.writeInt(pcStat);
    dest.writeInt(uStatus);
    dest.writeInt(depth);
    dest.writeInt(upperGroupId);

    dest.writeInt(memberCount);
    dest.writeInt(installedMemberCount);
    dest.writeInt(installUserCount);

    // Three strings close the parcel. A new field must be added at the same position in both this
    // method and readFromParcel to keep reads aligned.
    dest.writeString(attendance);

    dest.writeString(nickname);

    dest.writeString(employeeNo);
  }

  /**
   * Used by Android to rebuild single objects and arrays; createFromParcel goes through the Parcel
   * constructor.
   */
  public static final Parcelable.Creator<OrgMember> CREATOR = new Parcelable.Creator<OrgMember>() {
    public OrgMember createFromParcel(Parcel in) {
      return new OrgMember(in);
    }

    public OrgMember[] newArray(int size) {
      return new OrgMember[size];
    }
  };

  /**
   * @return : 표시 명, 관등표시
   */
  public String getDisplayName() {
    String s = getName();

    // Position is appended after one space only when it is non-empty, so name N with position P
    // gives "N P". Duty and attendance are never added here.
    if (!TextUtils.isEmpty(getPosition())) {
      s = s + " " + getPosition();
    }
    return s;
  }

  /**
   * @return : 표시명, 관등 , [직책], (근태) 표시
   */
  public String getFullDisplayName() {
    return formatDisplayName(true);
  }

  /**
   * @param withDuty
   *            : boolean, true - 직책표시 유무
   * @return : 표시명
   */
  public String formatDisplayName(boolean withDuty) {
    // Builds the label in three steps, each skipped when its value is empty: position after a
    // space, then duty in square brackets if withDuty is true, then attendance in parentheses in
    // front. For example, name N, position P, duty D and attendance A give "(A) N P [D]".
    String s = getName();

    if (!TextUtils.isEmpty(getPosition())) {
      s = s + " " + getPosition();
    }

    if (withDuty && !TextUtils.isEmpty(getDuty())) {
      s = s + " [" + getDuty() + "]";
    }

    // Attendance is added last, so its parentheses come before the text built so far, including
    // the duty bracket.
    if (!TextUtils.isEmpty(getAttendance())) {
      s = String.format("(%s) %s", getAttendance(), s);
    }
    return s;
  }

  /**
   * @return : 팀명, 팀명 / 회사명
   */
  public String getDeptWithCompany() {

    // Company follows a slash only when it is non-empty: department D with company C gives "D /
    // C", and with no company the result is D alone.
    String s = getDeptName();
    if (!TextUtils.isEmpty(getCompany())) {
      s = s + " / " + getCompany();
    }
    return s;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public short getType() {
    return this.type;
  }

  public void setType(short type) {
    this.type = type;
  }

  public void setTask(String task) {
    this.task = task;
  }

  public void setMemberCount(int memberCount) {
    this.memberCount = memberCount;
  }

  public void setInstalledMemberCount(int installedMemberCount) {
    this.installedMemberCount = installedMemberCount;
  }

  public String getGroupCoCd() {
    return this.groupCoCd;
  }

  public void setGroupCoCd(String groupCoCd) {
    this.groupCoCd = groupCoCd;
  }

  public int getGroupTotal() {
    return this.groupTotal;
  }

  public void setGroupTotal(int groupTotal) {
    this.groupTotal = groupTotal;
  }

  public String getCompany() {
    return company;
  }

  public void setCompany(String company) {
    this.company = company;
  }

  public String getDeptName() {
    return deptName;
  }

  public void setDeptName(String deptName) {
    this.deptName = deptName;
  }

  public String getTask() {
    return task;
  }

  public String getParentName() {
    return parentName;
  }

  public void setParentName(String parentName) {
    this.parentName = parentName;
  }

  /**
   * @return String : 관등
   */
  public String getPosition() {
    return position;
  }

  /**
   * @param position
   *            : 관등
   */
  public void setPosition(String position) {
    this.position = position;
  }

  /**
   * @return String : 직책
   */
  public String getDuty() {
    return duty;
  }

  public void setDuty(String duty) {
    this.duty = duty;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getMobile() {
    return mobile;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public String getOffice() {
    return office;
  }

  public void setOffice(String office) {
    this.office = office;
  }

  public String getHome() {
    return home;
  }

  public void setHome(String home) {
    this.home = home;
  }

  public String getPictureUrl() {
    return pictureUrl;
  }

  public void setPictureUrl(String pictureUrl) {
    this.pictureUrl = pictureUrl;
  }

  public boolean isBuddy() {
    return buddy;
  }

  public void setBuddy(boolean buddy) {
    this.buddy = buddy;
  }

  public boolean isFavorite() {
    return favorite;
  }

  public void setFavorite(boolean favorite) {
    this.favorite = favorite;
  }

  public boolean isInstalled() {
    return installed;
  }

  public void setInstalled(boolean installed) {
    this.installed = installed;
  }

  public int getFavoriteId() {
    return favoriteId;
  }

  public void setFavoriteId(int favoriteId) {
    this.favoriteId = favoriteId;
  }

  public boolean isChecked() {
    return checked;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  public boolean isCheckEnable() {
    return checkEnable;
  }

  public void setCheckEnable(boolean checkEnable) {
    this.checkEnable = checkEnable;
  }

  public String getSenderComment() {
    return senderComment;
  }

  public void setSenderComment(String senderComment) {
    this.senderComment = senderComment;
  }

  public int getInstalledTotal() {
    return installedTotal;
  }

  public void setInstalledTotal(int installedTotal) {
    this.installedTotal = installedTotal;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getPcStat() {
    return pcStat;
  }

  public void setPcStat(int pcStat) {
    this.pcStat = pcStat;
  }

  public int getMoStat() {
    return moStat;
  }

  public void setMoStat(int moStat) {
    this.moStat = moStat;
  }

  public int getUpperGroupId() {
    return this.upperGroupId;
  }

  public void setUpperGroupId(int upperGroupId) {
    this.upperGroupId = upperGroupId;
  }

  public int getInstallUserCount() {
    return installUserCount;
  }

  public void setInstallUserCount(int installUserCount) {
    this.installUserCount = installUserCount;
  }

  public int getUStatus() {
    return this.uStatus;
  }

  public void setUStatus(int uStatus) {
    this.uStatus = uStatus;
  }

  public int getDepth() {
    return depth;
  }

  public void setDepth(int depth) {
    this.depth = depth;
  }

  public int getInstalledMemberCount() {
    return installedMemberCount;
  }

  public String getAttendance() {
    return attendance;
  }

  public void setAttendance(String value) {
    this.attendance = value;
  }

  public String getEmployeeNo() {
    return employeeNo;
  }

  public String getNickname() {
    return nickname;
  }

  public void setNickname(String value) {
    this.nickname = value;
  }

  public void setEmployeeNo(String value) {
    this.employeeNo = value;
  }

  /**
   * Sets each listed field, storing rank as position, and starts senderComment empty. Fields not
   * named here, which are the counts, status values, depth, upperGroupId, attendance, nickname,
   * employeeNo and installedTotal, keep the Java defaults of 0 or null.
   */
  public OrgMember(int id, short type, int groupTotal, String groupCoCd, String company, String name, String deptName,
      String task, String parentName, String rank, String duty, String email, String mobile, String office,
      String home, String pictureUrl, boolean buddy, boolean favorite, boolean installed, int favoriteId,
      boolean checked, boolean checkEnable, boolean fromEditor) {
    // String senderComment;
    this.senderComment = "";
    // int id;
    this.id = id;
    // short type;
    this.type = type;
    // int groupTotal;
    this.groupTotal = groupTotal;
    // String groupCoCd;
    this.groupCoCd = groupCoCd;
    // String company;
    this.company = company;
    // String name;
    this.name = name;
    // String deptName;
    this.deptName = deptName;
    // String task;
    this.task = task;
    // String parentName;
    this.parentName = parentName;
    // String position;
    this.position = rank;
    // String duty;
    this.duty = duty;
    // String email;
    this.email = email;
    // String mobile;
    this.mobile = mobile;
    // String office;
    this.office = office;
    // String home;
    this.home = home;
    // String pictureUrl;
    this.pictureUrl = pictureUrl;

    // boolean buddy;
    this.buddy = buddy;
    // boolean favorite;
    this.favorite = favorite;
    // boolean installed;
    this.installed = installed;
    // int favoriteId;
    this.favoriteId = favoriteId;
    // boolean checked;
    this.checked = checked;
    // boolean checkEnable;
    this.checkEnable = checkEnable;
  }
}
