/*
 * Gson-mapped letter participant, with helpers that format a display name and a department path
 * and convert the id to an int.
 */
package app.letter.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Recipient implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("readYn")
    public String readYn;
    @SerializedName("readDate")
    public String readDate;
    @SerializedName("name")
    public String name;
    @SerializedName("position")
    public String position;
    /**
     * Gson writes this field as _dept but also reads dept or deptName into it.
     */
    @SerializedName(alternate = {"dept", "deptName"}, value = "_dept")
    public String dept;
    @SerializedName("company")
    public String company;
    @SerializedName("recvType")
    public String recvType;
    public int order;


    public Recipient(String id, String name, String position, String dept) {
        this.id = id;
        this.name = name;
        this.position = position;
        this.dept = dept;
    }

    public Recipient(String id) {
        this.id = id;
    }

    /**
     * Returns 0 when id is null or not a plain integer, for example "12a", because the parse
     * exception is caught.
     */
    public int toIntId() {
        try {
            return Integer.parseInt(id);
        } catch (Exception exception) {
            return 0;
        }
    }

    public Recipient() {
    }

    /**
     * For example, dept Dev and company HQ give "Dev/HQ"; an empty company returns dept alone.
     */
    public String getDeptPath(){
        if(TextUtils.isEmpty(company)){
            return dept;
        }else{
            return dept + "/" + company;
        }
    }

    /**
     * For example, name A and position Lead give "A Lead"; an empty position returns the name
     * alone.
     */
    public String getDisplayName(){
        if(TextUtils.isEmpty(position)){
            return name;
        }else{
            return name +" "+position;
        }
    }


}
