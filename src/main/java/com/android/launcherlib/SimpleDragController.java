package com.android.launcherlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple implementation of DragControllerLibrary
 * 
 * This implementation provides basic drag and drop functionality.
 */
public class SimpleDragController extends DragControllerLibrary {
    
    /**
     * Used to move and remove the floating drag image as a window.
     */
    private final WindowManager mWindowManager;
    
    private ImageView mDragView;
    /**
     * Distance from the touch point to the view's top-left, kept so the image does not jump under
     * the finger.
     */
    private Point mDragOffset = new Point();
    private View mDraggingView;
    private boolean mIsDragging = false;
    /**
     * Last touch position, also taken from the events before a drag; createDragImage reads it to
     * compute the offset.
     */
    private float mLastMotionX;
    private float mLastMotionY;
    
    private final List<DragListener> mDragListeners = new ArrayList<>();
    private DragScopeCallback mDragScopeCallback;
    
    // Last known drop point
    private Point mLastDropPoint = new Point();
    
    // Drag bitmap padding
    private static final int DRAG_BITMAP_PADDING = 2;
    
    /**
     * The window manager is fetched once; the context must support WINDOW_SERVICE.
     */
    public SimpleDragController(Context context) {
        super(context);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
    
    @Override
    public void startDrag(View view, int dragSource) {
        // A second start during an active drag is ignored, so listeners never see two starts
        // without an end.
        if (view == null || mIsDragging) {
            return;
        }
        
        mDraggingView = view;
        // The image is built before the flag is set, so onTouchEvent only runs once mDragView
        // exists.
        createDragImage(view);
        mIsDragging = true;
        
        // Notify listeners
        for (DragListener listener : mDragListeners) {
            listener.onDragStart(view);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches before startDrag() or after endDrag() are not consumed, letting normal handling
        // proceed.
        if (!mIsDragging || mDragView == null) {
            // Remember where the finger is, so a drag started from this touch keeps its offset.
            mLastMotionX = ev.getX();
            mLastMotionY = ev.getY();
            return false;
        }
        
        // getAction() also carries the pointer index, so pointer-up events of a second finger fall
        // through the switch unhandled but are still consumed.
        int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();
        
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Initial touch - but don't start drag yet
                break;
                
            case MotionEvent.ACTION_MOVE:
                // Update drag view position
                moveDragView(x, y);
                mLastMotionX = x;
                mLastMotionY = y;
                break;
                
            case MotionEvent.ACTION_UP:
            // Cancel is treated like up, so a cancelled gesture still asks the scope callback and
            // may report success.
            case MotionEvent.ACTION_CANCEL:
                // End drag
                mLastDropPoint.set((int) x, (int) y);
                boolean success = drop();
                // Keep the dragged view, endDrag() clears it
                View draggedView = mDraggingView;
                endDrag();
                
                // Notify listeners
                for (DragListener listener : mDragListeners) {
                    listener.onDragEnd(draggedView, success);
                }
                break;
        }
        
        return true;
    }
    
    @Override
    public void addDragListener(DragListener listener) {
        // Null and duplicate listeners are dropped, so each listener gets each event once.
        if (listener != null && !mDragListeners.contains(listener)) {
            mDragListeners.add(listener);
        }
    }
    
    @Override
    public void removeDragListener(DragListener listener) {
        mDragListeners.remove(listener);
    }
    
    @Override
    public void setDragScopeCallback(DragScopeCallback callback) {
        mDragScopeCallback = callback;
    }
    
    /**
     * Create a drag bitmap from the view
     */
    private void createDragImage(View view) {
        if (view == null) {
            return;
        }
        
        int width = view.getWidth();
        int height = view.getHeight();
        
        // Create a bitmap for the drag view
        Bitmap bitmap = Bitmap.createBitmap(
            width + DRAG_BITMAP_PADDING * 2,
            height + DRAG_BITMAP_PADDING * 2,
            Bitmap.Config.ARGB_8888
        );
        
        Canvas canvas = new Canvas(bitmap);
        // Shifts drawing so the view sits inside the padding border.
        canvas.translate(DRAG_BITMAP_PADDING, DRAG_BITMAP_PADDING);
        view.draw(canvas);
        
        // Create drag view as ImageView
        mDragView = new ImageView(mContext);
        mDragView.setImageBitmap(bitmap);
        
        // Calculate drag offset
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        // Last touch, in the drag layer's coordinates, minus the view's screen position;
        // moveDragView subtracts it from later touches in the same coordinates, so the image
        // starts over the view and moves as the finger does.
        mDragOffset.x = (int) mLastMotionX - viewLocation[0];
        mDragOffset.y = (int) mLastMotionY - viewLocation[1];
        
        // Show the image as a window over the view, placed from its top-left corner; it takes
        // neither focus nor touches, so they keep reaching the drag layer.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            viewLocation[0],
            viewLocation[1],
            WindowManager.LayoutParams.TYPE_APPLICATION,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
            PixelFormat.TRANSLUCENT
        );
        params.gravity = Gravity.TOP | Gravity.LEFT;
        mWindowManager.addView(mDragView, params);
    }
    
    /**
     * Move drag view to new position
     */
    private void moveDragView(float x, float y) {
        if (mDragView == null) {
            return;
        }
        
        // Only a view added to the window manager carries WindowManager params; otherwise nothing
        // moves.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) mDragView.getLayoutParams();
        if (params != null) {
            params.x = (int) x - mDragOffset.x;
            params.y = (int) y - mDragOffset.y;
            mWindowManager.updateViewLayout(mDragView, params);
        }
    }
    
    /**
     * Attempt to drop the drag view
     */
    private boolean drop() {
        // Without a dragged view there is nothing to drop, which counts as failure.
        if (mDraggingView == null) {
            return false;
        }
        
        // Check if drop is allowed at current position
        boolean canDrop = true;
        if (mDragScopeCallback != null) {
            canDrop = mDragScopeCallback.canDrop(mLastDropPoint.x, mLastDropPoint.y, mDraggingView);
        }
        
        // Return whether drop was successful
        return canDrop;
    }
    
    /**
     * End drag operation
     */
    private void endDrag() {
        if (mDragView != null) {
            // Only views attached to the window manager can be removed from it
            if (mDragView.getParent() != null) {
                mWindowManager.removeView(mDragView);
            }
            mDragView = null;
        }
        
        // Cleared last so a new startDrag() is accepted only after the image is gone.
        mDraggingView = null;
        mIsDragging = false;
    }
}
