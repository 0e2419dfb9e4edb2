/*
 * Glide listener for GIF emoticons that holds a row's adapter, views, emoticon, message and
 * position. On a successful load it installs a GifClickListener that reads this captured state.
 */
package com.telvetia.mt.ui.talk.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.emoticon.Emoticon;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.telvetia.mt.dto.database.TalkMessage;

class GifLoadListener implements RequestListener<GifDrawable> {

    final TalkMessageAdapter adapter;
    final ImageView imageView;
    final TalkMessage message;
    final View view;
    final Emoticon emoticon;
    final int position;

    GifLoadListener(TalkMessageAdapter adapter, ImageView imageView, TalkMessage message, View view,
                    Emoticon emoticon, int position) {
        this.adapter = adapter;
        this.imageView = imageView;
        this.message = message;
        this.view = view;
        this.emoticon = emoticon;
        this.position = position;
    }

    @Override
    public boolean onResourceReady(GifDrawable resource, Object model,
                                   Target<GifDrawable> target,
                                   DataSource dataSource, boolean isFirstResource) {

        // Limits playback to four loops and stops the drawable when it is delivered.
        resource.setLoopCount(4);
        resource.stop();

        imageView.setOnClickListener(new GifClickListener(this));

        // Returning false lets Glide go on to put the drawable on its target as usual.
        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                Target<GifDrawable> target, boolean isFirstResource) {
        // On failure no click listener is installed, and returning false leaves error handling to
        // Glide.
        return false;
    }
}
