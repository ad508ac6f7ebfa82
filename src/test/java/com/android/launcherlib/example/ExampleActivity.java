/*
 * Wires a drag layer, a workspace and a drag controller as a host app would, then puts four
 * colored labels on the diagonal cells (0, 0) to (3, 3). A long press on a label starts a drag. On
 * release the callback looks for the vacant cell nearest the drop point on the shown page, stores
 * it in mDropCell and allows the drop only if one exists. The end listener then moves the label
 * there, so it relies on the controller calling the callback before onDragEnd.
 */
package com.android.launcherlib.example;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.launcherlib.CellLayoutLibrary;
import com.android.launcherlib.DragControllerLibrary;
import com.android.launcherlib.SimpleDragController;
import com.android.launcherlib.SimpleDragLayer;
import com.android.launcherlib.SimpleWorkspace;

/**
 * The library's example: what a host app does to show a workspace whose items can be dragged
 * to a vacant cell.
 */
public class ExampleActivity extends Activity {
    
    private static final String[] WORDS = {"Mail", "Maps", "Music", "Notes"};
    private static final int[] COLORS = {0xFF1565C0, 0xFF2E7D32, 0xFFC62828, 0xFF6A1B9A};
    
    /**
     * Package-visible; ExampleActivityTest sends touches to mLayer and fills the page through
     * mWorkspace.
     */
    SimpleDragLayer mLayer;
    SimpleWorkspace mWorkspace;
    // Cell found for the last drop the callback allowed
    private Point mDropCell;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayer = new SimpleDragLayer(this);
        mWorkspace = new SimpleWorkspace(this);
        mLayer.addView(mWorkspace);
        setContentView(mLayer);
        
        SimpleDragController controller = new SimpleDragController(this);
        mLayer.setup(controller, mWorkspace);
        mWorkspace.setupDragController(controller);
        controller.setDragScopeCallback((x, y, view) -> {
            // Null means every cell is taken, which refuses the drop and leaves the item where it
            // was.
            mDropCell = currentPage().findNearestVacantCell((int) x, (int) y);
            return mDropCell != null;
        });
        controller.addDragListener(new DragControllerLibrary.DragListener() {
            @Override
            public void onDragStart(View view) {
            }
            
            @Override
            public void onDragEnd(View view, boolean success) {
                // A successful end follows a callback that found a cell, so mDropCell is non-null
                // here.
                if (success) {
                    // Removing first frees the item's old cells before it takes the new one.
                    mWorkspace.removeItem(view);
                    mWorkspace.addItemToWorkspace(view, mDropCell.x, mDropCell.y);
                }
            }
        });
        
        for (int i = 0; i < WORDS.length; i++) {
            TextView item = new TextView(this);
            item.setText(WORDS[i]);
            item.setTextColor(Color.WHITE);
            item.setBackgroundColor(COLORS[i]);
            // Returning true consumes the long press, so it is not also handled as a click.
            item.setOnLongClickListener(v -> {
                mLayer.startDrag(v);
                return true;
            });
            // Item i goes to cell (i, i); all four fit the 4x5 grid.
            mWorkspace.addItemToWorkspace(item, i, i);
        }
    }
    
    /**
     * The page the workspace shows
     */
    CellLayoutLibrary currentPage() {
        return (CellLayoutLibrary) mWorkspace.getChildAt(0);
    }
}
