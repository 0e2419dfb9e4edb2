/*
 * Fetches the server endpoint configuration and applies it to the app-wide ServerConfig. makeBody
 * sends a fixed JSON request. onReceive parses the OUT_JSON reply into Response and combines it
 * with the talk server address held in ServerPrefs. It then pushes all addresses, plus the video
 * conference host and port, into ServerConfig and logs them. Finally it posts the requester to the
 * handler, on success and on failure.
 */
package com.telvetia.mt.protocol.comm;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.protocol.COMMTasRequester;

import app.config2.ServerConfig;
import app.preferences.ServerPrefs;

import java.util.HashMap;
import java.util.Map;

import response.TasBeanHolder;

public class GETCONFIGRequester extends COMMTasRequester {
    private static final String TAG = GETCONFIGRequester.class.getSimpleName();
    public String id;
    public String pw;

    /**
     * Gson target for the OUT_JSON reply. Each field is bound to the JSON key of the same name,
     * and a key missing from the reply leaves the field at its Java default (null, 0 or false).
     */
    public class Response {
        @SerializedName("PushTasServerIP")
        public String PushTasServerIP;
        @SerializedName("PushTasServerPort")
        public int PushTasServerPort;
        @SerializedName("MqttIP")
        public String MqttIP;
        @SerializedName("MqttPort")
        public int MqttPort;
        @SerializedName("TdsIP")
        public String TdsIP;
        @SerializedName("TdsPort")
        public int TdsPort;
        @SerializedName("FileServicePublicIP")
        public String FileServicePublicIP;
        @SerializedName("FileServicePublicPort")
        public int FileServicePublicPort;
        @SerializedName("isEnabledFileDownload")
        public boolean isEnabledFileDownload;
        @SerializedName("isEnabledMcs")
        public boolean isEnabledMcs;
        @SerializedName("VideoConferenceIP")
        public String VideoConferenceIP;
        @SerializedName("VideoConferencePort")
        public int VideoConferencePort;
    }

    private Response responseData;

    public GETCONFIGRequester(Context context, Handler handler) {
        super(context, handler);
        mMessageId = "GETCONFIG";
    }

    @Override
    protected TasBean makeBody() {
        Map<String, String> map = new HashMap<>();
        // The request carries only type "1", so IN_JSON is the string {"type":"1"}.
        map.put("type", "1");

        TasBean body = new TasBean();
        body.setValue("IN_JSON", new Gson().toJson(map));
        return body;
    }

    @Override
    public void onReceive(TasBeanHolder holder) {
        super.onReceive(holder);

        if (isSuccess()) {
            responseData = new Gson().fromJson(holder.getCurrent().getValue("OUT_JSON", String.class), Response.class);

            // The reply carries no talk server address, so the values already stored in
            // ServerPrefs are read and passed along with the new ones.
            String talkIP = ServerPrefs.getTalkServerIp();
            int talkPort = ServerPrefs.getTalkServerPort();

            ServerConfig.applyServerInfo(talkIP, talkPort, responseData.PushTasServerIP, responseData.PushTasServerPort,
                                                                                    responseData.FileServicePublicIP, responseData.FileServicePublicPort,
                                                                                    responseData.MqttIP, responseData.MqttPort,
                                                                                    responseData.TdsIP, responseData.TdsPort);
            // The video conference endpoint is applied through its own setters rather than through
            // applyServerInfo.
            ServerConfig.setVcHost(responseData.VideoConferenceIP);
            ServerConfig.setVcPort(responseData.VideoConferencePort);
            ServerConfig.logServerInfo();
        } else { AppLogger.error(TAG, "GETCONFIGRequester ==> responseBody status : " + getStatus()); }

        if (mResultHandler != null) {
            // This message is sent on failure too, so the receiver must check isSuccess() on the
            // posted requester before using any configuration.
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12450, GETCONFIGRequester.this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }

    public void setLoginInfo(String id, String pw) {
        this.id = id;
        this.pw = pw;
    }
}
