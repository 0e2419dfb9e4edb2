/*
 * Shows attached files as rows under a header bar with a "(n/10)" counter. items holds the data
 * and layoutLeft holds one row per item: setItems and addItems rebuild every row, while a row's
 * delete button removes that row and its item. mode decides which controls show: EDIT shows the
 * add button and delete buttons, VIEW_LIST and VIEW_LIST_CLICK hide them and let btnNext fold the
 * rows open or shut, and VIEW_NO_LIST hides the list. Only VIEW_LIST_CLICK reports row taps
 * through itemClickListener. Rows read mode when they are built, so set mode before adding items.
 */
package com.telvetia.mt.utils.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.net.toUri
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.ToolbarBinding
import com.telvetia.meettalk.databinding.ToolbarButtonsBinding
import com.telvetia.mt.core.utils.BitmapUtils
import com.telvetia.mt.core.utils.FileUtils2
import com.telvetia.mt.dto.AttachFile
import com.telvetia.mt.utils.img.ImageLoader
import java.io.File

@SuppressLint("Recycle", "CustomViewStyleable")
class CommonWriteFileLayout @JvmOverloads constructor(context: Context,
                                                      val attributes: AttributeSet? = null,
                                                      defStyleAttr: Int = 0) : LinearLayout(context, attributes, defStyleAttr) {
    enum class ViewMode {
        EDIT,
        VIEW_LIST,
        VIEW_LIST_CLICK,
        VIEW_NO_LIST
    }

    /**
     * After refreshViews, the order of items matches the order of rows in layoutLeft.
     */
    val items = mutableListOf<AttachFile>()

    /**
     * Every assignment, even of the same value, reapplies visibility to the bar and to existing
     * rows.
     */
    var mode = ViewMode.EDIT
        set(value) {
            field = value

            updateModeViews()
        }

    /**
     * The first access inflates the bar and adds it as this layout's child. init touches it
     * through updateCount, so the bar exists from construction on.
     */
    private val binding: ToolbarButtonsBinding by lazy {
        createBinding(context, this)
    }

    val attachedItems: List<AttachFile> get() = items

    var itemClickListener: ((Int) -> Unit)? = null

    init {
        // At this point no rows exist, so the counter starts as "(0/10)".
        updateCount()
        updateModeViews()
    }

    /**
     * The new items are appended, but every row is rebuilt, old ones included.
     */
    fun addItems(list: List<AttachFile>) {
        items.addAll(list)

        refreshViews()
    }

    fun setItems(list: List<AttachFile>) {
        items.clear()
        items.addAll(list)

        refreshViews()
    }

    /**
     * The add action is wired to the bar's btnBack, which only EDIT mode shows.
     */
    fun setOnAddClickListener(listener: View.OnClickListener) {
        binding.btnBack.setOnClickListener {
            listener.onClick(it)
        }
    }

    fun setOnDoneListener(listener: () -> Unit) {
        binding.layoutRight.setOnClickListener {
            listener.invoke()
        }
    }

    private fun refreshViews() {
        // btnNext follows emptiness only in the two list modes; EDIT and VIEW_NO_LIST keep btnNext
        // hidden.
        if(mode == ViewMode.VIEW_LIST || mode == ViewMode.VIEW_LIST_CLICK) {
            binding.btnNext.visibility = if(items.isEmpty()) View.GONE else View.VISIBLE
        }

        val target = binding.layoutLeft
        val inflater = LayoutInflater.from(context)
        // Old rows are cleared first, or each refresh would add a second copy of every row.
        target.removeAllViews()
        items.forEach {
            target.addView(createItemView(inflater, it) { v, fn ->
                target.removeView(v)

                // Removes the first element of items equal to fn, so the list stays in step with
                // the rows.
                items.remove(fn)

                // The counter reads childCount, so it follows the rows: with 3 rows, one delete
                // shows "(2/10)".
                updateCount()
            })
        }

        updateCount()
    }

    /**
     * 현재상태에 따라 뷰초기화
     */
    private fun updateModeViews() {
        when(mode) {
            ViewMode.VIEW_LIST, ViewMode.VIEW_LIST_CLICK -> {
                // 상세보기
                binding.btnBack.visibility = INVISIBLE
                // A tag of "down" means folded. The tag starts as null, so the list starts open,
                // and the fold state survives mode changes.
                binding.layoutLeft.visibility = if (binding.btnNext.tag == "down") GONE else VISIBLE
                binding.btnNext.visibility = if (items.isEmpty()) GONE else VISIBLE
                binding.btnNext.setOnClickListener {
                    // Example: the first tap sees null, sets "down" and hides the rows; the next
                    // tap sets "up" and shows them again.
                    if (binding.btnNext.tag == "down") {
                        binding.btnNext.tag = "up"

                        binding.layoutLeft.visibility = VISIBLE
                    } else {
                        binding.btnNext.tag = "down"

                        binding.layoutLeft.visibility = GONE
                    }
                }

                val size = binding.layoutLeft.childCount

                for (i in 0 until size) {
                    // Rows built earlier still keep their delete buttons, so each row's
                    // remove_button is hidden here; the safe call skips rows without one.
                    binding.layoutLeft.getChildAt(i).findViewById<View>(R.id.remove_button)?.visibility = GONE
                }
            }

            ViewMode.VIEW_NO_LIST -> {
                binding.btnBack.visibility = INVISIBLE
                binding.layoutLeft.visibility = View.GONE
                binding.btnNext.visibility = View.GONE
            }

            else -> {
                // 편집
                binding.btnBack.visibility = VISIBLE
                binding.layoutLeft.visibility = View.VISIBLE
                binding.btnNext.visibility = View.GONE

                val size = binding.layoutLeft.childCount

                for (i in 0 until size) {
                    binding.layoutLeft.getChildAt(i).findViewById<View>(R.id.remove_button)?.visibility = View.VISIBLE
                }
            }
        }
    }


    @SuppressLint("SetTextI18n")
    private fun updateCount() {
        // Example: with 4 rows the title reads "(4/10)".
        binding.textTitle.text = "(${binding.layoutLeft.childCount}/10)"
    }

    /**
     * 아이템 추가시 상세화면 구성
     */
    private fun createItemView(inflater: LayoutInflater, item: AttachFile, onDelete: (v: View, fn: AttachFile) -> Unit): View {
        // Inflated without a parent; refreshViews adds the returned header layout to layoutLeft.
        val itemBinding = ToolbarBinding.inflate(inflater, null, false)
        // The tag keeps the item this row shows.
        itemBinding.headerLayout.tag = item

        itemBinding.headerLayout.setBackgroundColor(Color.WHITE)
        itemBinding.subtitleView.text = com.telvetia.mt.core.utils.FileUtils2.formatSize(item.fileSize.toLong())
        itemBinding.titleView.text = item.originFileName
        // Whether the delete button shows is fixed by mode when the row is built.
        itemBinding.backButton.visibility = if (mode == ViewMode.EDIT) VISIBLE else GONE
        itemBinding.backButton.setOnClickListener {
            onDelete(itemBinding.headerLayout, item)
        }

        itemBinding.iconView.visibility = if(mode == ViewMode.VIEW_LIST_CLICK) View.VISIBLE else View.GONE

        itemBinding.headerLayout.setOnClickListener {
            if(mode == ViewMode.VIEW_LIST_CLICK) {
                // The position is looked up at tap time, so earlier deletions are counted.
                itemClickListener?.invoke(items.indexOf(item))
            }
        }

        // 이미지 파일정보를 처리한다.
        if (FileUtils2.isImageFile(item.originFileName)) {
            // A remote URL wins and loads in the background at most 500 in size, with the generic
            // file icon if loading fails.
            if (!TextUtils.isEmpty(item.pcDownUrl)) {
                val url = item.pcDownUrl

                ImageLoader.createRequest()
                    .withUrl(url)
                    .withMaxSize(500)
                    .load(object : ImageLoader.LoadCallback {
                        override fun onSuccess(bitmap: Bitmap) {
                            itemBinding.avatarView.setImageBitmap(bitmap)
                        }
                        override fun onFailure() {
                            itemBinding.avatarView.setImageResource(R.drawable.ic_file_etc_larg)
                        }
                    })
            }
            else {
                if (item.filePath.startsWith("content://")) {
                    var bm = BitmapUtils.getThumbnail(context, item.filePath.toUri())

                    itemBinding.avatarView.setImageBitmap(bm)
                }
                else {
                    var bm = BitmapUtils.getThumbnail(context,
                        File(item.filePath).toUri())

                    itemBinding.avatarView.setImageBitmap(bm)
                }
            }
        }
        else {
            // Non-image files get an icon chosen from the file name.
            itemBinding.avatarView.setImageResource(com.telvetia.mt.utils.FileUtils2.getFileIconByName(item.originFileName))
        }

        return itemBinding.headerLayout
    }

    private fun createBinding(context: Context, container: CommonWriteFileLayout): ToolbarButtonsBinding {
        val inflater = LayoutInflater.from(context)

        // The container is passed for layout parameters, but attaching is false, so the next line
        // adds the bar itself.
        val binding = ToolbarButtonsBinding.inflate(inflater, container, false)

        container.addView(binding.root)

        return binding
    }

}
