/*
 * Concrete drag layer that keeps the controller and workspace passed to setup and hands drag
 * starts to that controller; the parent class routes touches to the same controller once setup has
 * set it.
 */
package com.android.launcherlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Simple implementation of DragLayerLibrary
 */
public class SimpleDragLayer extends DragLayerLibrary {
    
    public SimpleDragLayer(Context context) {
        super(context);
    }
    
    public SimpleDragLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    
    public SimpleDragLayer(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public void setup(DragControllerLibrary dragController, WorkspaceLibrary workspace) {
        // Replaces any earlier controller, so later touches and drags go to this one.
        mDragController = dragController;
        mWorkspace = workspace;
    }
    
    @Override
    public View createDragView(View view) {
        // Simple implementation - just return the view itself
        return view;
    }
    
    @Override
    public void startDrag(View view) {
        // Before setup the controller is null and the drag is silently skipped.
        if (mDragController != null) {
            mDragController.startDrag(view, 0);
        }
    }
}
