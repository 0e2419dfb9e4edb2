/*
 * Pairs a user id with a date held as text, using the JSON keys userId and date.
 */
package com.telvetia.mt.dto;

import com.google.gson.annotations.SerializedName;

public class UserDate {
    @SerializedName("userId")
    public int userId;

    @SerializedName("date")
    public String date;
}
