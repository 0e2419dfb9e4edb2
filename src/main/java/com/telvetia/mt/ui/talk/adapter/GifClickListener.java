/*
 * Handles clicks on a stopped GIF emoticon. When the image's gif_playable tag is still the same
 * message object, it rebinds the item through TalkMessageAdapter and then runs the adapter's click
 * listener on the row.
 */
package com.telvetia.mt.ui.talk.adapter;

import android.view.View;

import com.telvetia.mt.R;

class GifClickListener implements View.OnClickListener {

    final GifLoadListener loadListener;

    GifClickListener(GifLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onClick(View v) {
        // The comparison is by reference, so a view recycled for another message ignores the tap.
        if (loadListener.imageView.getTag(R.string.gif_playable) == loadListener.message) {
            loadListener.imageView.setTag(2131952132, "N");

            TalkMessageAdapter.bindEmoticonItem(loadListener.adapter, loadListener.view,
                    loadListener.imageView, loadListener.emoticon,
                    loadListener.message, loadListener.position);

            TalkMessageAdapter.getClickListener(loadListener.adapter).onClick(loadListener.view);
        }
    }
}
