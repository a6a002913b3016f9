/*
 * Darkens everything outside the camera framing rectangle taken from the CameraManager singleton,
 * keeps a 30-pixel band moving inside that rectangle, and rotates batches of candidate result
 * points between frames. Detection code feeds points in through addPossibleResultPoint. Each
 * onDraw moves the current batch into lastPossibleResultPoints and starts a fresh set, so a batch
 * is held for exactly one further frame. Each draw ends by scheduling a repaint of just the frame
 * area after ANIMATION_DELAY, which keeps the drawing loop running.
 */
package com.obdevo.nortavel.zxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.obdevo.nortavel.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the scan line animation.
 *
 */
public final class ViewfinderView extends View {

    /**
     * Milliseconds between the self-scheduled repaints at the end of onDraw.
     */
    private static final long ANIMATION_DELAY = 100L;
    
    /**
     * Top y of the 30-pixel scan band; zero means not yet placed, so the first draw moves it to
     * frame.top.
     */
    private int slideTop; 
    /**
     * Shared by every step of onDraw, so each step sets the color and alpha it needs before
     * drawing.
     */
    private Paint paint = new Paint();
    private Bitmap resultBitmap;
    private int maskColor;
    private int resultPointColor;
    /**
     * Points collected since the last draw; onDraw replaces it with a new set instead of clearing
     * it, because the old instance becomes lastPossibleResultPoints.
     */
    private Collection<ResultPoint> possibleResultPoints = new HashSet<ResultPoint>(5);
    /**
     * Batch from the previous draw, or null when that draw found no points.
     */
    private Collection<ResultPoint> lastPossibleResultPoints;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Invalidating is what triggers the next onDraw after the bitmap is dropped.
     */
    public final void clearResultBitmap() {
        this.resultBitmap = null;
        this.invalidate();
    }

    /**
     * Adds to whichever set is current at the time of the call; onDraw may swap that set out at
     * any frame.
     */
    public final void addPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);
    }
    
    @Override
    public final void onDraw(Canvas canvas) {
        // Null means there is no framing area yet; nothing is drawn and no repaint is scheduled,
        // so the loop only resumes when something else invalidates the view.
        Rect frame = CameraManager.get().getFramingRect();
        if (frame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(this.maskColor);
        // The four rects cover the top band, the left and right strips, and the bottom band. With
        // frame (100,200,500,600), the strips end at x 100 and start at x 501, so columns 100 to
        // 500 and rows 200 to 600 stay unmasked.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);

            int w = 0,
                h = 0;
            canvas.drawRect(frame.left - w, frame.top + h, frame.left, frame.top, paint);
            canvas.drawRect(frame.left - w, frame.top, frame.left + h, frame.top, paint);
            canvas.drawRect(frame.right, frame.top + h, frame.right + w, frame.top, paint);
            canvas.drawRect(frame.right, frame.top, frame.right + w, frame.top + h, paint);
            canvas.drawRect(frame.left - w, frame.bottom - h, frame.left, frame.bottom, paint);
            canvas.drawRect(frame.left - w, frame.bottom, frame.left + h, frame.bottom, paint);
            canvas.drawRect(frame.right, frame.bottom - h, frame.right + w, frame.bottom, paint);
            canvas.drawRect(frame.right, frame.bottom, frame.right + w, frame.bottom - h, paint);
            //画我们的扫描线
            slideTop = slideTop == 0? frame.top : slideTop;
            // Wraps the band back to the top so it never extends past the frame: with top 200 and
            // bottom 600, slideTop 570 resets to 200.
            slideTop = slideTop >= (frame.bottom - 30)? frame.top : slideTop;
            canvas.drawBitmap(null, null, new Rect(frame.left, slideTop, frame.right, slideTop + 30), paint);
            // Snapshots both fields so that the swap below cannot change which set counts as the
            // previous batch.
            Collection<ResultPoint> currentPossible = possibleResultPoints;
            Collection<ResultPoint> currentLast = lastPossibleResultPoints;
            // An empty batch forgets the previous one; otherwise the current batch becomes the
            // previous one and a new set collects further points.
            if (currentPossible.isEmpty()) {
          	  this.lastPossibleResultPoints = null;
            } else {
          	  possibleResultPoints = new HashSet<ResultPoint>(5);
          	  lastPossibleResultPoints = currentPossible;
          	  paint.setAlpha(255);
          	  paint.setColor(resultPointColor);
            }
            // The previous batch uses half alpha (127 of 255), while the current batch above uses
            // full alpha.
            if (currentLast != null) {
            	paint.setAlpha(127);
          	  paint.setColor(resultPointColor);
            }
        // Request another update at the animation interval, but only repaint the laser line,
        // not the entire viewfinder mask.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
