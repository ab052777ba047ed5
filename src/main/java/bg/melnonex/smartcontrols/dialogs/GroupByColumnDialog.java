/*
 * Lets the user pick a column to group by, or no grouping, and returns the chosen pair to the
 * listener set through setCallBack, along with the "senderId" argument. The choices are a copy of
 * the "list" argument of String pairs, led by an entry with an empty first String and NO_GROUPING
 * as its second. The spinner shows them, and the button reports the selected one and dismisses.
 */
package bg.melnonex.smartcontrols.dialogs;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import bg.melnonex.smartcontrols.grid.components.SmartPair;
import bg.melnonex.smartcontrols.grid.locale.StringResourceLoader;
import bg.melnonex.smartcontrols.interfaces.ICustomDialogListener;

import java.util.ArrayList;

public class GroupByColumnDialog extends DialogFragment {
	Spinner spinner;
	
	int senderId = 99999;
	
	ICustomDialogListener callBack = null;
	
	private Context context;
	
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		this.getDialog().setTitle(StringResourceLoader.COLUMN_TO_GROUP);

		// Bundle.getInt yields 0 when the key is absent.
		senderId = getArguments().getInt("senderId");
		
		// The "list" argument has to be present, since copying a null list throws
		// NullPointerException.
		ArrayList<SmartPair<String, String>> columns = new ArrayList<SmartPair<String, String>>((ArrayList<SmartPair<String, String>>)getArguments().getSerializable("list"));
		// The no-grouping entry goes into a copy, so the list held in the arguments stays as
		// given and a recreated view shows the entry once.
		columns.add(0,new SmartPair<String, String>("", StringResourceLoader.NO_GROUPING));
		
		LinearLayout dialogLayout = new LinearLayout(context);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		
		TextView text = new TextView(context);
		text.setText(StringResourceLoader.COLUMNS);
		dialogLayout.addView(text);
		
		spinner = new Spinner(context);
		ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(getActivity(), android.R.layout.simple_spinner_item, columns.toArray());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The spinner starts at position 0, so pressing the button without making a choice returns
		// the no-grouping entry.
		spinner.setAdapter(adapter);
		dialogLayout.addView(spinner);
		
		Button chooseBtn = new Button(context);
		chooseBtn.setText(StringResourceLoader.CHOOSE);
		final GroupByColumnDialog dialog = this;
		chooseBtn.setOnClickListener(new OnClickListener() {								
					@Override
					public void onClick(View v) {
						// getSelectedItem gives the SmartPair object itself, not its index.
						dialog.callBack.onFinishEditDialog(senderId, dialog.spinner.getSelectedItem());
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
