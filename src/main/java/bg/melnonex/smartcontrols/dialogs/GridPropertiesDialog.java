/*
 * Asks for a whole number and passes it as an Integer, with the sender id, to the listener set
 * through setCallBack, then closes. The title, label and button texts are fixed strings in the
 * code, not StringResourceLoader values. The sender id is never read from the arguments, so it
 * stays 99996 unless other code sets the field.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import bg.melnonex.smartcontrols.interfaces.ICustomDialogListener;

public class GridPropertiesDialog extends DialogFragment {
	EditText valueEdit;
	
	int senderId = 99996;
	
	ICustomDialogListener callBack = null;
	
	private Context context;
	
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		this.getDialog().setTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd...");
				
		LinearLayout dialogLayout = new LinearLayout(context);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		
		TextView text = new TextView(context);
		text.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd:");
		dialogLayout.addView(text);
		
		valueEdit = new EditText(context);
		// Whole numbers only, as parseInt below takes no decimal point.
		valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		dialogLayout.addView(valueEdit);
		
		
		Button chooseBtn = new Button(context);
		chooseBtn.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		final GridPropertiesDialog dialog = this;
		chooseBtn.setOnClickListener(new OnClickListener() {								
					@Override
					public void onClick(View v) {
						// With the field empty, the click does nothing and the dialog stays open.
						if (valueEdit.getText().length() > 0) {
							// Example: "42" reaches the listener as Integer 42. A value beyond the
							// int range, such as 3000000000, makes parseInt throw
							// NumberFormatException, which this listener does not catch.
							dialog.callBack.onFinishEditDialog(senderId, Integer.parseInt(valueEdit.getText().toString()));
							dialog.dismiss();	
						}
						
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
