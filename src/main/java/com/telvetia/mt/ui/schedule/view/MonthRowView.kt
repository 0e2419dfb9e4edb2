/*
 * Draws one week row of a month calendar as seven equal columns, each with a day number and a
 * stack of schedule bars. The days come by column index from the WeekDto in dataSource. onDraw
 * works in three steps: it lays out the cell rectangles and draws each day header, runs
 * drawCellItems without drawing to pick an item limit per column, then draws with those limits.
 * drawnRects holds state shared across cells: bars spanning several days are recorded there, so a
 * later cell can see that its "more" label spot is already covered. On ACTION_UP a touch is mapped
 * to a column index and reported through onDayClickListener.
 */
package com.telvetia.mt.ui.schedule.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import com.telvetia.mt.core.utils.AppLogger
import schedule.dto.DayDto
import schedule.dto.WeekDto
import util.DpUtil
import java.util.Calendar

/**
 * Month calendar day grid view
 */
class MonthRowView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        val TAG: String = MonthRowView::class.java.simpleName

        /**
         * Builds a new DayDto from the current Calendar on every read, with an empty schedule
         * list. Calendar.MONTH is passed unchanged, so the month is zero-based here.
         */
        private val todayDate: DayDto<*>
            get() {
                Calendar.getInstance().apply {
                    return DayDto(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DATE), mutableListOf())
                }
            }

        /**
         * Converts the dimension resource to whole pixels before setting textSize. The color is
         * resolved through ContextCompat. When align is null the Paint keeps its default
         * alignment.
         */
        private fun createTextPaint(context: Context, @DimenRes textSize: Int, @ColorRes color: Int, align: Paint.Align?): Paint {
            return Paint(Paint.ANTI_ALIAS_FLAG).also {
                val textSize = context.resources.getDimensionPixelSize(textSize)
                it.textSize = textSize.toFloat()
                it.color = ContextCompat.getColor(context, color)

                if (align != null) {
                    it. textAlign = align
                }
            }
        }

        private fun createNormalTextPaint(context: Context): Paint {
            return createTextPaint(context, 2131165267, 2131099800, Paint.Align.CENTER)
        }

        private fun createSelectedTextPaint(context: Context): Paint {
            return createTextPaint(context, 2131165267, 2131099801, Paint.Align.CENTER)
        }

        private fun createOtherMonthTextPaint(context: Context): Paint {
            return createTextPaint(context, 2131165270, 2131099808, Paint.Align.CENTER)
        }

        private fun createCirclePaint(context: Context): Paint {
            return Paint(Paint.ANTI_ALIAS_FLAG).also {
                it.color = ContextCompat.getColor(context, 2131099806)
            }
        }

        private fun createEventSelectedTextPaint(context: Context): Paint {
            return createTextPaint(context, 2131165270, 2131099807, Paint.Align.CENTER)
        }

        private fun createEventTextPaint(context: Context): Paint {
            return createTextPaint(context, 2131165267, 2131099803, Paint.Align.CENTER)
        }

        private fun createShapePaint(): Paint {
            return Paint(Paint.ANTI_ALIAS_FLAG)
        }

        private fun createLeftTextPaint(context: Context): Paint {
            return createTextPaint(context, 2131165269, 2131099805, Paint.Align.LEFT)
        }

        private fun createRightTextPaint(context: Context): Paint {
            return createTextPaint(context, 2131165269, 2131099804, Paint.Align.RIGHT)
        }

        private fun createBackgroundPaint(context: Context): Paint {
            return Paint(Paint.ANTI_ALIAS_FLAG).also {
                it.color = ContextCompat.getColor(context, 2131099809)
            }
        }
    }

    // The calendar rows styles
    private val normalDayTextPaint: Paint by lazy { createNormalTextPaint(context) }
    /**
     * Each paint is built on first access from the view's context. Some names differ from their
     * factories: defaultPaint comes from createEventSelectedTextPaint and todayTextPaint from
     * createEventTextPaint.
     */
    private val selectedDayTextPaint: Paint by lazy { createSelectedTextPaint(context) }
    private val otherMonthTextPaint: Paint by lazy { createOtherMonthTextPaint(context) }
    private val todayCirclePaint: Paint by lazy { createCirclePaint(context) }
    private val defaultPaint: Paint by lazy { createEventSelectedTextPaint(context) }
    private val todayTextPaint: Paint by lazy { createEventTextPaint(context) }
    private val smallLeftTextPaint: Paint by lazy { createLeftTextPaint(context) }
    private val smallRightTextPaint: Paint by lazy { createRightTextPaint(context) }
    private val shapePaint: Paint by lazy { createShapePaint() }
    private val cellBackgroundPaint: Paint by lazy { createBackgroundPaint(context) }

    /**
     * Width and height seen at the last updateCellRects call. onDraw compares them with the
     * current size to decide whether the cells must be rebuilt, and cachedHeight also feeds the
     * per-cell item limit.
     */
    private var cachedWidth = 0
    private var cachedHeight = 0
    /**
     * Seven column rectangles in view coordinates. A list index is the same index passed to
     * dataSource.getDay and to the click listener.
     */
    private val cellRects = mutableListOf<RectF>()
    /**
     * Bar rectangles recorded in view coordinates during a pass. A bar can reach into later
     * columns, so each cell tests its "more" label anchor point against this list.
     */
    private val drawnRects = mutableListOf<RectF>()
    private val textPadding = context.resources.getDimensionPixelSize(2131165266).toFloat()
    private val itemHeight = context.resources.getDimensionPixelSize(2131165268).toFloat()
    /**
     * Raw pixels rather than dp. It is used as the vertical gap between bars and as the right
     * inset of the "more" label.
     */
    private val itemGap = 5

    /**
     * Matched against days by dateKey. Setting it does not call invalidate, unlike selectable, so
     * the caller must request a redraw.
     */
    var selectedDate: DayDto<*>? = null
    var selectable: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Receives the column index 0–6. Whatever the lambda returns is ignored.
     */
    private var onDayClickListenerValue: ((Int) -> Any)? = null
    var onDayClickListener: ((Int) -> Any)?
        get() = onDayClickListenerValue
        set(value) {
            onDayClickListenerValue = value
        }

    var dataSource: WeekDto<*>? = null
        set(value) {
            field = value
            drawnRects.clear()
            invalidate()
        }

    /**
     * Inclusive bounds checked by isInRange. A null bound leaves that side open.
     */
    var minDate: DayDto<*>? = null
    var maxDate: DayDto<*>? = null

    /**
     * Captured once, on first use by this view, so a view that stays alive past midnight keeps the
     * earlier day.
     */
    private val todayDate : DayDto<*> by lazy { Companion.todayDate }

    /**
     * Splits the width into seven equal cells that each span the full height. For example, a width
     * of 700 gives cellW 100 and rectangles [0,100], [100,200] … [600,700].
     */
    private fun updateCellRects() {
        cachedWidth = width
        cachedHeight = height

        val cellW = width / 7.0f
        val cellH = height.toFloat()

        cellRects.clear()

        repeat(7) {
            val eachX = it * cellW

            cellRects.add(RectF(eachX, 0f, eachX + cellW, cellH))
        }
    }

    /**
     * Despite its name, this tests whether the day belongs to the row's month (same year and month
     * as dataSource), not whether it matches selectedDate. It requires dataSource to be non-null.
     */
    private fun isSelectedItem(dto: DayDto<*>): Boolean {
        return dataSource!!.yearValue == dto.yearValue && dataSource!!.monthValue == dto.monthValue
    }

    /**
     * Compares dateKey values, which are Strings, with < and >, so the ordering is lexicographic.
     * A day equal to either bound counts as in range.
     */
    private fun isInRange(dto: DayDto<*>): Boolean {
        if (minDate == null && maxDate == null) return true

        return when {
            minDate != null && dto.dateKey < minDate!!.dateKey -> false
            maxDate != null && dto.dateKey > maxDate!!.dateKey -> false
            else -> true
        }
    }

    private fun isSameAsSelected(day: DayDto<*>): Boolean {
        return selectedDate != null && selectedDate!!.dateKey == day.dateKey
    }

    /**
     * Priority runs top to bottom: today wins first. Next come marked days in range, which use the
     * selected paint in the row's month and otherMonthTextPaint otherwise. In-month, in-range days
     * use the selected paint on Sunday and the normal paint otherwise. Any remaining Sunday uses
     * otherMonthTextPaint, and everything else uses defaultPaint. For example, an unmarked Sunday
     * of the next month falls through to otherMonthTextPaint.
     */
    private fun choosePaint(dto: DayDto<*>, isToday: Boolean): Paint {
        val inRange = isInRange(dto)

        return when {
            isToday -> todayTextPaint
            dto.hasMarkedSchedule() && inRange -> when {
                isSelectedItem(dto) -> selectedDayTextPaint
                else -> otherMonthTextPaint
            }
            isSelectedItem(dto) && inRange -> if (dto.isSunday) selectedDayTextPaint else normalDayTextPaint
            dto.isSunday -> otherMonthTextPaint
            else -> defaultPaint
        }
    }

    /**
     * Drops one trailing character at a time until the rest plus ".." is strictly narrower than
     * maxWidth. For example, with text 120 px wide, maxWidth 100 and ".." 10 px, it trims until
     * the text measures under 90.
     */
    private fun ellipsize(text: String, maxWidth: Float, paint: Paint): String {
        val ellipsis = ".."
        val ellipsisWidth = paint.measureText(ellipsis)
        var source: String = text

        if (paint.measureText(source) > maxWidth) {
            while (true) {
                source = source.substring(0, source.length - 1)

                if (paint.measureText(source) + ellipsisWidth < maxWidth) {
                    source += ellipsis
                    break
                }
            }
        }

        return source
    }

    /**
     * Draws the header in a clipped canvas translated to the cell, then restores the canvas so the
     * bars are drawn in view coordinates and can extend past the cell into later columns.
     */
    private fun drawDayCell(day: DayDto<*>, canvas: Canvas, cellRect: RectF) {
        canvas.save()
        canvas.clipRect(cellRect)
        canvas.translate(cellRect.left, cellRect.top)

        val titlePaint = drawDayContent(canvas, -1, day, cellRect)

        canvas.restore()

        // Header height is the title text height plus textPadding above and below. For example,
        // ascent -30, descent 8 and padding 6 give 50; bars start at that y.
        val headerHeight = (titlePaint.descent() - titlePaint.ascent()) + (textPadding * 2)
        // Counts how many bar slots fit under the header. For example, a 200 px cell with a 50 px
        // header, itemHeight 20 and itemGap 5 gives 150 / 25 = 6.
        val limitItemCnt = ((cellRect.height() - headerHeight) / (itemHeight + itemGap)).toInt()
        val isAllDraw = limitItemCnt >= day.schedules.size
        val drawCnt = if (isAllDraw) day.schedules.size else limitItemCnt
        var nextTop = headerHeight

        for (idx in 0 until drawCnt) {
            val item = day.schedules[idx]
            // A visible item spans countDays(item) cells, so its bar's right edge is pushed that
            // many cell widths to the right.
            val continuousCnt = if (item.isVisibleItem) dataSource!!.countDays(item) else 1

            if (item.isVisibleItem) {
                AppLogger.error(TAG, "s=${item.title}, e=${item.subtitle}, continuousCount=${continuousCnt}")
            }

            val rect = RectF(cellRect.left + textPadding,
                nextTop,
                cellRect.left + (cellRect.width() * continuousCnt) - textPadding,
                nextTop + itemHeight)

            // Whenever not every item fits, the last slot is given to the "+N" label instead of a
            // bar.
            if ((!isAllDraw && idx == drawCnt - 1) ||
                (idx == limitItemCnt - 1 && item.isSelected)
            ) {
                val hasDraw = drawnRects.firstOrNull {
                    it.contains(cellRect.left + cellRect.width() - itemGap,
                        rect.centerY() + -smallLeftTextPaint.ascent() / 2)
                }

                if (hasDraw == null) {
                    // For example, 8 schedules with a limit of 6 give 3: the slot taken by the
                    // label plus the two items beyond it.
                    val hiddenCnt = day.schedules.size - limitItemCnt + 1

                    canvas.drawText(
                        context.getString(
                            2131951722, hiddenCnt),
                        cellRect.left + cellRect.width() - itemGap,
                        rect.centerY() + -smallLeftTextPaint.ascent() / 2,
                        smallRightTextPaint)
                }

                continue
            }

            nextTop += rect.height() + itemGap

            if (!item.isSelected && !item.isEmpty()) {
                smallLeftTextPaint.color = item.getTextColor(context)

                val rx = DpUtil.toDp(context, 2f)
                val ry = DpUtil.toDp(context, 2f)

                shapePaint.color = item.getBackgroundColor(context)

                canvas.drawRoundRect(
                    rect,
                    rx.toFloat(),
                    ry.toFloat(),
                    shapePaint
                )
                canvas.drawText(
                    ellipsize(
                        item.getLabel(context),
                        rect.width(),
                        smallLeftTextPaint
                    ),
                    cellRect.left + textPadding + itemGap,
                    rect.centerY() + -smallLeftTextPaint.ascent() / 2,
                    smallLeftTextPaint
                )

                drawnRects.add(rect)
            }
        }
    }

    /**
     * Uses the same layout as the drawing code. With isDraw false it only measures, although it
     * still records bars in drawnRects. It returns false when this cell's "more" label spot lies
     * inside an already recorded bar, which tells onDraw to lower the limit. Otherwise it returns
     * true.
     */
    private fun drawCellItems(canvas: Canvas, day: DayDto<*>, cellRect: RectF, translationY: Float, limitItemCnt: Int, isDraw:Boolean): Boolean {
        val isAllDraw = limitItemCnt >= day.schedules.size
        val drawCnt = if (isAllDraw) day.schedules.size else limitItemCnt
        var nextTop = translationY

        for (idx in 0 until drawCnt) {
            val item = day.schedules[idx]

            val continuousCnt = if (item.isVisibleItem) dataSource!!.countDays(item) else 1
            if (item.isVisibleItem) {
                AppLogger.error(TAG, "s=${item.title}, e=${item.subtitle}, continuousCount=${continuousCnt}")
            }

            val rect = RectF(cellRect.left + textPadding,
                nextTop,
                cellRect.left + (cellRect.width() * continuousCnt) - textPadding,
                nextTop + itemHeight)

            // 마지막 아이템이며 그 다음아이템이 남아있다면 더보기를 노출한 후 빠져나감
            if ((!isAllDraw && idx == drawCnt - 1) ||
                (!isAllDraw && idx == limitItemCnt - 1 && item.isSelected)
            ) {
                // 다른 곳에서 more 텍스트가 drawing 되었는지를 체크하고 없다면 all more(모든 일정을 보여주는)로 보여줌
                val hasDraw = drawnRects.firstOrNull {
                    it.contains(cellRect.left + cellRect.width() - itemGap,
                        rect.centerY() + -smallLeftTextPaint.ascent() / 2)
                }

                if (hasDraw != null) {
                    return false
                } else {
                    // Counts only non-empty schedules from this slot on. For example, [A, empty,
                    // B] gives 2.
                    val size = day.schedules.drop(idx).fold(0, { result, dto -> result + if (dto.isEmpty()) 0 else 1 })

                    AppLogger.error(TAG, "${day.dateKey}, isAllDraw=${isAllDraw}, limitItemCnt=${limitItemCnt}, size=${day.schedules.size}")

                    if (isDraw) {
                        canvas.drawText(
                            context.getString(2131951722, size),
                            cellRect.left + cellRect.width() - itemGap,
                            rect.centerY() + -smallLeftTextPaint.ascent() / 2,
                            smallRightTextPaint)
                    }
                }

                continue
            }

            // The position advances before the selected or empty check, so skipped entries still
            // keep their row.
            nextTop += rect.height() + itemGap

            // Selected or empty entries are neither drawn nor recorded in drawnRects.
            if (item.isSelected || item.isEmpty()) {
                val hasDraw = drawnRects.firstOrNull {
                    it.contains(cellRect.left + cellRect.width() - itemGap,
                        rect.centerY() + -smallLeftTextPaint.ascent() / 2)
                }

                // 이미 draw된 상태라면 더보기 텍스트를 위치시킬 영역이 사라진 것
                if (hasDraw == null) {
                    // This can only be reached when every item fits and the count equals the
                    // limit, so hiddenCnt comes out as 1. For example, 6 schedules with a limit of
                    // 6 give 6 - 6 + 1 = 1.
                    if (idx == drawCnt - 1 && idx == limitItemCnt - 1) {
                        val hiddenCnt = day.schedules.size - limitItemCnt + 1
                        AppLogger.error(TAG, "${day.dateKey}, isAllDraw=true, limitItemCnt=${limitItemCnt}, size=${day.schedules.size}")
                        if (isDraw) {
                            canvas.drawText(
                            context.getString(2131951722, hiddenCnt),
                            cellRect.left + cellRect.width() - itemGap,
                            rect.centerY() + -smallLeftTextPaint.ascent() / 2,
                            smallRightTextPaint)
                        }
                    }
                }

                continue
            }

            // The color is set in both passes; only the drawing pass uses it.
            smallLeftTextPaint.color = item.getTextColor(context)

            if (isDraw) {
                val rx = DpUtil.toDp(context, 2f)
                val ry = DpUtil.toDp(context, 2f)

                shapePaint.color = item.getBackgroundColor(context)
                canvas.drawRoundRect(
                    rect,
                    rx.toFloat(),
                    ry.toFloat(),
                    shapePaint
                )
                canvas.drawText(
                    ellipsize(
                        item.getLabel(context),
                        rect.width(),
                        smallLeftTextPaint
                    ),
                    cellRect.left + textPadding + itemGap,
                    rect.centerY() + -smallLeftTextPaint.ascent() / 2,
                    smallLeftTextPaint
                )
            }

            // Bars are recorded in both passes, so the measuring pass sees the same overlaps the
            // drawing pass will.
            drawnRects.add(rect)
        }

        return true
    }

    /**
     * The canvas arrives translated to the cell origin, so coordinates here are cell-local.
     * Today's highlight applies only when the view is not selectable.
     */
    private fun drawDayContent(canvas: Canvas, idx: Int, day: DayDto<*>, rect: RectF): Paint {
        val isToday =
            day.yearValue == todayDate.yearValue && day.monthValue == todayDate.monthValue && day.dayValue == todayDate.dayValue &&
                !selectable
        val titlePaint = choosePaint(day, isToday)
        val textHeight = (titlePaint.descent() - titlePaint.ascent())

        val extraPadding = ((textPadding / 3) * 2)

        // Mark the selected day
        if (selectable && isSelectedItem(day) && isSameAsSelected(day)) {
            // Draws the largest square-bounded oval, centered horizontally. For example, a 100×60
            // cell gives min 60 and an oval from x 20 to 80, y 0 to 60.
            val min = rect.width().coerceAtMost(rect.height())
            val oval = if (min < rect.width()) RectF((rect.width() - min) / 2.0f, 0f, (rect.width() - min) / 2.0f + min, min) else RectF(0f, 0f, min, min)

            canvas.drawOval(oval, cellBackgroundPaint)
        }

        // In selectable mode, days outside the current month are not drawn.
        if (selectable && !isSelectedItem(day)) {
            return titlePaint
        }

        // Paint circle for today's date
        if (isToday) {
            // The circle is the text height wide plus extraPadding on each side. For example,
            // textPadding 9 gives extraPadding 6 and a top of 3.
            val x = (textHeight / 2)
            val top = (textPadding / 3)
            val left = (rect.width() / 2.0f) - x - extraPadding
            val right = (rect.width() / 2.0f) + x + extraPadding
            val bottom = textHeight + (extraPadding * 2)
            val oval = RectF(left, top, right, bottom)

            canvas.drawOval(oval, todayCirclePaint)
        }

        if (selectable) {
            // Center the day of the month in the cell
            canvas.drawText(day.dayValue.toString(),
                rect.width() / 2.0f,
                (rect.height() / 2.0f) - (titlePaint.ascent() / 2) - (titlePaint.descent() / 2),
                titlePaint)
        } else {
            // Puts the baseline so that the top of the text sits textPadding below the top of the
            // cell.
            canvas.drawText(day.dayValue.toString(), rect.width() / 2.0f, -titlePaint.ascent() + textPadding, titlePaint)
        }

        return titlePaint
    }

    /**
     * ACTION_DOWN returns true so the view receives the matching ACTION_UP. An UP inside no cell,
     * and any other action such as a move, is still consumed. Only cancel and outside return
     * false.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Without data there is no day cell to hit
        if (dataSource == null) {
            return super.dispatchTouchEvent(event)
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                AppLogger.error(TAG, "ACTION_DOWN")
                return true
            }
            MotionEvent.ACTION_UP -> {
                AppLogger.error(TAG, "ACTION_UP")

                // cellRects is empty until the first onDraw, so an earlier tap reports nothing.
                cellRects.forEachIndexed { idx, cell ->
                    AppLogger.error(TAG, "forEachIndexed")

                    if (cell.contains(event.x, event.y)) {
                        AppLogger.error(TAG, "forEachIndexed find : $idx")

                        if (selectable) {
                            // In selectable mode only days of the row's month that are within
                            // minDate..maxDate fire the listener.
                            if (isSelectedItem(dataSource!!.getDay(idx)) && isInRange(dataSource!!.getDay(idx))) {
                                onDayClickListenerValue?.invoke(idx)
                            }
                        } else {
                            onDayClickListenerValue?.invoke(idx)
                        }

                        return true
                    }
                }

                return true
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                AppLogger.error(TAG, "ACTION_CANCEL")
                return false
            }
        }

        return true
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // Rebuilds the columns after a size change or before the first layout.
        if (cachedWidth != width || cachedHeight != height || cellRects.size == 0) {
            updateCellRects()
        }

        // After the loop this holds the paint of the last column, and its font metrics set
        // headerHeight for every column.
        var titlePaint = Paint()

        // Draw the day numbers

        if (dataSource != null) {
            cellRects.forEachIndexed { idx, cell ->
                if (dataSource!!.getDay(idx).dateKey == "20230624") {
                    AppLogger.error(TAG, "TEST")
                }

                canvas.save()
                canvas.clipRect(cell)
                canvas.translate(cell.left, cell.top)

                titlePaint = drawDayContent(canvas, idx, dataSource!!.getDay(idx), cell)

                canvas.restore()
            }

            // 타이틀 높이를 기반으로 해당 cell 최대 일정 노출 개수를..
            val headerHeight = (titlePaint.descent() - titlePaint.ascent()) + (textPadding * 2)
            // cachedHeight equals height here because updateCellRects has just run if the size
            // changed.
            val limitItemCnt = ((cachedHeight - headerHeight) / (itemHeight + itemGap)).toInt()
            // Maps a column index to the item limit chosen for that column in the measuring pass.
            val convert = mutableMapOf<Int, Int>()
            var localLimitItemCnt = limitItemCnt
            var idx = 0

            // Bars recorded by the previous frame are dropped before measuring again.
            drawnRects.clear()

            // drawn 맵을 작성
            while (true) {
                // A column whose schedules fit under the lowered limit restores the full limit, so
                // only crowded runs of columns lose slots.
                if (dataSource!!.getDay(idx).schedules.size <= localLimitItemCnt) {
                    localLimitItemCnt = limitItemCnt
                }

                // Measuring pass: isDraw is false, so nothing is painted, but bars are recorded in
                // drawnRects.
                if (drawCellItems(
                        canvas,
                        dataSource!!.getDay(idx),
                        cellRects[idx],
                        headerHeight,
                        localLimitItemCnt,
                        false
                    )
                ) {
                    convert[idx] = localLimitItemCnt
                    idx++

                    if (idx == cellRects.size) break
                } else {
                    // On a covered label spot, it steps back one column, empties drawnRects and
                    // retries with one fewer slot. For example, if column 2 fails with limit 6,
                    // column 1 is measured again with 5.
                    idx--
                    drawnRects.clear()
                    localLimitItemCnt--
                }
            }

            idx = 0

            // Drawing pass with the limits recorded in convert. drawnRects still holds the
            // measuring pass's bars when this pass starts.
            cellRects.forEach {
                drawCellItems(canvas, dataSource!!.getDay(idx), it, headerHeight, convert[idx]!!, true)

                idx++
            }
        }
    }
}
