/*
 * Lays out image attachments as a grid of tiles and clips the whole grid to rounded corners.
 * bindItems creates one RoundImageView per AttachFile, starts a thumbnail load for each, and
 * routes taps through the companion dispatchers, which read the current items list. Measuring and
 * layout both go through layoutChildren. It splits the child count into rows with computeRowCounts
 * and places each child using a fixed row height and spacing, and the height it returns becomes
 * the measured height. The key field decides whether a bind rebuilds the children or only swaps
 * the list.
 */
package com.telvetia.mt.utils.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.telvetia.mt.R
import com.telvetia.mt.constants.simpleNameOf
import com.telvetia.mt.core.utils.AppLogger as AppLog
import com.telvetia.mt.core.utils.BitmapUtils
import com.telvetia.mt.core.utils.FileUtils2
import com.telvetia.mt.dto.AttachFile
import com.telvetia.mt.ui.component.RoundImageView
import com.telvetia.mt.utils.img.ImageLoader
import java.io.File
import kotlin.math.ceil
import util.DpUtil

/**
 * 이미지 그리드 뷰
 *
 * 이미지 개수에 따라 동적으로 레이아웃 결정:
 * - 1개: 1×1 (전체 너비, 높이는 너비의 1/3)
 * - 2개: 2×1 (각 반 너비, 높이는 너비의 1/2)
 * - 3개: 3×1 (각 1/3 너비, 높이는 너비의 1/3)
 * - 4개: 2×2 (각 반 너비, 높이는 너비의 1/2)
 * - 5개 이상: 최대 3열로 나눠 배치 (높이는 너비의 1/3)
 */
class ImageGridView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The dispatchers index into this list when a tile is tapped, so it needs an entry for every
     * child index.
     */
    var items: List<AttachFile> = emptyList()

    /**
     * Identifies the bound set; bindItems rebuilds the children only when a different key arrives.
     */
    var key: String = ""

    /**
     * Gap between tiles in dp, converted to pixels in layoutChildren.
     */
    private val spacing = 2

    init {
        // Giving the ViewGroup a background, even a transparent one, makes the framework call
        // onDraw, where the rounded clip is set.
        setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * 아이템 개수에 따라 행별 컬럼 수 계산
     * ex) 7개 → [3, 2, 2]
     */
    private fun computeRowCounts(count: Int): List<Int> {
        val rows = mutableListOf<Int>()

        when {
            // 1-3개: 1행으로 표시
            count <= 3 -> rows.add(count)

            // 4개: 2×2 그리드
            count == 4 -> {
                rows.add(2)
                rows.add(2)
            }

            // 5개 이상: 3열 래핑, 남은 개수가 4개면 2+2로 나눔
            else -> {
                // The row count is count/3 rounded up. Each row takes 3, but a remaining 4 is
                // split into 2+2 so that no row holds a single tile. For example, 8 gives [3,3,2]
                // and 10 gives [3,3,2,2].
                val rowCount = ceil(count / 3.0).toInt()
                var remaining = count

                repeat(rowCount) {
                    val colsInRow = when {
                        remaining > 4 -> 3
                        remaining == 4 -> 2
                        remaining == 3 -> 3
                        remaining == 2 -> 2
                        else -> 0
                    }
                    rows.add(colsInRow)
                    remaining -= colsInRow
                }
            }
        }

        return rows
    }

    private fun loadThumbnail(view: ImageView, file: AttachFile) {

        // 썸네일 경로 우선, 없으면 원본 파일 경로 사용
        val thumbPath = if (!file.originThumb.isNullOrEmpty()) file.originThumb else file.filePath

        if (thumbPath.isNullOrEmpty()) {
            view.setImageResource(R.drawable.icon_file_unknown)

        } else if (thumbPath.startsWith("http", true)) {
            ImageLoader.createRequest()
                .withUrl(thumbPath)
                .withMaxSize(300)
                .load(object : ImageLoader.LoadCallback {
                    override fun onSuccess(bitmap: Bitmap) {
                        view.setImageBitmap(bitmap)
                    }

                    override fun onFailure() {
                        view.setImageResource(R.drawable.icon_file_unknown)
                    }
                })
        } else {

            // Only a lowercase "content:" prefix becomes a Uri; any other string is treated as a
            // file path.
            val source: Any = if (thumbPath.startsWith("content:")) Uri.parse(thumbPath) else File(thumbPath)

            Glide.with(context)
                .asBitmap()
                .load(source)
                .listener(object : RequestListener<Bitmap> {
                    override fun onResourceReady(
                        resource: Bitmap?,
                        model: Any?,
                        target: Target<Bitmap?>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide pass the bitmap on to the CustomTarget below.
                        return false // 성공 시 그대로 처리
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap?>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        view.setImageResource(R.drawable.icon_file_unknown)
                        // Returning true stops Glide from also calling the target's failure
                        // callback, so the icon set here stays.
                        return true // 실패를 직접 처리했으므로 true
                    }
                })
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // The bitmap goes through BitmapUtils.scaleBitmap with 500L before it is
                        // shown.
                        view.setImageBitmap(BitmapUtils.scaleBitmap(resource, 500L))
                    }

                    // The view keeps its last bitmap when the request is cleared.
                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }
    }

    fun bindItems(
        list: List<AttachFile>, key: String, clickListener: View.OnClickListener? = null,
        longClickListener: View.OnLongClickListener? = null
    ) {

        // Views, loaded thumbnails and the earlier listeners all stay, and the listeners passed to
        // this call are ignored. Taps still resolve against the new list, because the dispatchers
        // read items when the tap happens.
        if (this.key == key) {
            // 같은 키: 뷰는 그대로 두고 목록만 갱신
            this.items = list

        } else {
            this.key = key
            this.items = list

            // Tiles are rebuilt in list order, so each child's index equals its list index.
            this.removeAllViews()

            list.forEachIndexed { index, file ->

                AppLog.error(simpleNameOf(this), "setItems, tid=${file.tid}, thumb=${file.originThumb}")

                val iv = RoundImageView(context).apply {

                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                    scaleType = ImageView.ScaleType.CENTER_CROP

                    id = R.id.image_grid_image
                    // These are the initial tags; the dispatchers rewrite both from items just
                    // before each callback.
                    setTag(R.id.image_grid_file_index, index)
                    setTag(R.id.image_grid_file_item, file)

                    // GIFs are detected by originFileName, and GIF tiles get a white fill plus a
                    // badge.
                    if (FileUtils2.isGifFile(file.originFileName)) {
                        setFillColor(Color.parseColor("#FFFFFF"))
                    }

                    setBadgeVisible(FileUtils2.isGifFile(file.originFileName))

                    clickListener?.let { listener ->

                        setOnClickListener { v ->
                            dispatchClick(index, this@ImageGridView, listener, v)
                        }
                    }

                    longClickListener?.let { listener ->
                        setOnLongClickListener { v ->
                            dispatchLongClick(index, this@ImageGridView, listener, v)
                        }
                    }
                }

                // 이미지 로딩
                loadThumbnail(iv, file)

                addView(iv)
            }
        }
    }

    /** 레이아웃 계산 */
    private fun layoutChildren(): Int {
        // This is the width left for tiles after horizontal padding.
        val containerWidth = (measuredWidth - paddingLeft - paddingRight).toDouble()

        val rowCounts = computeRowCounts(childCount)

        val spacingPx = DpUtil.dpToPx(context, spacing).toDouble()

        var totalHeight = paddingTop
        var childIndex = 0
        // Two or four children get square-ish half-width rows; for example, a width of 300 gives
        // rows 150 tall, while any other count gives rows 100 tall.
        val fixedHeight = when (childCount) {
            2,
            4 -> (containerWidth / 2.0) // 2×1, 2×2 레이아웃은 너비의 1/2 높이
            else -> (containerWidth / 3.0) // 나머지는 너비의 1/3 높이
        }

        rowCounts.forEachIndexed { rowIndex, columnsInRow ->

            // 이 행의 각 자식 배치
            for (colIndex in 0 until columnsInRow) {

                // This relies on the row counts summing to childCount, which computeRowCounts
                // produces for any count.
                val childView = getChildAt(childIndex)
                childIndex++

                // 가로 사용 공간 계산
                val usableWidth = containerWidth - (columnsInRow - 1) * spacingPx
                // Example: with containerWidth 300, spacingPx 6 and three columns, the usable
                // width is 288 and tileWidth is 96. The third tile then runs from paddingLeft+204
                // to paddingLeft+300.
                val tileWidth = usableWidth / columnsInRow

                // 위치 계산 (간격 제외 위치에 간격을 더함)
                val tileLeft = colIndex * tileWidth
                val left = paddingLeft + tileLeft + colIndex * spacingPx
                val tileTop = rowIndex * fixedHeight
                // Rows stack by fixedHeight plus one spacing per earlier row. With fixedHeight 100
                // and spacing 6, row 1 starts at paddingTop+106.
                val top = paddingTop + tileTop + rowIndex * spacingPx
                val right = left + tileWidth
                val bottom = top + fixedHeight

                // Ends as the bottom edge of the last child, which with the bottom padding is the
                // grid's full height. With no children it stays at the top padding.
                totalHeight = bottom.toInt()

                // Bounds are truncated to Int. This runs during onMeasure as well as onLayout.
                childView.layout(left.toInt(), top.toInt(), right.toInt(), totalHeight)

                AppLog.error(
                    simpleNameOf(this),
                    "onLayout, rowIdx=$rowIndex, l=$tileLeft, t=$tileTop, w=$tileWidth, h=$fixedHeight, containerWidth=${containerWidth}"
                )
            }
        }

        // The returned value is the full grid height that onMeasure sets as the measured height.
        return totalHeight + paddingBottom
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {

        super.onDraw(canvas)

        val path = Path()
        val radius = DpUtil.dpToPx(context, 10).toFloat()

        // The rounded rectangle covers the view's full bounds with a 10dp corner radius.
        path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, Path.Direction.CW)

        // Children are drawn after onDraw in the same pass, so this clip rounds the corners of
        // every tile along with the grid.
        canvas.clipPath(path)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // FrameLayout places the children first, then layoutChildren overrides each position.
        super.onLayout(changed, l, t, r, b)
        layoutChildren()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super measures the children and settles the width. The height is then replaced by the
        // grid height, whatever the height spec asked for.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val totalHeight = layoutChildren()

        setMeasuredDimension(measuredWidth, totalHeight)
    }

    companion object {

        /**
         * Both tags are refreshed from items just before the caller's listener runs, so it sees
         * the current entry.
         */
        private fun dispatchClick(index: Int, view: ImageGridView, listener: OnClickListener, v: View) {

            v.setTag(R.id.image_grid_file_index, index)
            v.setTag(R.id.image_grid_file_item, view.items[index])

            listener.onClick(v)
        }

        private fun dispatchLongClick(index: Int, view: ImageGridView, listener: OnLongClickListener, v: View): Boolean {

            v.setTag(R.id.image_grid_file_index, index)
            v.setTag(R.id.image_grid_file_item, view.items[index])

            // The listener's result is returned as is, so it decides whether the long click is
            // consumed.
            return listener.onLongClick(v)
        }
    }
}
