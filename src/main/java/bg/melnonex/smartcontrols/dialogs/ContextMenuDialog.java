/*
 * Shows a list of actions, each an Integer and String SmartPair, and passes the tapped pair with a
 * sender id to the listener set through setCallBack. The actions come from the "list" argument;
 * without it, a single entry labeled StringResourceLoader.COPY with the Integer 1 is shown. A tap
 * does not dismiss the dialog, so each further tap calls the listener again. The inner adapter
 * gives each item its list position as a stable id.
 */
package bg.melnonex.smartcontrols.dialogs;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import bg.melnonex.smartcontrols.grid.components.SmartPair;
import bg.melnonex.smartcontrols.grid.locale.StringResourceLoader;
import bg.melnonex.smartcontrols.interfaces.ICustomDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContextMenuDialog extends DialogFragment {
	private Context context;
	ICustomDialogListener callBack = null;
	/**
	 * Unlike ColumnSizeDialog and GroupByColumnDialog, this class never replaces the default from
	 * its arguments, so taps report 99998 unless other code sets the field.
	 */
	int senderId = 99998;
		
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		this.getDialog().setTitle(StringResourceLoader.ACTIONS);
		
		final ListView menu = new ListView(context);
		
		ArrayList<SmartPair<Integer, String>> items = null;
		// A "list" key that maps to null also ends in the default menu below.
		if(getArguments() != null && getArguments().containsKey("list")) {
			items = (ArrayList<SmartPair<Integer, String>>)getArguments().get("list");
		}
		
		if(items == null) {
			items = new ArrayList<SmartPair<Integer,String>> ();
			items.add(new SmartPair<Integer, String>(1, StringResourceLoader.COPY));
		}
		
		menu.setAdapter(new SmartPairAdapter(context, android.R.layout.simple_list_item_1, items));
		final ContextMenuDialog dialog = this;
		menu.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				SmartPair<Integer, String> item = (SmartPair<Integer, String>)parent.getAdapter().getItem(position);
				dialog.callBack.onFinishEditDialog(senderId, item);
			}
		});
		
				    
	    return menu;
	  }
	
	public void setCallBack(ICustomDialogListener callBack){
		this.callBack = callBack;
	}
	
	private final class SmartPairAdapter extends ArrayAdapter<SmartPair<Integer, String>> {
	    /**
	     * Keyed by the pair itself, so lookups rely on SmartPair's equals and hashCode. If two
	     * items compare equal, the later index overwrites the earlier: with items A, B and an
	     * equal A2, positions 0 and 2 both report id 2.
	     */
	    private HashMap<SmartPair<Integer, String>, Integer> idMap = new HashMap<SmartPair<Integer, String>, Integer>();
	    public SmartPairAdapter(Context context, int textViewResourceId,List<SmartPair<Integer, String>> objects) {
	      super(context, android.R.layout.simple_list_item_1, objects);
	      for (int i = 0; i < objects.size(); ++i) {
	        idMap.put(objects.get(i), i);
	      }
	    }
	    
	    @Override
	    public long getItemId(int position) {
	      SmartPair<Integer, String> item = getItem(position);
	      return idMap.get(item);
	    }
	    
	    @Override
	    public boolean hasStableIds() {
	      return true;
	    }
	  }
}
