/*
 * Sends a TDS logout request whose JSON BODY carries only the device's Wi-Fi MAC under the
 * TDSLOGOUT message id. setWifiMac supplies the value before createExtraBean serializes it, and
 * handleResponse notifies the listener once the reply has passed through the superclass
 * processing.
 */
package app.tds.message;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;

import java.util.HashMap;

import com.telvetia.mt.tds.protocol.StatusListener;
import com.telvetia.mt.tds.protocol.TdsProtocol;
import response.TasBeanHolder;

/**
 * Tds Logout protocol
 */
public class LogoutProtocol extends TdsProtocol {

    private String wifiMac;

    public LogoutProtocol(final StatusListener<LogoutProtocol> listener) {
        super(listener);
    }

    @Override
    public String getMessageId() {
        return "TDSLOGOUT";
    }

    @Override
    public TasBean createExtraBean() {
        TasBean tasBean = new TasBean();

        HashMap<String, Object> bodyInfo = new HashMap<>();
        bodyInfo.put("WIFI_MAC", wifiMac);

        //  json tasbean
        String jsonBody = new Gson().toJson(bodyInfo);
        tasBean.setValue("BODY", jsonBody);
        return tasBean;
    }

    @Override
    public void handleResponse(final TasBeanHolder receivedTasBean) {
        // Response 검사
        super.handleResponse(receivedTasBean);

        if(isSuccess()) {

        }

        // Listener 호출
        if(null != statusListener) {
            // onFinished is called whether or not isSuccess is true, so the listener must check
            // the outcome itself.
            statusListener.onFinished(this);
        }
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }
}
