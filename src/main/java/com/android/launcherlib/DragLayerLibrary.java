package com.android.launcherlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * Drag layer library interface - implement this to create custom drag layers
 */
public abstract class DragLayerLibrary extends FrameLayout {
    
    /**
     * Both are null until setup() runs; touch handling checks the controller for null.
     */
    protected DragControllerLibrary mDragController;
    protected WorkspaceLibrary mWorkspace;
    
    public DragLayerLibrary(Context context) {
        this(context, null);
    }
    
    public DragLayerLibrary(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * Every constructor reaches this one, so splitting is always turned off.
     */
    public DragLayerLibrary(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With splitting off, one pointer stream goes to one child, so a second finger cannot
        // start a parallel gesture during a drag.
        setMotionEventSplittingEnabled(false);
    }
    
    /**
     * Setup the drag layer with drag controller and workspace
     * 
     * @param dragController Drag controller to use
     * @param workspace Workspace to connect to
     */
    public abstract void setup(DragControllerLibrary dragController, WorkspaceLibrary workspace);
    
    /**
     * Create a drag view for the given view
     * 
     * @param view Original view
     * @return Drag view (may be the same or a copy)
     */
    public abstract View createDragView(View view);
    
    /**
     * Start dragging the given view
     * 
     * @param view View to drag
     */
    public abstract void startDrag(View view);
    
    /**
     * Returning true here steals the gesture from children once the controller claims it, so while
     * a drag runs, child views stop seeing touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Pass touch events to drag controller first
        if (mDragController != null) {
            return mDragController.onTouchEvent(ev);
        }
        return false;
    }
    
    /**
     * Reached for events no child consumed, or after interception; without a controller the layer
     * consumes nothing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pass touch events to drag controller
        if (mDragController != null) {
            return mDragController.onTouchEvent(event);
        }
        return false;
    }
}
