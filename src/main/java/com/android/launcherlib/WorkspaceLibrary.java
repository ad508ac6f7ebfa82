package com.android.launcherlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * Workspace library interface - implement this to create custom workspaces
 * 
 * A workspace is the main container for all screens and cells in a launcher.
 * It handles paging, adding/removing items, and managing multiple screens.
 */
public abstract class WorkspaceLibrary extends ViewGroup {
    
    protected DragControllerLibrary mDragController;
    protected Context mContext;
    
    public WorkspaceLibrary(Context context) {
        this(context, null);
    }
    
    public WorkspaceLibrary(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public WorkspaceLibrary(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }
    
    /**
     * Initialize the workspace
     * Called from constructor
     */
    protected abstract void init();
    
    /**
     * Setup the workspace with a drag controller
     * 
     * @param dragController Drag controller for handling drag operations
     */
    public abstract void setupDragController(DragControllerLibrary dragController);
    
    /**
     * Add a view at the specified cell position
     * 
     * @param view View to add
     * @param cellX Cell X coordinate
     * @param cellY Cell Y coordinate
     */
    public abstract void addItemToWorkspace(View view, int cellX, int cellY);
    
    /**
     * Remove a view from the workspace
     * 
     * @param view View to remove
     */
    public abstract void removeItem(View view);
    
    /**
     * Get the current screen/page index
     * 
     * @return Current screen index (0-based)
     */
    public abstract int getCurrentPage();
    
    /**
     * Set the current screen/page
     * 
     * @param page Screen index to display
     */
    public abstract void setCurrentPage(int page);
    
    /**
     * Get the total number of screens/pages
     * 
     * @return Number of screens
     */
    public abstract int getPageCount();
    
    /**
     * Add a new screen/page to the workspace
     */
    public abstract void addPage();
    
    /**
     * Remove a screen/page from the workspace
     * 
     * @param index Screen index to remove
     */
    public abstract void removePage(int index);
}
