/*
 * Builds a working grid in onCreate. It creates a SmartGrid, sets its date pattern and adds six
 * columns, each bound by field name to Delivery. It registers a handler for the row buttons,
 * builds four sample rows and loads them. Only then does it make the grid the whole content view.
 */
package bg.melnonex.smartcontrols.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import bg.melnonex.smartcontrols.grid.SmartGrid;
import bg.melnonex.smartcontrols.grid.components.SmartButtonColumn;
import bg.melnonex.smartcontrols.grid.components.SmartCheckBoxColumn;
import bg.melnonex.smartcontrols.grid.components.SmartPair;
import bg.melnonex.smartcontrols.grid.components.SmartSpinnerColumn;
import bg.melnonex.smartcontrols.grid.components.SmartTextColumn;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * The grid library's example: a SmartGrid of a few deliveries with a text, number, date, boolean,
 * spinner and button column, the quantity summed in the footer.
 */
public class GridExampleActivity extends Activity {

	/** One grid row; the grid binds its columns to these public fields by name. */
	public static class Delivery {
		public int id;
		public String product;
		public int quantity;
		public java.util.Date delivered;
		public boolean paid;
		public String unit;

		public Delivery(int id, String product, int quantity, java.util.Date delivered, boolean paid, String unit) {
			this.id = id;
			this.product = product;
			this.quantity = quantity;
			this.delivered = delivered;
			this.paid = paid;
			this.unit = unit;
		}
	}

	SmartGrid<Delivery> grid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		grid = new SmartGrid<Delivery>(this);
		grid.setDateFormat("yyyy-MM-dd");
		grid.addColumn(new SmartTextColumn("product", "Product", 2f));
		// With the four rows below, the footer sum for quantity is 120 + 24 + 60 + 15 = 219.
		grid.addColumn(new SmartTextColumn("quantity", "Quantity", 1f, SmartGrid.SUMMARY_TYPE_SUM));
		grid.addColumn(new SmartTextColumn("delivered", "Delivered", 1.5f));
		grid.addColumn(new SmartCheckBoxColumn("paid", "Paid"));
		ArrayList<Object> units = new ArrayList<Object>();
		// Each pair's first element is the same string the rows hold in unit ("kg", "box" or
		// "pcs"); the second element is the label.
		units.add(new SmartPair<Object, String>("kg", "Kilograms"));
		units.add(new SmartPair<Object, String>("box", "Boxes"));
		units.add(new SmartPair<Object, String>("pcs", "Pieces"));
		grid.addColumn(new SmartSpinnerColumn("unit", "Unit", 1.5f, units));
		grid.addColumn(new SmartButtonColumn("id", "Details"));
		// The handler gets the row as an Object, so it casts the row back to Delivery. Inside the
		// lambda, this is the activity, which serves as the Toast context.
		grid.setOnTableRowButtonClickListener((row, columnIndex) -> Toast.makeText(this,
				((Delivery) row).product + ": " + ((Delivery) row).quantity, Toast.LENGTH_SHORT).show());

		ArrayList<Delivery> deliveries = new ArrayList<Delivery>();
		// GregorianCalendar counts months from 0, so 2 is the third month. getTime turns the
		// calendar into a Date at local midnight.
		deliveries.add(new Delivery(1, "Apples", 120, new GregorianCalendar(2024, 2, 4).getTime(), true, "kg"));
		deliveries.add(new Delivery(2, "Olive oil", 24, new GregorianCalendar(2024, 2, 6).getTime(), false, "box"));
		deliveries.add(new Delivery(3, "Bread", 60, new GregorianCalendar(2024, 2, 7).getTime(), true, "pcs"));
		// This row has no delivery date, so its Date column gets null.
		deliveries.add(new Delivery(4, "Cheese", 15, null, false, "kg"));
		HashMap<String, ArrayList<Delivery>> rows = new HashMap<String, ArrayList<Delivery>>();
		rows.put("", deliveries);
		grid.loadDataGrid(rows, null);
		// The grid is shown only after its columns and rows are in place.
		setContentView(grid);
	}
}
