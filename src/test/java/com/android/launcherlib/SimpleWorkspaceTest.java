/*
 * Checks a SimpleWorkspace and the CellLayoutLibrary page it shows as child 0: mapping points to
 * cells and back, vacancy searches, occupancy as items are added and removed, and which page is
 * shown as pages come and go. Geometry tests lay the workspace out first, since the page has no
 * cell size before layout. The default grid is 4 columns by 5 rows.
 */
package com.android.launcherlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleWorkspaceTest {
    
    private final SimpleWorkspace mWorkspace = new SimpleWorkspace(RuntimeEnvironment.getApplication());
    
    /**
     * The workspace keeps only the shown page as a child, so child 0 is the current page.
     */
    private CellLayoutLibrary page() {
        return (CellLayoutLibrary) mWorkspace.getChildAt(0);
    }
    
    /**
     * Lays the workspace out at 320x414, so the default 4x5 grid has 80x82.8 px cells.
     */
    private void layout() {
        mWorkspace.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(414, MeasureSpec.EXACTLY));
        mWorkspace.layout(0, 0, 320, 414);
    }
    
    private View addItem(int cellX, int cellY, int spanX, int spanY) {
        View item = new View(RuntimeEnvironment.getApplication());
        page().addViewToCell(item, cellX, cellY, spanX, spanY, true);
        return item;
    }
    
    @Test
    public void gridQueriesNeedAPageSize() {
        // Before layout no cell size is known, so both queries answer null.
        assertNull(page().pointToCellExact(10, 10));
        assertNull(page().findNearestVacantCell(10, 10));
    }
    
    @Test
    public void pointsMapToCellsAndClampToTheEdge() {
        layout();
        // 100 / 80 = 1.25 and 200 / 82.8 = 2.4 give cell (1, 2); points off the grid clamp to the
        // nearest column or row, so (-10, 1000) lands in (0, 4).
        assertEquals(new Point(1, 2), page().pointToCellExact(100, 200));
        assertEquals(new Point(0, 4), page().pointToCellExact(-10, 1000));
        assertEquals(new Point(3, 0), page().pointToCellExact(500, -5));
        // Cell (1, 2) starts at 1 * 80 = 80 across and 2 * 82.8 = 165.6 down, cut to 165.
        assertArrayEquals(new int[] {80, 165}, page().cellToPoint(1, 2));
        
        page().setGridSize(2, 2);
        // A 2x2 grid on the same page has 160x207 cells, so (170, 210) falls just inside cell (1,
        // 1).
        assertEquals(new Point(1, 1), page().pointToCellExact(170, 210));
    }
    
    @Test
    public void findNearestVacantCell() {
        layout();
        assertEquals(new Point(1, 2), page().findNearestVacantCell(100, 200));
        addItem(1, 2, 1, 1);
        Point nearest = page().findNearestVacantCell(100, 200);
        assertFalse(page().isOccupied(nearest.x, nearest.y));
        // With the cell under the point taken, the answer is a free cell one step away in any of
        // the eight directions.
        assertEquals(1, Math.max(Math.abs(nearest.x - 1), Math.abs(nearest.y - 2)));
        
        addItem(0, 0, 4, 5);
        // A 4x5 item covers every cell, so nothing vacant is left.
        assertNull(page().findNearestVacantCell(100, 200));
    }
    
    @Test
    public void cellOutsideGridCountsAsOccupied() {
        assertFalse(page().isOccupied(0, 0));
        // Cells outside the grid report occupied, so searches never pick them.
        assertTrue(page().isOccupied(-1, 0));
        assertTrue(page().isOccupied(4, 0));
        assertTrue(page().isOccupied(0, 5));
    }
    
    @Test
    public void itemPlacedBeforeLayoutEndsAtItsCell() {
        View item = new View(RuntimeEnvironment.getApplication());
        mWorkspace.addItemToWorkspace(item, 1, 2);
        layout();
        // The cell given before layout is applied once cells have a size: 80 across, 165 down, one
        // cell wide and 82.8 cut to 82 high.
        assertEquals(80, item.getLeft());
        assertEquals(165, item.getTop());
        assertEquals(80, item.getWidth());
        assertEquals(82, item.getHeight());
    }
    
    @Test
    public void spanIsCutAtGridEdgeAndOriginOutsidePlacesNothing() {
        View wide = addItem(3, 4, 2, 2);
        assertSame(page(), wide.getParent());
        // A 2x2 span at (3, 4) runs past both edges, yet the item is still added and its origin
        // cell marked.
        assertTrue(page().isOccupied(3, 4));
        
        View outside = addItem(4, 0, 1, 1);
        // An origin in column 4 is off the grid, so the item is not added at all.
        assertNull(outside.getParent());
        assertEquals(1, page().getChildCount());
    }
    
    @Test
    public void removedItemFreesItsCells() {
        layout();
        View wide = addItem(2, 3, 3, 3);
        View item = addItem(0, 0, 1, 1);
        mWorkspace.removeItem(wide);
        mWorkspace.removeItem(item);
        assertFalse(page().isOccupied(0, 0));
        // (3, 4) was covered only by the 3x3 item at (2, 3), so its removal must clear the whole
        // span, not just the origin.
        assertFalse(page().isOccupied(3, 4));
        assertEquals(new Point(0, 0), page().findNearestVacantCell(10, 10));
    }
    
    @Test
    public void pagesFollowTheCurrentIndex() {
        mWorkspace.addPage();
        mWorkspace.addPage();
        View[] pages = new View[4];
        for (int i = 0; i < 3; i++) {
            mWorkspace.setCurrentPage(i);
            pages[i] = page();
        }
        mWorkspace.setCurrentPage(1);
        // Indices 3 and -1 are out of range for three pages and leave page 1 shown.
        mWorkspace.setCurrentPage(3);
        mWorkspace.setCurrentPage(-1);
        assertEquals(1, mWorkspace.getCurrentPage());
        assertSame(pages[1], page());
        
        // Removing the shown page shows the page now at its index
        mWorkspace.removePage(1);
        assertEquals(1, mWorkspace.getCurrentPage());
        assertEquals(1, mWorkspace.getChildCount());
        assertSame(pages[2], page());
        
        // Removing the last page in the list shows the one before it
        mWorkspace.removePage(1);
        assertEquals(0, mWorkspace.getCurrentPage());
        assertSame(pages[0], page());
        
        mWorkspace.removePage(0);
        assertEquals(0, mWorkspace.getPageCount());
        assertEquals(0, mWorkspace.getChildCount());
    }
}
