package com.android.launcherlib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Abstract drag controller interface
 * 
 * This provides a public API for implementing drag-and-drop functionality.
 */
public abstract class DragControllerLibrary {
    
    /**
     * Context handed to subclasses for building views such as the floating drag image.
     */
    protected Context mContext;
    
    /**
     * The context is kept as given.
     */
    public DragControllerLibrary(Context context) {
        mContext = context;
    }
    
    /**
     * Start dragging a view
     * 
     * @param view The view to be dragged
     * @param dragSource Source identifier (implementation-specific)
     */
    public abstract void startDrag(View view, int dragSource);
    
    /**
     * Handle touch events for drag handling
     * Called from the drag layer's touch handling
     * 
     * @param ev Motion event
     * @return true if the event was consumed
     */
    public abstract boolean onTouchEvent(MotionEvent ev);
    
    /**
     * Add a drag listener to receive drag events
     * 
     * @param listener DragListener to add
     */
    public abstract void addDragListener(DragListener listener);
    
    /**
     * Remove a drag listener
     * 
     * @param listener DragListener to remove
     */
    public abstract void removeDragListener(DragListener listener);
    
    /**
     * Set the callback for drag scope control
     * 
     * @param callback DragScopeCallback to control drag and drop
     */
    public abstract void setDragScopeCallback(DragScopeCallback callback);
    
    /**
     * Drag listener interface for listening to drag events
     */
    public interface DragListener {
        /**
         * Called when dragging starts
         * 
         * @param view The view being dragged
         */
        void onDragStart(View view);
        
        /**
         * Called when dragging ends
         * 
         * @param view The view that was dragged
         * @param success Whether the drop was successful
         */
        void onDragEnd(View view, boolean success);
    }
    
    /**
     * Callback interface for controlling drag and drop scope
     */
    public interface DragScopeCallback {
        /**
         * Called to determine if a drop should be allowed at the given position
         * 
         * @param x X coordinate
         * @param y Y coordinate
         * @param view The view being dragged
         * @return true if drop is allowed, false to reject
         */
        boolean canDrop(float x, float y, View view);
    }
}
