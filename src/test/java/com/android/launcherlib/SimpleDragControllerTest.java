/*
 * Drives SimpleDragController through SimpleDragLayer under Robolectric with synthetic touches and
 * checks both the floating drag image and what listeners hear. Each test gets fresh fixtures: an
 * activity showing the layer with one 80x80 item, plus a listener and a drop callback that both
 * append to one shared event list. The drag image is read as the second window in
 * WindowManagerGlobal, after the main looper has run its queued work.
 */
package com.android.launcherlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimpleDragControllerTest {
    
    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    private final SimpleDragLayer mLayer = new SimpleDragLayer(mActivity);
    private final SimpleDragController mController = new SimpleDragController(mActivity);
    private final View mItem = new View(mActivity);
    // What the listeners and the callback were told, in order
    private final List<String> mEvents = new ArrayList<>();
    /**
     * Returned by the drop callback; the refused-drop test sets it false before starting a drag.
     */
    private boolean mAllowDrop = true;
    
    private final DragControllerLibrary.DragListener mListener = new DragControllerLibrary.DragListener() {
        @Override
        public void onDragStart(View view) {
            // Logs "true" only when the listener gets the very item that was dragged.
            mEvents.add("start " + (view == mItem));
        }
        
        @Override
        public void onDragEnd(View view, boolean success) {
            mEvents.add("end " + (view == mItem) + " " + success);
        }
    };
    
    public SimpleDragControllerTest() {
        mLayer.addView(mItem, new FrameLayout.LayoutParams(80, 80));
        mActivity.setContentView(mLayer);
        mLayer.setup(mController, new SimpleWorkspace(mActivity));
        mController.addDragListener(mListener);
        // Logs the drop point cut to ints so the expected strings match exactly, then answers with
        // mAllowDrop.
        mController.setDragScopeCallback((x, y, view) -> {
            mEvents.add("drop " + (int) x + "," + (int) y);
            return mAllowDrop;
        });
        ShadowLooper.idleMainLooper();
    }
    
    private boolean touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time equals event time; the result tells whether the layer or a child consumed the
        // event.
        return mLayer.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }
    
    private List<View> windows() {
        ShadowLooper.idleMainLooper();
        return WindowManagerGlobal.getInstance().getWindowViews();
    }
    
    private WindowManager.LayoutParams dragWindow() {
        List<View> windows = windows();
        // Exactly two windows must exist, the activity's own and the drag image, which is the
        // second.
        assertEquals(2, windows.size());
        return (WindowManager.LayoutParams) windows.get(1).getLayoutParams();
    }
    
    @Test
    public void dragImageFollowsFingerUntilRelease() {
        touch(MotionEvent.ACTION_DOWN, 30, 40);
        mLayer.startDrag(mItem);
        assertEquals(0, dragWindow().x);
        assertEquals(56, dragWindow().y);
        
        touch(MotionEvent.ACTION_MOVE, 130, 240);
        // The move is 100 right and 200 down of the press at (30, 40), and the image shifts by
        // exactly that: x 0 to 100, y 56 to 256.
        assertEquals(100, dragWindow().x);
        assertEquals(256, dragWindow().y);
        
        touch(MotionEvent.ACTION_UP, 130, 240);
        // Release removes the drag window; the callback sees the release point before the listener
        // hears of the end.
        assertEquals(1, windows().size());
        assertEquals(List.of("start true", "drop 130,240", "end true true"), mEvents);
    }
    
    @Test
    public void refusedDropEndsWithFalse() {
        mAllowDrop = false;
        // No press precedes startDrag here, yet the refused drop still reaches onDragEnd, with
        // false.
        mLayer.startDrag(mItem);
        touch(MotionEvent.ACTION_UP, 10, 10);
        assertEquals(List.of("start true", "drop 10,10", "end true false"), mEvents);
    }
    
    @Test
    public void secondStartDuringDragIsIgnored() {
        mLayer.startDrag(mItem);
        mLayer.startDrag(new View(mActivity));
        // Still one drag window, and the second start was never announced.
        dragWindow();
        assertEquals(List.of("start true"), mEvents);
    }
    
    @Test
    public void touchesBeforeDragReachChildren() {
        int[] clicks = {0};
        mItem.setOnClickListener(v -> clicks[0]++);
        touch(MotionEvent.ACTION_DOWN, 30, 40);
        touch(MotionEvent.ACTION_UP, 30, 40);
        ShadowLooper.idleMainLooper();
        assertEquals(1, clicks[0]);
        // (200, 300) lies outside the only child, so nothing consumes the press and nothing is
        // logged.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 200, 300));
        assertTrue(mEvents.isEmpty());
    }
    
    @Test
    public void listenersAreToldOnceAndNotAfterRemoval() {
        // A duplicate and a null registration must not cause extra or failing notifications.
        mController.addDragListener(mListener);
        mController.addDragListener(null);
        mLayer.startDrag(mItem);
        assertEquals(List.of("start true"), mEvents);
        
        mController.removeDragListener(mListener);
        // After removal the callback still runs on release, but no end is logged.
        touch(MotionEvent.ACTION_UP, 10, 10);
        assertEquals(List.of("start true", "drop 10,10"), mEvents);
    }
}
