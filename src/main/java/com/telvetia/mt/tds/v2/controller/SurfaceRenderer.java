/*
 * Runs a per-vsync loop on Choreographer. Each frame while running, it either draws the painter
 * into a cleared, locked canvas of the surface holder or calls painter.draw(null), then counts the
 * frame and reposts itself. start sets the holder and painter and posts the first callback. stop
 * clears running and both references, so the next callback ends the loop. Frames per wall-clock
 * second are kept for getLastFps.
 */
package com.telvetia.mt.tds.v2.controller;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.Choreographer;
import android.view.SurfaceHolder;

import app.view.Renderable;

import com.telvetia.mt.core.utils.AppLogger;

public class SurfaceRenderer {
    private final static String TAG = "b";
    private boolean running = false;
    private Renderable painter;
    private SurfaceHolder surfaceHolder;
    private FrameStats stats = new FrameStats();
    private Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        private long frameTime = 0;

        @Override
        public void doFrame(long frame_time) {
            frameTime = frame_time;

            // The loop continues only by reposting, so once running is false no further frame is
            // scheduled.
            if (running) {
                // When the painter is not ready, draw is called with null instead of locking a
                // canvas.
                if (painter.isReady()) {
                    drawToSurface();
                } else if (painter != null) {
                    painter.draw(null);
                }

                countFrame();

                Choreographer.getInstance().postFrameCallback(this);
            }
        }
    };

    private void drawToSurface() {
        Canvas canvas = null;
        try {
            if (surfaceHolder != null) {
                // API 27 and above locks a hardware-accelerated canvas; older versions use the
                // software lock.
                if (Build.VERSION.SDK_INT >= 27) {
                    canvas = surfaceHolder.lockHardwareCanvas();
                } else {
                    canvas = surfaceHolder.lockCanvas(null);
                }
            }
            if (canvas != null) {
                // Clears to transparent each frame so the previous frame's pixels do not remain
                // under the new drawing.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                if (painter != null) {
                    painter.draw(canvas);
                }
            }
        } catch (IllegalArgumentException e) {
            AppLogger.error(TAG, "run, IllegalArgumentException," + e.getMessage());
        } catch (Exception e) {
            AppLogger.error(TAG, "run, Exception", e);
        } finally {
            try {
                // Posts only while the surface is still valid; exceptions from unlocking are
                // swallowed.
                if (surfaceHolder != null && surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid())
                    surfaceHolder.unlockCanvasAndPost(canvas);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * The first call starts counting. When the second changes, the finished count moves to
     * previousFrames, for example 58 frames in second 100 followed by a frame in second 101 gives
     * previousFrames 58 and frames 1.
     */
    private void countFrame() {
        if (this.stats.second <= 0) {
            this.stats.second = System.currentTimeMillis() / 1000;
            this.stats.frames = 0;
        } else if (this.stats.second != (System.currentTimeMillis() / 1000)) {
            this.stats.second = System.currentTimeMillis() / 1000;
            this.stats.previousFrames = this.stats.frames;
            this.stats.frames = 0;
        }
        this.stats.frames++;
    }

    /**
     * Returns the last completed second's count, 0 until a full second has been counted.
     */
    public int getLastFps() {
        return this.stats.previousFrames;
    }


    public void start(SurfaceHolder surfaceHolder, Renderable renderer) {
        this.running = true;
        this.surfaceHolder = surfaceHolder;
        this.painter = renderer;
        Choreographer.getInstance().postFrameCallback(frameCallback);
    }

    /**
     * The posted callback is not removed; its next doFrame sees running false and does not repost.
     */
    public void stop() {
        this.running = false;
        this.surfaceHolder = null;
        this.painter = null;
    }

    /**
     * second -1 marks that counting has not started; previousFrames holds the last full second's
     * frame count.
     */
    class FrameStats {
        long second = -1;
        int frames = -1;
        int previousFrames = 0;
    }
}
