/*
 * Sends a pointer's position and appearance for one page of a meeting attachment and parses the
 * reply into PageAttachments. setPointer must be called before createExtraBean, which copies the
 * page location and the pointer's coordinates, color, size and shape into a JSON BODY under the
 * SEND_POIN message id. handleResponse runs the superclass processing first, then parses on
 * success and calls onFinished.
 */
package app.tds.message;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;

import java.util.HashMap;

import app.page.PageAttachments;
import app.page.PointerInfo;
import com.telvetia.mt.tds.protocol.StatusListener;
import com.telvetia.mt.tds.protocol.TdsProtocol;
import response.TasBeanHolder;

/**
 * Pointer 정보를 전송하는 프로토콜
 */
public class SendPointerProtocol extends TdsProtocol {

    private PageAttachments pageAttachments = null;
    private PointerInfo pointer;

    public SendPointerProtocol(StatusListener<SendPointerProtocol> listener) {
        super(listener);
    }

    @Override
    public String getMessageId() {
        return "SEND_POIN";
    }

    @Override
    public TasBean createExtraBean() {
        TasBean tasBean = new TasBean();

        HashMap<String, Object> bodyInfo = new HashMap<>();
        // The pointer is read directly, so calling createExtraBean before setPointer throws a
        // NullPointerException here.
        bodyInfo.put("mtngId", pointer.meetingId);
        bodyInfo.put("attcFileId", pointer.attachmentId);
        bodyInfo.put("page", pointer.pageNumber);

        bodyInfo.put("pointerX", pointer.pointerX);
        bodyInfo.put("pointerY", pointer.pointerY);
        bodyInfo.put("pointerColor", pointer.pointerColor);
        bodyInfo.put("pointerSize", pointer.pointerSize);
        bodyInfo.put("pointerShape", pointer.pointerShape);

        String jsonBody = new Gson().toJson(bodyInfo);
        tasBean.setValue("BODY", jsonBody);
        return tasBean;
    }

    @Override
    public void handleResponse(TasBeanHolder tasBeanHolder) {
        super.handleResponse(tasBeanHolder);

        // An exception from Gson parsing or from the listener is caught and only printed, so it
        // never reaches the caller; if parsing throws, onFinished is skipped for that reply.
        try {

            if (isSuccess()) {
                // pageAttachments stays null unless the call succeeded.
                pageAttachments = new Gson().fromJson(getBody(), PageAttachments.class);
            }

            if (statusListener != null) {
                statusListener.onFinished(this);
            }
        } catch (Exception re) {
            re.printStackTrace();
        }
    }

    public PageAttachments getResponse() { return pageAttachments; }
    public void setPointer(PointerInfo point) {
        this.pointer = point;
    }
}
