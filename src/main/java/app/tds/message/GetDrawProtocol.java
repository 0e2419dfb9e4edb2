package app.tds.message;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;

import java.util.HashMap;

import app.page.PageAttachments;
import com.telvetia.mt.tds.protocol.StatusListener;
import com.telvetia.mt.tds.protocol.TdsProtocol;
import response.TasBeanHolder;

/**
 * 페이지 그림 정보 조회 프로토콜
 */
public class GetDrawProtocol extends TdsProtocol {

    private int meetingId;
    private int attachmentFileId;
    private int page;

    private PageAttachments pageAttachments = null;

    public GetDrawProtocol(StatusListener<GetDrawProtocol> listener) {
        super(listener);
    }

    @Override
    public String getMessageId() {
        return "GETSYDRAW";
    }

    @Override
    public TasBean createExtraBean() {
        TasBean tasBean = new TasBean();

        HashMap<String, Object> bodyInfo = new HashMap<>();
        // These keys are the wire names the server reads from the BODY JSON.
        bodyInfo.put("mtngId", meetingId);
        bodyInfo.put("attcFileId", attachmentFileId);
        bodyInfo.put("page", page);

        //  json tasbean
        String jsonBody = new Gson().toJson(bodyInfo);
        tasBean.setValue("BODY", jsonBody);
        return tasBean;
    }

    @Override
    public void handleResponse(TasBeanHolder tasBeanHolder) {
        /**
         * 상속받은 함수를 호출하고 호출된 클래스에서 처리된 결과를 사용함
         */
        super.handleResponse(tasBeanHolder);

        // pageAttachments is assigned only on success, so getResponse() can be null after onFinished;
        // callers must check it.
        if (isSuccess()) {
            /**
             * response를 생성하고 Gson을 통해 반환된 Json을 클래스에 매핑함
             */
             pageAttachments = new Gson().fromJson(getBody(), PageAttachments.class);
        }

        /**
         * statusListener에 결과를 전달함
         */
        if (null != statusListener) {
            statusListener.onFinished(this);
        }
    }

    public PageAttachments getResponse() { return pageAttachments; }
    /**
     * Must be called before createExtraBean runs; fields never set go out as 0.
     */
    public void setRequestParams(int meetingId, int attachmentFileId, int page) {
        this.meetingId = meetingId;
        this.attachmentFileId = attachmentFileId;
        this.page = page;
    }
}
