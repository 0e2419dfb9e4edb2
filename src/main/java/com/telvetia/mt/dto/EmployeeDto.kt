/*
 * Employee record read from JSON through Gson names and passed between Android components as a
 * Parcelable. The secondary constructor and writeToParcel must keep the same field order, and
 * CREATOR lets the platform rebuild instances from a Parcel.
 */
package com.telvetia.mt.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class EmployeeDto(
    @SerializedName("id")
    val id: Int = 0,

    @SerializedName("name")
    val name: String = "",

    @SerializedName("position")
    val position: String = "",

    @SerializedName("deptName")
    val deptName: String = "",

    @SerializedName("pictureUrl")
    val pictureUrl: String = ""
) : Parcelable {
    /**
     * Reads in the order writeToParcel writes: id, name, position, deptName, pictureUrl. A null
     * string becomes "".
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    /**
     * Any added field must be written here and read in the constructor at the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(position)
        parcel.writeString(deptName)
        parcel.writeString(pictureUrl)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<EmployeeDto> {
        override fun createFromParcel(parcel: Parcel): EmployeeDto {
            return EmployeeDto(parcel)
        }

        override fun newArray(size: Int): Array<EmployeeDto?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Position is appended after a space when present, so "Ana" with "Lead" gives "Ana Lead".
     */
    val displayName: String
        get() = if (position.isEmpty()) name else "$name $position"
}
