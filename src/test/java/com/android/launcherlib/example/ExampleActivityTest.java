/*
 * Runs ExampleActivity end to end: a helper presses, waits out the long press so the drag starts,
 * then moves and releases, and the tests check where the first label ends up. One drop lands on a
 * vacant cell and moves the label; the other follows filling the page, so the drop is refused and
 * the label stays.
 */
package com.android.launcherlib.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.launcherlib.CellLayoutLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {
    
    private final ExampleActivity mActivity =
            Robolectric.buildActivity(ExampleActivity.class).setup().get();
    
    @Test
    public void dragMovesItemToVacantCell() {
        CellLayoutLibrary page = mActivity.currentPage();
        // The first label sits in cell (0, 0), and the press at (30, 40) falls inside it.
        View item = page.getChildAt(0);
        
        drag(30, 40, 130, 240);
        
        // (130, 240) maps to cell (1, 2), vacant since the labels are on the diagonal, so the
        // label now starts 80 across and 165 down, and (0, 0) is freed.
        assertSame(page, item.getParent());
        assertEquals(80, item.getLeft());
        assertEquals(165, item.getTop());
        assertEquals(80, item.getWidth());
        assertTrue(page.isOccupied(1, 2));
        assertFalse(page.isOccupied(0, 0));
    }
    
    @Test
    public void dropOnFullPageLeavesItem() {
        CellLayoutLibrary page = mActivity.currentPage();
        View item = page.getChildAt(0);
        // Each vacant cell gets a plain view, 16 beside the four labels, for 20 children in all.
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 5; y++) {
                if (!page.isOccupied(x, y)) {
                    mActivity.mWorkspace.addItemToWorkspace(new View(mActivity), x, y);
                }
            }
        }
        
        drag(30, 40, 130, 240);
        
        assertSame(page, item.getParent());
        // No vacant cell was found, so the drop was refused and the label keeps (0, 0) and the
        // page its 20 children.
        assertEquals(0, item.getLeft());
        assertEquals(0, item.getTop());
        assertEquals(20, page.getChildCount());
    }
    
    /**
     * Presses at the first point, holds for a long press, moves to the second and releases.
     */
    private void drag(float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        mActivity.mLayer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Advancing the main looper one second lets the pending long press fire and start the
        // drag.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        t = SystemClock.uptimeMillis();
        mActivity.mLayer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x1, y1, 0));
        // Move and release share one timestamp; the second idle runs any work queued by the drop
        // before the asserts.
        mActivity.mLayer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
