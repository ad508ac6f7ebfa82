package com.android.launcherlib;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple implementation of WorkspaceLibrary
 * 
 * This is a minimal workspace implementation that shows one cell layout
 * page at a time.
 */
public class SimpleWorkspace extends WorkspaceLibrary {
    
    /**
     * All pages are kept here, but only the current one is attached as a child view.
     */
    private List<CellLayoutLibrary> mPages;
    private int mCurrentPage = 0;
    
    public SimpleWorkspace(Context context) {
        super(context);
    }
    
    public SimpleWorkspace(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    
    public SimpleWorkspace(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Runs from the superclass constructor, so the list is created here instead of in a field
     * initializer, which would run later and replace it with an empty list.
     */
    @Override
    protected void init() {
        mPages = new ArrayList<>();
        // Create at least one page
        addPage();
    }
    
    @Override
    public void setupDragController(DragControllerLibrary dragController) {
        mDragController = dragController;
    }
    
    @Override
    public void addItemToWorkspace(View view, int cellX, int cellY) {
        // Items always go to the visible page, with a 1x1 span.
        if (mCurrentPage >= 0 && mCurrentPage < mPages.size()) {
            CellLayoutLibrary page = mPages.get(mCurrentPage);
            if (page != null) {
                page.addViewToCell(view, cellX, cellY, 1, 1, true);
            }
        }
    }
    
    @Override
    public void removeItem(View view) {
        // Removes from whatever parent the view has; a page then frees the cells the view held.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
    
    @Override
    public int getCurrentPage() {
        return mCurrentPage;
    }
    
    /**
     * Out-of-range indexes are ignored; on success the old page is detached and only the chosen
     * page is attached.
     */
    @Override
    public void setCurrentPage(int page) {
        if (page >= 0 && page < mPages.size()) {
            mCurrentPage = page;
            // Show only the current page
            removeAllViews();
            addView(mPages.get(mCurrentPage));
            requestLayout();
        }
    }
    
    @Override
    public int getPageCount() {
        return mPages.size();
    }
    
    @Override
    public void addPage() {
        // Create a simple cell layout for this page
        // Default 4x5 grid
        SimpleCellLayout cellLayout = new SimpleCellLayout(getContext());
        // Overwrites the grid that SimpleCellLayout.init() already set; both use 4x5.
        cellLayout.setGridSize(4, 5);
        mPages.add(cellLayout);
        
        // Show first page if this is the first one
        if (mPages.size() == 1) {
            setCurrentPage(0);
        }
    }
    
    /**
     * Removing a page other than the current one keeps the index, even if it now points to a
     * different page.
     */
    @Override
    public void removePage(int index) {
        if (index >= 0 && index < mPages.size()) {
            mPages.remove(index);
            // Adjust current page if needed
            if (mCurrentPage >= mPages.size()) {
                // Zero when the list becomes empty, so setCurrentPage then fails its range check.
                mCurrentPage = Math.max(0, mPages.size() - 1);
            }
            // Show the page now at the current index; with no pages left none is shown.
            removeAllViews();
            setCurrentPage(mCurrentPage);
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout the current page
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Each child fills the whole workspace.
                child.layout(0, 0, r - l, b - t);
            }
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        // Measure children
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // The workspace's own specs pass straight through, so the page gets the same
            // constraints as the workspace.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    
    /**
     * Simple cell layout implementation
     */
    private class SimpleCellLayout extends CellLayoutLibrary {
        
        /**
         * Indexed [column][row]; set when a view is added, cleared when it is removed.
         */
        private boolean[][] mOccupied;
        
        public SimpleCellLayout(Context context) {
            super(context);
        }
        
        @Override
        protected void init() {
            setGridSize(4, 5);  // Default grid size
        }
        
        @Override
        public void setGridSize(int countX, int countY) {
            mCountX = countX;
            mCountY = countY;
            mOccupied = new boolean[mCountX][mCountY];
            if (getWidth() > 0 && getHeight() > 0) {
                mCellWidth = (float) getWidth() / mCountX;
                mCellHeight = (float) getHeight() / mCountY;
            }
        }
        
        @Override
        public Point findNearestVacantCell(int pixelX, int pixelY) {
            // Clamps to the grid, so a point outside the layout maps to the nearest edge cell.
            Point cell = pointToCellExact(pixelX, pixelY);
            if (cell == null) {
                // Cell size not known yet
                return null;
            }
            if (!isOccupied(cell.x, cell.y)) {
                return cell;
            }
            
            // Search nearby cells
            for (int radius = 1; radius < Math.max(mCountX, mCountY); radius++) {
                for (int x = -radius; x <= radius; x++) {
                    for (int y = -radius; y <= radius; y++) {
                        if (Math.abs(x) == radius || Math.abs(y) == radius) {
                            int cellX = cell.x + x;
                            int cellY = cell.y + y;
                            if (cellX >= 0 && cellX < mCountX && 
                                cellY >= 0 && cellY < mCountY && 
                                !isOccupied(cellX, cellY)) {
                                return new Point(cellX, cellY);
                            }
                        }
                    }
                }
            }
            
            return null;  // No vacant cell found
        }
        
        @Override
        public void addViewToCell(View view, int cellX, int cellY, int spanX, int spanY, boolean insert) {
            // Only the origin cell is range-checked; the span is cut at the grid edge instead of
            // rejecting the view.
            if (cellX >= 0 && cellX < mCountX && cellY >= 0 && cellY < mCountY) {
                // Mark cells as occupied
                markCells(cellX, cellY, spanX, spanY, true);
                
                // Layout the view
                int[] point = cellToPoint(cellX, cellY);
                // With 270 px cells, a span of 2 gives 540 px. Before the first measure cell size
                // is 0, so the view gets 0x0 until onMeasure places it again from its cell and span.
                int width = (int) (spanX * mCellWidth);
                int height = (int) (spanY * mCellHeight);
                
                LayoutParams lp = new LayoutParams(width, height);
                lp.x = point[0];
                lp.y = point[1];
                lp.cellX = cellX;
                lp.cellY = cellY;
                lp.spanX = spanX;
                lp.spanY = spanY;
                view.setLayoutParams(lp);
                
                // With insert false the view must already be a child for onLayout to place it.
                if (insert) {
                    addView(view);
                }
                
                view.layout(point[0], point[1], point[0] + width, point[1] + height);
            }
        }
        
        @Override
        public Point pointToCellExact(int pixelX, int pixelY) {
            if (mCellWidth <= 0 || mCellHeight <= 0) {
                return null;
            }
            
            // Floor keeps negative pixels negative before clamping; plain int division would round
            // -10/270 to 0 as well, but floor makes the intent exact.
            int cellX = (int) Math.floor(pixelX / mCellWidth);
            int cellY = (int) Math.floor(pixelY / mCellHeight);
            
            // Clamp to valid range
            cellX = Math.max(0, Math.min(mCountX - 1, cellX));
            cellY = Math.max(0, Math.min(mCountY - 1, cellY));
            
            return new Point(cellX, cellY);
        }
        
        @Override
        public int[] cellToPoint(int cellX, int cellY) {
            int[] point = new int[2];
            point[0] = (int) (cellX * mCellWidth);
            point[1] = (int) (cellY * mCellHeight);
            return point;
        }
        
        @Override
        public boolean isOccupied(int cellX, int cellY) {
            if (cellX >= 0 && cellX < mCountX && cellY >= 0 && cellY < mCountY) {
                return mOccupied[cellX][cellY];
            }
            // Out-of-range cells count as taken, so searches never return them.
            return true;  // Treat out of bounds as occupied
        }
        
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    // Use stored layout params
                    LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
                }
            }
        }
        
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            
            // Calculate cell dimensions
            mCellWidth = (float) getMeasuredWidth() / mCountX;
            mCellHeight = (float) getMeasuredHeight() / mCountY;
            
            // Measure children
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    // Place and size the child from its cell and span with the current cell size
                    int[] point = cellToPoint(lp.cellX, lp.cellY);
                    lp.x = point[0];
                    lp.y = point[1];
                    lp.width = (int) (lp.spanX * mCellWidth);
                    lp.height = (int) (lp.spanY * mCellHeight);
                    int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
                    int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
                    child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                }
            }
        }
        
        /**
         * Frees the cells the removed view held, its span cut at the grid edge as in addViewToCell.
         */
        @Override
        public void onViewRemoved(View child) {
            super.onViewRemoved(child);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            markCells(lp.cellX, lp.cellY, lp.spanX, lp.spanY, false);
        }
        
        /**
         * Sets the occupied flag of each cell in the span, cut at the grid edge.
         */
        private void markCells(int cellX, int cellY, int spanX, int spanY, boolean occupied) {
            for (int x = cellX; x < cellX + spanX && x < mCountX; x++) {
                for (int y = cellY; y < cellY + spanY && y < mCountY; y++) {
                    mOccupied[x][y] = occupied;
                }
            }
        }
        
        /**
         * Simple layout params for cell layout children
         */
        public class LayoutParams extends ViewGroup.LayoutParams {
            public int x;
            public int y;
            public int cellX;
            public int cellY;
            public int spanX;
            public int spanY;
            
            public LayoutParams(int width, int height) {
                super(width, height);
            }
        }
    }
}
