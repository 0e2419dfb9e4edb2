/*
 * Builds a TDS login request and turns its reply into a HostStatus. setLoginParams must be called
 * before createExtraBean, which puts the user identifier, meeting id, host flag and Wi-Fi MAC into
 * a JSON string stored as the BODY value of the TDSLOGIN0 message. handleResponse first runs the
 * superclass processing, then parses the body only on success and reports the outcome to the
 * listener.
 */
package app.tds.message;

import android.text.TextUtils;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;

import java.util.HashMap;

import app.page.HostStatus;
import com.telvetia.mt.tds.protocol.StatusListener;
import com.telvetia.mt.tds.protocol.TdsProtocol;
import response.TasBeanHolder;

/**
 * TDS 로그인 프로토콜
 */
public class LoginProtocol extends TdsProtocol {

    private int userIdentifier;
    private int meetingId;
    private boolean isHost;
    private String wifiMac;

    private HostStatus hostStatus = null;

    public LoginProtocol(StatusListener<LoginProtocol> listener) {
        super(listener);
    }

    @Override
    public String getMessageId() {
        return "TDSLOGIN0";
    }

    @Override
    public TasBean createExtraBean() {
        TasBean tasBean = new TasBean();

        HashMap<String, Object> bodyInfo = new HashMap<>();
        bodyInfo.put("userIdnfr", userIdentifier);
        bodyInfo.put("mtngId", meetingId);
        // The host flag is sent as an integer, so true becomes 1 and false becomes 0, not a JSON
        // boolean.
        bodyInfo.put("isHost", isHost ? 1 : 0);
        bodyInfo.put("WIFI_MAC", wifiMac);

        String jsonBody = new Gson().toJson(bodyInfo);
        tasBean.setValue("BODY", jsonBody);
        return tasBean;
    }

    @Override
    public void handleResponse(TasBeanHolder tasBeanHolder) {
        super.handleResponse(tasBeanHolder);

        /**
         * response를 생성하고 Gson을 통해 반환된 Json을 클래스에 매핑함
         */
        if (isSuccess()) {
            hostStatus = new Gson().fromJson(getBody(), HostStatus.class);
        }

        /**
         * statusListener에 결과를 전달함, 응답이 없거나 오류 메시지가 있으면 -1 상태로 알림
         */
        if (null != statusListener) {
            // TextUtils.isEmpty treats a null errorMessage the same as an empty one, so a reply
            // without that field counts as a successful login.
            if(null != hostStatus && TextUtils.isEmpty(hostStatus.errorMessage))
                statusListener.onFinished(this);
            else
                statusListener.onStatusChanged(this, -1);
        }
    }

    public HostStatus getResponse() { return hostStatus; }
    public void setLoginParams(int userIdentifier, int meetingId, boolean isHost, String wifimac) {
        this.userIdentifier = userIdentifier;
        this.meetingId = meetingId;
        this.isHost = isHost;
        this.wifiMac = wifimac;
    }
}
