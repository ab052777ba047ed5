/*
 * Shows one of three grid dialogs as a dialog fragment under its own fixed tag. Each method opens
 * a transaction, removes any fragment already held under that tag so only one copy stays, adds the
 * transaction to the back stack, puts its data into the arguments under "list", then shows and
 * returns the new dialog.
 */
package bg.melnonex.smartcontrols;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import bg.melnonex.smartcontrols.dialogs.ColumnSizeDialog;
import bg.melnonex.smartcontrols.dialogs.ContextMenuDialog;
import bg.melnonex.smartcontrols.dialogs.GroupByColumnDialog;
import bg.melnonex.smartcontrols.grid.GridState;
import bg.melnonex.smartcontrols.grid.SmartGrid;
import bg.melnonex.smartcontrols.grid.components.ColumnData;
import bg.melnonex.smartcontrols.grid.components.ColumnSize;
import bg.melnonex.smartcontrols.grid.components.SmartPair;

import java.util.ArrayList;

/**
 * T only carries through to the GridState passed to the group-by dialog.
 */
@SuppressWarnings("unchecked")
public class SmartFragmentManager<T> {
    public ContextMenuDialog getContextMenuDialog(FragmentManager fm, ArrayList<SmartPair<Integer,String>> items) {
        FragmentTransaction transaction = fm.beginTransaction();
        final String fragment_key = "contextMenuDialog";
        // The same key is passed to show() below, so a second call finds and removes the dialog
        // opened by the first.
        Fragment prev = fm.findFragmentByTag(fragment_key);
        if (prev != null) {
            transaction.remove(prev);
        }
        // With the transaction on the back stack, pressing Back reverses it and closes the dialog.
        transaction.addToBackStack(null);

        ContextMenuDialog fragment = new ContextMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", items);
        fragment.setArguments(bundle);
        // show() adds the fragment under the tag and commits the transaction, so no separate
        // commit is needed.
        fragment.show(transaction, fragment_key);
        return fragment;
    }
    public GroupByColumnDialog getGroupByColumnDialog(FragmentManager fm, GridState<T> grid) {
        android.app.FragmentTransaction ft = fm.beginTransaction();

        final String fragment_key = "groupByColumnDialog";
        Fragment prev = fm.findFragmentByTag(fragment_key);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        GroupByColumnDialog fragment = new GroupByColumnDialog();
        Bundle args = new Bundle();
        // Each pair holds a column's Name and Caption; if no column matches, the dialog still
        // opens with an empty list.
        final ArrayList<SmartPair<String, String>> list = new ArrayList<>();
        for (ColumnData cd : grid.getColumns()) {
            // only columns of type 0 are offered for grouping
            if (cd.ColumnType == SmartGrid.COLUMN_TYPE_TEXT) {
                list.add(new SmartPair<>(cd.Name, cd.Caption));
            }
        }
        // The grid's sender id is passed to the dialog together with the column list.
        args.putInt("senderId", grid.getSenderId());
        args.putSerializable("list", list);
        fragment.setArguments(args);
        fragment.show(ft, fragment_key);
        return fragment;
    }

    public ColumnSizeDialog getColumnSizeDialog(FragmentManager fm, ArrayList<ColumnSize> items) {
        android.app.FragmentTransaction ft = fm.beginTransaction();

        final String fragment_key = "columnSizeDialog";
        Fragment prev = fm.findFragmentByTag(fragment_key);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        ColumnSizeDialog fragment = new ColumnSizeDialog();
        Bundle bundle = new Bundle();
        // The caller's list is stored as given; no filtering happens here.
        bundle.putSerializable("list", items);
        fragment.setArguments(bundle);
        fragment.show(ft, fragment_key);
        return fragment;
    }
}
