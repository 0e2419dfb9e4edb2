/*
 * View model for one letter thread: the detail row, the sender, the receivers, the cc list and the
 * attachments, plus two text helpers for list display. getDeletedMessageText derives and caches
 * text for letters of type 1001 and 300, and getRecipientSummary joins the receiver and cc display
 * names.
 */
package app.letter.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telvetia.mt.R;
import com.telvetia.mt.dto.database.NotificationPayload;

import java.util.ArrayList;
import java.util.List;

public class ThreadSummary {
    public LetterDetail thread;
    public Recipient sender;
    public List<Recipient> receivers = new ArrayList<>();
    public List<Recipient> ccList = new ArrayList<>();
    public List<Attachment> attachments;
    private String cachedText;

    public String getDeletedMessageText(Context context){
        if (thread == null) return "";
        if (!(thread.type == 1001 || thread.type == 300)) return "";
        // Only a non-empty result is effectively cached. An empty string fails this check, so a
        // type 300 letter with an unrecognized payload is parsed again on every call.
        if (TextUtils.isEmpty(cachedText)) {
            if (thread.type == 1001) {
                cachedText = thread.content;
            }else if(thread.type == 300) {
                try {
                    // A null or malformed payload, or a null getType(), throws inside the try, and
                    // the catch turns that into an empty string.
                    NotificationPayload payload = new Gson().fromJson(thread.content, NotificationPayload.class);
                    if (payload.getType().equals("TALK_DEL")) {
                        cachedText = String.format(context.getString(R.string.mask_del_quit_msg), payload.getName());
                    } else if (payload.getType().equals("TALK_DEL_MGR")) {
                        cachedText = context.getString(R.string.mask_del_mngr_contents);

                    } else {
                        cachedText = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    cachedText = "";
                }
            }else{
                cachedText = "";
            }
        }
        return cachedText;
    }

    // 수신자와 참조자를 합쳐 최대 50명까지 표시
    public String getRecipientSummary(){
        List<Recipient> recipients = new ArrayList<>();
        if(receivers != null) recipients.addAll(receivers);
        if(ccList != null) recipients.addAll(ccList);
        StringBuilder sb = new StringBuilder();
        // Receivers come before cc entries, and the loop stops after 50 names. For example, 60
        // recipients give 50 names and 49 commas, with no space after each comma.
        for (int i = 0; i < recipients.size(); i++) {
            if(i >= 50){
                break;
            }
            Recipient recipient = recipients.get(i);
            if (sb.length() != 0) {
                sb.append(",");
            }
            sb.append(recipient.getDisplayName());
        }
        return sb.toString();
    }
}
