/*
 * RecyclerView adapter that renders ProfileInfo rows and reads the TalkMessage in each entry's
 * type field for the sender's name and picture. onCreateViewHolder inflates the row views, and
 * each holder resolves them once. onBindViewHolder fills the title, message and time text from the
 * ProfileInfo fields and tags the row container with its ProfileInfo. Taps go to the listener
 * given at construction, which can read the tapped entry from the view's tag.
 */
package com.telvetia.mt.ui.talk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.emoticon.EmoticonManager;
import com.telvetia.mt.R;
import com.telvetia.mt.constants.ImageUtilKt;
import com.telvetia.mt.dto.ProfileInfo;
import com.telvetia.mt.dto.database.TalkMessage;

import java.util.List;

public class SenderTalkListAdapter extends RecyclerView.Adapter<SenderTalkListAdapter.SenderTalkViewHolder> {

    private static final String TAG = "g";

    private EmoticonManager emojiParser = EmoticonManager.getInstance();

    private Context context;

    private List<ProfileInfo> items;

    private View.OnClickListener clickListener;

    class SenderTalkViewHolder extends RecyclerView.ViewHolder {

        View rootView;

        /** 보낸 사람 이름 */
        TextView senderText;

        TextView titleText;

        TextView messageText;

        TextView timeText;

        ImageView iconView;

        public SenderTalkViewHolder(View view) {
            super(view);
            // The row container found here receives the tag and the click listener, so taps
            // outside it are not reported.
            this.rootView = view.findViewById(2131363052);
            this.senderText = view.findViewById(2131363470);
            this.titleText = view.findViewById(2131363480);
            this.messageText = view.findViewById(R.id.chat_message);
            this.timeText = view.findViewById(R.id.chat_time);
            this.iconView = view.findViewById(R.id.chat_icon);
        }
    }

    public SenderTalkListAdapter(Context context, List<ProfileInfo> items, View.OnClickListener click) {
        this.context = context;
        this.items = items;
        this.clickListener = click;
    }

    @Override
    public void onBindViewHolder(@NonNull SenderTalkViewHolder holder, int position) {
        ProfileInfo profile;
        TalkMessage message;

        // A failed lookup, such as a position out of range, binds nothing and leaves the holder
        // showing what it last held.
        try {
            profile = items.get(position);
            message = profile.type;
        } catch (Exception e) {
            return;
        }

        holder.titleText.setText(profile.title);
        // The message line shows profile.imageUrl and the time line shows profile.subtitle.
        holder.messageText.setText(profile.imageUrl);
        holder.timeText.setText(profile.subtitle);

        // The sender name and picture come from senderInfo; without it they are reset to defaults.
        if (message.senderInfo != null) {
            holder.senderText.setText(message.senderInfo.getName());
            String pictureUrl = message.senderInfo.getPictureUrl();
            ImageUtilKt.updateRowImageAsync(holder.iconView, pictureUrl, R.drawable.profile_default);
        } else {
            holder.senderText.setText("");
            ImageUtilKt.updateRowImageAsync(holder.iconView, null, R.drawable.profile_default);
        }

        // The tag is set here so the callback can get the ProfileInfo through v.getTag().
        holder.rootView.setTag(profile);
        holder.rootView.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                // Checked when tapped, so with a null listener taps do nothing.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    @NonNull
    @Override
    public SenderTalkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent without attaching lets RecyclerView add the view itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(context).inflate(2131558773, parent, false);

        return new SenderTalkViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        if (items != null) {
            return items.size();
        }

        return 0;
    }
}
