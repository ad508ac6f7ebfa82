package com.android.launcherlib;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * Cell layout library interface - implement this to create custom cell layouts
 */
public abstract class CellLayoutLibrary extends ViewGroup {
    
    /**
     * Fields shared with subclasses; implementations keep them in step with the grid and the
     * measured size.
     */
    protected int mCountX;
    protected int mCountY;
    /**
     * Cell size in pixels as a float, so a 1080 px width over 4 columns gives exactly 270 with no
     * rounding drift across cells.
     */
    protected float mCellWidth;
    protected float mCellHeight;
    /**
     * Subclasses decide what this flag changes.
     */
    protected boolean mIsHotseat;
    
    public CellLayoutLibrary(Context context) {
        this(context, null);
    }
    
    public CellLayoutLibrary(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * All constructors funnel here, so init() runs exactly once, after the ViewGroup is built but
     * before any subclass field initializers run.
     */
    public CellLayoutLibrary(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Subclass fields with initializers are not yet set when init() runs, so init() must not
        // rely on them.
        init();
    }
    
    /**
     * Initialize the cell layout
     * Called from constructor
     */
    protected abstract void init();
    
    /**
     * Set the grid size
     * 
     * @param countX Number of columns
     * @param countY Number of rows
     */
    public abstract void setGridSize(int countX, int countY);
    
    /**
     * Find the nearest vacant cell for the given position
     * 
     * @param pixelX X position in pixels relative to this layout
     * @param pixelY Y position in pixels relative to this layout
     * @return The cell coordinates, or null if no vacant cell found
     */
    public abstract Point findNearestVacantCell(int pixelX, int pixelY);
    
    /**
     * Add a view at the specified cell position
     * 
     * @param child View to add
     * @param cellX Cell X position
     * @param cellY Cell Y position
     * @param spanX Number of columns to span
     * @param spanY Number of rows to span
     * @param insert Whether to add as a child view
     */
    public abstract void addViewToCell(View child, int cellX, int cellY,
                                        int spanX, int spanY, boolean insert);
    
    /**
     * Convert a pixel position to cell coordinates
     * 
     * @param x X pixel position
     * @param y Y pixel position
     * @return Cell coordinates, or null if they cannot be determined
     */
    public abstract Point pointToCellExact(int x, int y);
    
    /**
     * Convert cell coordinates to pixel position
     * 
     * @param cellX Cell X coordinate
     * @param cellY Cell Y coordinate
     * @return Pixel position [x, y]
     */
    public abstract int[] cellToPoint(int cellX, int cellY);
    
    /**
     * Check if a cell is occupied
     * 
     * @param cellX Cell X coordinate
     * @param cellY Cell Y coordinate
     * @return true if occupied
     */
    public abstract boolean isOccupied(int cellX, int cellY);
}
