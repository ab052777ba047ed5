/*
 * Lets the user change the Weight of each ColumnSize in a list taken from the fragment arguments,
 * then hands that list to a listener. onCreateView reads the "senderId" and "list" arguments and
 * builds a vertical layout with a column spinner, a decimal number field and a button. The spinner
 * listener moves the typed value into the column being left and shows the weight of the column
 * chosen. The button saves the last value, passes the sender id and the list to
 * onFinishEditDialog, and dismisses. The click calls the listener directly, so setCallBack has to
 * run before the button is pressed.
 */
package bg.melnonex.smartcontrols.dialogs;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import bg.melnonex.smartcontrols.grid.components.ColumnSize;
import bg.melnonex.smartcontrols.grid.locale.StringResourceLoader;
import bg.melnonex.smartcontrols.interfaces.ICustomDialogListener;

import java.util.ArrayList;

public class ColumnSizeDialog extends DialogFragment {
	/**
	 * onCreateView replaces this default with the "senderId" argument, which Bundle.getInt reads
	 * as 0 when the key is absent; the value goes back as the first argument of
	 * onFinishEditDialog.
	 */
	int senderId = 99997;
	EditText sizeEdit;
	ArrayList<ColumnSize> columns;
	
	ICustomDialogListener callBack = null;
	
	private Context context;
	private Spinner spinner;
	/**
	 * The column whose weight the field shows; it stays null until the spinner first reports a
	 * selection, so that first report writes no text into any column.
	 */
	ColumnSize selectedColumn = null;
	
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		this.getDialog().setTitle(StringResourceLoader.RESIZE_COLUMNS);

		senderId = getArguments().getInt("senderId");
		
		// Weights are written into the ColumnSize objects of this list, and the button hands back
		// this same list.
		columns = (ArrayList<ColumnSize>) getArguments().getSerializable("list");
		
		LinearLayout dialogLayout = new LinearLayout(context);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		
		TextView columnLabel = new TextView(context);
		columnLabel.setText(StringResourceLoader.COLUMN);
		dialogLayout.addView(columnLabel);
		
		spinner = new Spinner(context);
		ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(getActivity(), android.R.layout.simple_spinner_item, columns.toArray());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		final ColumnSizeDialog dialog = this;
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Before switching columns, the typed value is written back into the previously
				// selected column so edits survive moving between entries. An empty field keeps
				// that column's weight.
				if (selectedColumn != null && sizeEdit.length() > 0) {
					dialog.selectedColumn.Weight = Float.parseFloat(sizeEdit.getText().toString());
				}
				// Example: with column A selected and the field at 2.0, typing 3.5 and picking B
				// sets A.Weight to 3.5, then shows B's weight, say 1.0, and makes B the selected
				// column.
				ColumnSize current = (ColumnSize)parent.getAdapter().getItem(position);
				dialog.sizeEdit.setText(Float.toString(current.Weight));
				dialog.selectedColumn = current;
			}
		});
		// The listener is attached before the adapter; on its first layout the Spinner reports
		// position 0 as selected, which fills the field with the first column's weight.
		spinner.setAdapter(adapter);
		dialogLayout.addView(spinner);
		
		TextView sizeLabel = new TextView(context);
		sizeLabel.setText(StringResourceLoader.SIZE);
		dialogLayout.addView(sizeLabel);
		
		sizeEdit = new EditText(context);
		sizeEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		dialogLayout.addView(sizeEdit);
		
		Button chooseBtn = new Button(context);
		chooseBtn.setText(StringResourceLoader.CHOOSE);
		chooseBtn.setOnClickListener(new OnClickListener() {							
									
					@Override
					public void onClick(View v) {
						// The field still holds the current column's value, so it is saved before
						// the list is returned; an empty field keeps the column's weight.
						if (selectedColumn != null && sizeEdit.length() > 0) {
							dialog.selectedColumn.Weight = Float.parseFloat(sizeEdit.getText().toString());
						}
						dialog.callBack.onFinishEditDialog(senderId, columns);
						dialog.dismiss();
					}
				});
		dialogLayout.addView(chooseBtn);
			
	    
		if (container != null){
			container.addView(dialogLayout);
		}
		
	    return dialogLayout;
	  }
	
	public void setCallBack(ICustomDialogListener callBack){
		this.callBack = callBack;
	}
}
