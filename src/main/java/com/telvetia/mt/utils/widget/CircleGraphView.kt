/*
 * Draws a circular progress ring: a pie sector sweeps clockwise from 12 o'clock with a round dot
 * at each end, is tinted through an image or a solid colour, sits over a scaled background image,
 * and has its middle covered by a white disc so only a ring shows. setProgress writes the target
 * angle into graphData and, when animating, starts an AnimationThread that grows drawAngle over
 * 500 ms and posts invalidate to the main looper. onDraw reads graphData on every frame. The
 * bitmaps are created lazily from width and height on first use, so they take the size the view
 * has at its first draw.
 */
package com.telvetia.mt.utils.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator

import com.telvetia.meettalk.R
import com.telvetia.mt.core.utils.AppLogger

import kotlin.math.cos
import kotlin.math.sin

@SuppressLint("Recycle", "CustomViewStyleable")
class CircleGraphView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr : Int = 0) : View(context, attrs, defStyleAttr) {
    companion object {
        val TAG = CircleGraphView::class.java.simpleName
    }

    private val graphImageRes: Int
    private val graphColor: Int
    /**
     * When the attribute is absent this defaults to 10 px; onDraw halves it to get the end-dot
     * radius.
     */
    private val ringWidth: Float
    private val roundCapPaint: Paint by lazy { createRoundCapPaint() }
    private val whitePaint: Paint by lazy { createWhitePaint() }
    private val redPaint: Paint by lazy { createRedPaint() }
    private val xferPaint: Paint by lazy { createXferPaint() }
    val plainPaint: Paint by lazy { createPaint() }
    /**
     * Offscreen layer reused and cleared on every frame; it is not recreated if the view is
     * resized later.
     */
    val canvasBitmap: Bitmap by lazy { createCanvasBitmap() }
    val graphBitmap: Bitmap by lazy { createGraphBitmap() }
    val backgroundBitmap: Bitmap by lazy { createBackgroundBitmap() }
    private var animationThread: AnimationThread? = null
    /**
     * Shared between the main thread (setProgress, onDraw) and AnimationThread.
     */
    private val graphData = GraphData()

    init {
        context.obtainStyledAttributes(attrs, R.styleable.CircleGraphAttr).apply {
            graphImageRes = getResourceId(R.styleable.CircleGraphAttr_graphImage, R.drawable.ic_user_picture_glass_default)
            // White is the fallback, and it also makes createGraphBitmap use the image instead of
            // a solid fill.
            graphColor = if (hasValue(R.styleable.CircleGraphAttr_graphColor)) getColor(R.styleable.CircleGraphAttr_graphColor, Color.WHITE) else Color.WHITE
            ringWidth = getDimension(R.styleable.CircleGraphAttr_ringWidth, 10f)

            AppLogger.error(TAG, "init, graphImage=$graphImageRes, graphColor=$graphColor")
            recycle()
        }
    }

    /**
     * Clamps progress to total and maps it to degrees, e.g. 30 of 120 gives angleEnd 90. A running
     * thread is interrupted before a new one starts; with animate false, the next redraw shows the
     * full angleEnd.
     */
    fun setProgress(total: Int, progress: Int, animate: Boolean = true) {
        val progress = if (progress > total) total else progress

        graphData.isInit = true
        graphData.isAnimation = animate
        graphData.angleStart = 0f
        graphData.angleEnd = (progress.toFloat() / total) * 360f
        graphData.drawAngle = 0f

        if(animationThread != null) {
            animationThread?.interrupt()
        }

        if(animate) {
            animationThread = AnimationThread(500f, System.currentTimeMillis().toString())
            animationThread?.start()
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(rootCanvas: Canvas) {
        // Nothing is drawn until setProgress has been called.
        if (!graphData.isInit) return

        val ringWidth = this.ringWidth / 2
        val canvas = Canvas(canvasBitmap)

        // The layer keeps its pixels between frames, so it must be cleared before drawing.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        // Canvas angles start at 3 o'clock, so subtracting 90 starts the sweep at 12 o'clock.
        val startAngle = graphData.angleStart - 90
        val sweepAngle = if (graphData.isAnimation) graphData.drawAngle else graphData.angleEnd

        // useCenter true draws a filled wedge inside a square of side width, centred on the view.
        canvas.drawArc(RectF(
            width / 2 - ((width / 2)).toFloat(), height / 2 - ((width / 2)).toFloat(),
            width / 2 + ((width / 2)).toFloat(), height / 2 + ((width / 2)).toFloat()),
            startAngle + 0f, sweepAngle - 0f, true, roundCapPaint)

        // Centre line of the ring, e.g. width 200 and ringWidth 10 give 100 - 5 = 95.
        val radius = ((width / 2) - ringWidth).toInt().toFloat()
        // degrees to radians, with pi taken as 3.14
        val startRad = (-(startAngle * 0.017444445f)).toDouble()

        // Negating the angle and subtracting sin turn canvas degrees into screen points:
        // startAngle -90 gives cos≈0 and sin≈1, so the dot sits at the top.
        canvas.drawCircle((width / 2) + cos(startRad).toFloat() * radius, (height / 2) - sin(startRad).toFloat() * radius, ringWidth, redPaint)

        // End dot at sweepAngle - 90, which matches the wedge end because setProgress sets
        // angleStart to 0.
        val endRad = (-((sweepAngle - 90) * 0.017444445f)).toDouble()

        canvas.drawCircle((width / 2) + cos(endRad).toFloat() * radius, (height / 2) - sin(endRad).toFloat() * radius, ringWidth, redPaint)
        // SRC_IN keeps graphBitmap pixels only where the wedge and dots were drawn, which colours
        // them.
        canvas.drawBitmap(graphBitmap, 0f, 0f, xferPaint)

        rootCanvas.apply {
            // The local ringWidth is already halved, so the background is inset by a quarter of
            // the full ring width.
            drawBitmap(
                backgroundBitmap, Rect(0, 0, backgroundBitmap.width, backgroundBitmap.height),
                RectF(ringWidth / 2, ringWidth / 2, (backgroundBitmap.width) - (ringWidth / 2), (backgroundBitmap.height) - (ringWidth / 2)),
                whitePaint)

            drawBitmap(canvasBitmap, 0f, 0f, plainPaint)

            // Radius 95 - 5 = 90 against the wedge's outer 100 leaves a visible ring 10 px wide.
            drawCircle((width / 2).toFloat(), (height / 2).toFloat(), radius - ringWidth, whitePaint)
        }
    }

    private fun createRoundCapPaint(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            strokeWidth = 1f
            color = Color.RED

            strokeCap = Paint.Cap.ROUND
        }
    }

    private fun createWhitePaint(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            strokeWidth = 1f
            color = Color.WHITE
        }
    }

    private fun createRedPaint(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            strokeWidth = 1f
            color = Color.RED
        }
    }

    private fun createXferPaint(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        }
    }

    private fun createPaint(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG)
    }

    private fun createCanvasBitmap(): Bitmap {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    }

    private fun createGraphBitmap(): Bitmap {
        return if (graphColor == Color.WHITE) {
            Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.resources, graphImageRes), width, height, true)
        } else {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
                val canvas = Canvas(this)
                canvas.drawColor(graphColor)
            }
        }
    }

    private fun createBackgroundBitmap(): Bitmap {
        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.resources, R.drawable.ic_line), width, height, true)
    }

    inner class AnimationThread(private val duration: Float, private val tag: String) : Thread() {
        private var startTime: Long = 0
        private val handler = Handler(context.mainLooper)
        private val interpolator = AccelerateInterpolator(1.2F)

        /**
         * The start time is recorded here for the elapsed-time calculation in run.
         */
        override fun start() {
            super.start()

            startTime = System.currentTimeMillis()
        }

        override fun run() {
            while(true) {
                val elapsedTime = System.currentTimeMillis() - startTime
                // Fraction of the duration, e.g. 250 ms / 500 = 0.5.
                val time = elapsedTime.toFloat() / duration
                // Clearing isAnimation makes onDraw use angleEnd exactly for the final frame.
                if(time >= 1.0F) {
                    graphData.isAnimation = false
                    handler.post {
                        this@CircleGraphView.invalidate()
                    }
                    break;
                }
                // AccelerateInterpolator(1.2) returns time^2.4, so 0.5 gives about 0.19 and a 90°
                // target draws about 17°.
                val it = interpolator.getInterpolation(time)
                graphData.drawAngle = graphData.angleEnd * it

                if(isInterrupted) {
                    graphData.isAnimation = false
                    handler.post {
                        this@CircleGraphView.invalidate()
                    }
                }

                // invalidate must run on the main thread, so it is posted through the main-looper
                // handler.
                handler.post {
                    this@CircleGraphView.invalidate()
                }

                // An interrupt during sleep throws here, which ends the loop after one last
                // redraw.
                try {
                    sleep(1)
                } catch (e: InterruptedException) {
                    graphData.isAnimation = false
                    handler.post {
                        this@CircleGraphView.invalidate()
                    }

                    break;
                }
            }
        }
    }

    /**
     * setProgress overwrites the -1 defaults before any drawing happens.
     */
    data class GraphData(
        var isInit: Boolean = false,
        var isAnimation : Boolean = false,
        var animationTag : String = "",
        var angleStart: Float = -1f,
        var angleEnd: Float = -1f,
        var drawAngle: Float = -1F)
}
