/*
 * Supplies one thumbnail per attachment to the strip, loading originThumb or, when that is null or
 * empty, filePath through ImageLoader. An ImageView's tag holds the url it was last asked to show;
 * a load starts only when the url changes, and a callback writes its result only if the tag still
 * matches, so a reused view never takes an image meant for another position.
 */
package com.telvetia.mt.ui.talk.inbox.offline.viewer.v2

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import com.telvetia.mt.R
import com.telvetia.mt.constants.simpleNameOf
import com.telvetia.mt.core.utils.AppLogger as AppLog
import com.telvetia.mt.core.utils.BitmapUtils
import com.telvetia.mt.dto.AttachFile
import com.telvetia.mt.utils.img.ImageLoader

class ThumbnailAdapter(
    val context: Context,
    val items: List<AttachFile>,
    val inflater: LayoutInflater = LayoutInflater.from(context),
) : BaseAdapter() {
    /**
     * Holds the url it was created for and compares it with the view's current tag before writing,
     * so a late result for an older url is dropped.
     */
    class ThumbnailLoadCallback(
        private val position: Int,
        private val url: String,
        private val imageView: ImageView,
    ) : ImageLoader.LoadCallback {
        override fun onSuccess(bitmap: Bitmap) {
            AppLog.error(simpleNameOf(this), "onResourceReady, pos : $position")
            if (url == imageView.tag) {
                imageView.setImageBitmap(BitmapUtils.scaleBitmap(bitmap, 1024L))
            }
        }

        override fun onFailure() {
            AppLog.error(simpleNameOf(this), "onLoadFailed, pos : $position")
            if (url == imageView.tag) {
                imageView.setImageResource(2131232000)
            }
        }
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): AttachFile = items[position]

    /**
     * Every row reports id 0; the strip identifies files by position.
     */
    override fun getItemId(position: Int): Long = 0

    /**
     * setupThumbGallery compares this tid with the new group's tid; an empty list gives -1.
     */
    fun getFirstId(): Int {
        if (items.isNotEmpty()) {
            return items[0].tid
        }

        return -1
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup?,
    ): View {
        val view = convertView ?: inflater.inflate(2131558498, null)

        val item = getItem(position)
        val imageView = view.findViewById<ImageView>(R.id.ivInboxViewerThumbnail)
        val url =
            if (item.originThumb.isNullOrEmpty()) {
                item.filePath
            } else {
                item.originThumb
            }

        // A reused view that already shows this url keeps its image, and no new request is made.
        if (url != imageView.tag) {
            imageView.tag = url
            ImageLoader
                .createRequest()
                .withUrl(url)
                .load(ThumbnailLoadCallback(position, url, imageView))
        }

        return view
    }
}
