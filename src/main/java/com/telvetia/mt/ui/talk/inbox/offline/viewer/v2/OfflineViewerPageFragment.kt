/*
 * Shows one attachment page inside the offline viewer pager. onCreateView resolves the attachment
 * from the shared adapter or else from the arguments. onViewCreated then runs updateLayout, which
 * hides every panel and hands off to one show routine picked by content type or file name. Those
 * routines either fill a static icon panel or start an asynchronous load whose callbacks swap the
 * progress, image and error views. Taps reach the parent only when it is an InboxPageFragment, and
 * the parent can call updateDownloadIndicator whenever this page has a view.
 */
package com.telvetia.mt.ui.talk.inbox.offline.viewer.v2

import android.graphics.Bitmap
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.MainLayoutBinding
import com.telvetia.mt.constants.simpleNameOf
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.core.utils.FileUtils2
import com.telvetia.mt.dto.AttachFile
import com.telvetia.mt.dto.database.TalkMessage
import com.telvetia.mt.ui.AbstractTMTFragmentV2
import com.telvetia.mt.ui.mediabox.component.ImageZoomHelper
import com.telvetia.mt.utils.FileUtils2 as FileTypeUtils
import com.telvetia.mt.utils.img.ImageLoader
import java.util.Locale

// The default gives the no-argument constructor the fragment system rebuilds a page with (a turned device, a
// restarted process); such a copy has no adapter and shows the item its arguments carry.
class OfflineViewerPageFragment(val adapter: InboxPageFragment.PageAdapter? = null) : AbstractTMTFragmentV2() {

    /**
     * Set in onCreateView; because it is lateinit, any use before then throws, which is why
     * updateDownloadIndicator checks for a view first.
     */
    private lateinit var binding: MainLayoutBinding
    /**
     * Resolved once per view creation and left null if neither source supplies it, in which case
     * updateLayout hides all panels and returns. The show routines and tap handlers use !! and
     * rely on that early return.
     */
    private var item: AttachFile? = null
    /**
     * Lazy, so the arguments are read on first use rather than at construction; requireArguments
     * throws if no arguments were set, and a missing key yields 0.
     */
    val position by lazy { requireArguments().getInt("VIEW_PAGE_POSITION", 0) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MainLayoutBinding.inflate(inflater, container, false)
        // The adapter wins when present; a page rebuilt without an adapter falls back to the
        // parcelable stored in its arguments.
        item = adapter?.getItemAt(position) ?: requireArguments().getParcelable("VIEW_PAGE_ITEM")
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateLayout()
    }

    /**
     * PANEL ONE : File 종류에 따른 Icon & File Name 표시
     * PANEL TWO : 이미지 표시
     * PANEL THREE : Icon 표시
     * IMAGE FOUR : 에러 발생시 표시
     * IMAGE FIVE : 섬네일 표시
     * IMAGE SIX : 기본 섬네일 표시
     * PROGRESS : 로딩 표시
     */
    private fun updateLayout() {
        // A local copy lets Kotlin smart-cast to non-null, which it cannot do for the mutable
        // property.
        var item = item
        if (item == null) {
            AppLogger.error(simpleNameOf(this), "updateLayout, item is null, pos : $position")
            binding.panelThree.visibility = View.GONE
            binding.panelOne.visibility = View.GONE
            binding.panelTwo.visibility = View.GONE
            binding.overlayLayout.visibility = View.GONE
            return
        }

        // Listeners are attached only after the null check, so the item!! inside openItemInParent
        // holds whenever one of these fires.
        binding.imageOne.setOnClickListener {
            openItemInParent()
        }
        binding.imageThree.setOnClickListener {
            openItemInParent()
        }
        binding.imageFive.setOnClickListener {
            openItemInParent()
        }
        binding.imageSix.setOnClickListener {
            openItemInParent()
        }

        // All four panels and the spinner start hidden, and each show routine turns on only its
        // own views.
        binding.panelThree.visibility = View.GONE
        binding.panelOne.visibility = View.GONE
        binding.panelTwo.visibility = View.GONE
        binding.overlayLayout.visibility = View.GONE
        binding.progressIndicator.visibility = View.GONE

        // Checked in order with an early return. For example, contentType 3 or 4 goes to
        // showFileIcon.
        if (item.contentType.toInt() == 1) {
            showImageThumb()
            return
        }
        if (item.contentType.toInt() == 2) {
            showDocumentIcon()
            return
        }
        if (item.contentType.toInt() == 3) {
            showFileIcon()
            return
        }
        if (item.contentType.toInt() == 4) {
            showFileIcon()
            return
        }
        // The name-based checks run only when contentType is outside 1 to 4. Document names get
        // the file icon panel, media names get the document icon panel, and a name neither check
        // accepts falls through to loadImage.
        if (FileUtils2.isDocumentFile(item.originFileName)) {
            showFileIcon()
            return
        }
        if (FileUtils2.isMediaFile(item.originFileName)) {
            showDocumentIcon()
            return
        } else {
            loadImage()
        }
    }

    /**
     *  =========================================== PANEL Show Action ===============================================
     */
    private fun showImageThumb() {
        val item = item!!
        binding.overlayLayout.visibility = View.VISIBLE
        val originThumb = item.originThumb
        // A null or empty thumbnail URL shows the default thumbnail imageSix and starts no load.
        if(originThumb.isNullOrEmpty()) {
            binding.imageSix.visibility = View.VISIBLE
            binding.imageFive.visibility = View.GONE
            binding.progressIndicator.visibility = View.GONE
            return
        }
        binding.imageSix.visibility = View.GONE
        binding.imageFive.visibility = View.VISIBLE
        binding.progressIndicator.visibility = View.VISIBLE

        // The spinner stays visible until one of the two callbacks hides it.
        ImageLoader.createRequest()
            .withUrl(item.originThumb)
            .load(object : ImageLoader.LoadCallback {
                override fun onFailure() {
                    // Inside the callback, this is the anonymous object, so the log tag is that
                    // object's class name rather than the fragment's.
                    AppLogger.error(simpleNameOf(this), "onLoadFailed, pos : $position")
                    binding.progressIndicator.visibility = View.GONE
                    binding.imageFive.visibility = View.GONE
                    binding.imageSix.visibility = View.VISIBLE
                }

                override fun onSuccess(bitmap: Bitmap) {
                    AppLogger.error(simpleNameOf(this), "onResourceReady, pos : $position")
                    binding.progressIndicator.visibility = View.GONE
                    binding.imageFive.setImageBitmap(bitmap)
                    binding.imageFive.visibility = View.VISIBLE
                    // post defers attaching the zoom helper until after this callback returns, by
                    // way of the view's message queue. A tap on the zoomed thumbnail opens the
                    // item, the same as the other tap handlers.
                    binding.imageFive.post {
                        ImageZoomHelper(binding.imageFive, false, true).apply {
                            setOnViewTapListener { _, _, _ ->
                                openItemInParent()
                            }
                        }.attach()
                    }
                    binding.imageSix.visibility = View.GONE
                }
            })
    }

    private fun loadImage() {
        val item = item!!
        binding.panelTwo.visibility = View.VISIBLE
        binding.imageTwo.visibility = View.VISIBLE
        binding.imageFour.visibility = View.GONE
        binding.progressIndicator.visibility = View.VISIBLE

        // Read here so that both failure callbacks can size the error image from it.
        val displayMetrics: DisplayMetrics = this.resources.displayMetrics
        // The suffix check ignores case, so "clip.GIF" takes the Glide GIF path, while every other
        // name is loaded as a bitmap through ImageLoader.
        if (item.originFileName.endsWith("gif", true)) {
            Glide.with(requireContext())
                .asGif()
                .load(ImageLoader.getInstance(mContext).buildGlideUrl(item.filePath))
                .listener(object : RequestListener<GifDrawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<GifDrawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        binding.progressIndicator.visibility = View.GONE
                        binding.imageTwo.visibility = View.GONE
                        binding.imageFour.visibility = View.VISIBLE
                        val imgDetailErrorParam = binding.imageFour.layoutParams
                        // The error image height is half the screen width; on a screen 1080 px
                        // wide that is 540 px.
                        imgDetailErrorParam.height = displayMetrics.widthPixels / 2
                        binding.imageFour.layoutParams = imgDetailErrorParam
                        // Returning false lets Glide carry on with its own failure handling for
                        // the target.
                        return false
                    }

                    override fun onResourceReady(
                        resource: GifDrawable?,
                        model: Any?,
                        target: Target<GifDrawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        binding.progressIndicator.visibility = View.GONE
                        ImageZoomHelper(binding.imageTwo, false, true).apply {
                            setOnViewTapListener { _, _, _ ->
                                closeParentViewer()
                            }
                        }.attach()
                        // Returning false lets Glide put the GifDrawable into imageTwo itself. On
                        // this full image, a tap toggles the parent's bar instead of opening the
                        // item.
                        return false
                    }
                }).into(binding.imageTwo)
        } else {
            // Loads the full file at filePath, not the thumbnail URL that showImageThumb uses, and
            // passes 3072 to withMaxSize.
            ImageLoader.createRequest()
                .withMaxSize(3072)
                .withUrl(item.filePath)
                .load(object : ImageLoader.LoadCallback {
                    override fun onFailure() {
                        AppLogger.error(simpleNameOf(this), "onLoadFailed, pos : $position")
                        binding.progressIndicator.visibility = View.GONE
                        binding.imageTwo.visibility = View.GONE
                        binding.imageFour.visibility = View.VISIBLE
                        val imgDetailErrorParam = binding.imageFour.layoutParams
                        imgDetailErrorParam.height = displayMetrics.widthPixels / 2
                        binding.imageFour.layoutParams = imgDetailErrorParam
                    }

                    override fun onSuccess(bitmap: Bitmap) {
                        AppLogger.error(simpleNameOf(this), "onResourceReady, pos : $position")
                        binding.progressIndicator.visibility = View.GONE
                        binding.imageTwo.setImageBitmap(bitmap)
                        binding.imageTwo.post {
                            ImageZoomHelper(binding.imageTwo, false, true).apply {
                                setOnViewTapListener { _, _, _ ->
                                    closeParentViewer()
                                }
                            }.attach()
                        }
                    }
                })
        }
    }

    private fun showDocumentIcon() {
        binding.panelThree.visibility = View.VISIBLE
        binding.labelThree.visibility = View.GONE
        // The file name label is shown only when messageSubType is 40; otherwise it stays GONE.
        if (item!!.messageSubType == 40) {
            binding.labelThree.visibility = View.VISIBLE
            binding.labelThree.text = item!!.originFileName
        }
        // The drawable is chosen by contentType: 1 gives the video drawable and any other value
        // gives the voice drawable.
        binding.imageThree.setImageResource(
            if (1 == item!!.contentType.toInt())
                R.drawable.bg_message_video
            else
                R.drawable.bg_message_voice
        )
    }

    private fun closeParentViewer() {
        val parent = parentFragment
        // With any other parent, or none, the tap does nothing.
        if (parent is InboxPageFragment) {
            parent.toggleBar()
        }
    }

    private fun openItemInParent() {
        val parent = parentFragment
        if (parent is InboxPageFragment) {
            parent.openItem(item!!)
        }
    }

    private fun showFileIcon() {
        binding.panelOne.visibility = View.VISIBLE
        val item = item!!
        val name = item.originFileName
        // Uppercased with the default locale, so if getExtension returns "pdf" the key is "PDF".
        // The colour and icon then come from the aliased utils FileUtils2, not the core one used
        // for the type checks.
        val ext = FileUtils2.getExtension(name).uppercase(Locale.getDefault())
        binding.labelTwo.text = name
        binding.panelOne.setBackgroundColor(FileTypeUtils.getFileColor(mContext, ext))
        binding.imageOne.setImageResource(FileTypeUtils.getFileIconSmallRes(mContext, ext))
    }

    /**
     * Public entry point that callers may invoke at any time; it returns early when there is no
     * view, because binding is only valid while a view exists.
     */
    fun updateDownloadIndicator() {
        if (view == null) return
        if (item!!.attachStatus == TalkMessage.DownloadState.DOWNLOADING) {
            binding.progressIndicator.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the spinner's space in the layout, whereas updateLayout hides it
            // with GONE.
            binding.progressIndicator.visibility = View.INVISIBLE
        }
    }
}
