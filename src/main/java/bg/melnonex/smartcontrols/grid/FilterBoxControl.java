/*
 * Builds the filter cell shown for one grid column and turns user input into searches on the
 * owning SmartGrid. What the cell holds depends on the column type and on the state's filter type.
 * Checkbox columns get a tri-state SmartCheckBox. Text columns get either a button that passes the
 * column to the grid's value filter or an EditText whose changes trigger a delayed search. Any
 * other type leaves the box empty. Every search goes through grid.findText with the column's Name,
 * and the reflection exceptions it declares are printed and dropped so input handling goes on.
 */
package bg.melnonex.smartcontrols.grid;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import bg.melnonex.smartcontrols.checkbox.SmartCheckBox;
import bg.melnonex.smartcontrols.grid.components.ColumnData;
import bg.melnonex.smartcontrols.grid.components.SmartButton;
import bg.melnonex.smartcontrols.grid.components.SmartLayoutContainer;
import bg.melnonex.smartcontrols.grid.components.ThemeManager;
import bg.melnonex.smartcontrols.grid.locale.StringResourceLoader;

import java.lang.reflect.InvocationTargetException;

/**
 * T has to match the GridState passed in; the grid itself is held with a wildcard type.
 */
public class FilterBoxControl<T> extends SmartLayoutContainer{
	private ColumnData column;
    private SmartCheckBox checkBox = null;
    private ThemeManager theme;
    private EditText textFilter = null;
    private SmartGrid<?> grid;
	

	public FilterBoxControl(
            final SmartGrid<?> grid,
			ColumnData column,
			Context context,
			ThemeManager theme,
			GridState<T> state
			) {
		super(context, theme);
		this.grid = grid;
		this.column = column;
		this.theme = theme;
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER);
		this.setBackgroundColor(0xfff3f3f3);
		// A Handler made here posts to the constructing thread's looper, so the delayed search
		// runs on that same thread.
		final Handler handler = new Handler();
		final FilterBoxControl<T> filterBox = this;
		 
		// Reads the field's text when it runs, not when it was posted; the null check covers cells
		// built without an EditText.
		final Runnable searchTask = new Runnable()
		{
		    public void run() 
		    {
		    	try {
		    	 if(filterBox.textFilter != null) {
	                grid.findText(filterBox.textFilter.getText().toString(), filterBox.column.Name);
		         }
		    	} catch (IllegalArgumentException e) {
		    		e.printStackTrace();
		    	} catch (IllegalAccessException e) {
		    		e.printStackTrace();
		    	} catch (InvocationTargetException e) {
		    		e.printStackTrace();
		    	}
		    }
		};
		if (column.ColumnType == SmartGrid.COLUMN_TYPE_CHECKBOX) {
	        checkBox = new SmartCheckBox(context, theme);
	        checkBox.setLayoutParams(new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.WRAP_CONTENT,
	                LinearLayout.LayoutParams.WRAP_CONTENT));

	        checkBox.setCheckListener(new SmartCheckBox.onCheckedChange() {
	            @Override
	            public void onCheckClick(View view) {
	            	try {
		                // A state outside 0 to 2 runs no search.
		                switch (filterBox.checkBox.getCheckState()) {
		                    case 0: {
		                        // Search false for this column
		                        grid.findText("false", filterBox.column.Name);

		                        break;
		                    }
		                    case 1: {
		                        // Search true for this column
                                grid.findText("true", filterBox.column.Name);

		                        break;
		                    }
		                    case 2: {
		                        // Find all for this column
                                grid.findText("", filterBox.column.Name);

		                        break;
		                    }
		                }
	            	} catch (IllegalArgumentException e) {
	            		e.printStackTrace();
	            	} catch (IllegalAccessException e) {
	            		e.printStackTrace();
	            	} catch (InvocationTargetException e) {
	            		e.printStackTrace();
	            	}
	            }
	        });

	        this.addView(checkBox);
		}
		else if (column.ColumnType == SmartGrid.COLUMN_TYPE_TEXT) {
			// With the distinct filter type, a button takes the place of the text box and hands
			// the column's Name to getColumnValuesFilter.
			if (state.getFilterType() == SmartGrid.FILTER_TYPE_DISTINCT) {
				SmartButton filterBtn = new SmartButton(context, theme);
				filterBtn.setText(StringResourceLoader.GRID_FILTER_BTN_TEXT);
				filterBtn.setLayoutParams(new LinearLayout.LayoutParams(
		                LinearLayout.LayoutParams.MATCH_PARENT,
		                LinearLayout.LayoutParams.WRAP_CONTENT));
				filterBtn.setOnClickListener(new OnClickListener() {					
					
					@Override
					public void onClick(View v) {
						grid.getColumnValuesFilter(filterBox.column.Name);						
					}
				});
				this.addView(filterBtn);
			}
			else {
				//default value filter via EditText control
				textFilter = new EditText(context);
		        textFilter.setLayoutParams(new LinearLayout.LayoutParams(
		                LinearLayout.LayoutParams.MATCH_PARENT,
		                LinearLayout.LayoutParams.WRAP_CONTENT));
		        
		        textFilter.addTextChangedListener(new TextWatcher() {
		  		  @Override
		  		  public void afterTextChanged(Editable s) {
			      		  // Each change posts its own run. Typing "a" then "b" within a second
			      		  // gives two searches, each about a second after its key, and both read
			      		  // the field as "ab".
			      		  handler.postDelayed(searchTask, 1000);
			      		
		  		  }

			      @Override
			      public void beforeTextChanged(CharSequence s, int start, 
			          int count, int after) {
			      }       
			              
			      @Override
			      public void onTextChanged(CharSequence s, int start, 
			          int before, int count) {
			      }
		  		 });
		        this.addView(textFilter);
			}	
		}
	}
	
	/**
	 * This is the type the constructor used to choose the cell's content.
	 */
	public int getColumnType() {
		return this.column.ColumnType;
	}
}
