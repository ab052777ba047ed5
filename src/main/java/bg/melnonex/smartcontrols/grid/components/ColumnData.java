/*
 * Describes one grid column (caption, weight, type, summary, sorting and formatting) and links it
 * to a data class member through bind. Bind picks a getter/setter pair or falls back to a field,
 * and keeps the result in binding for reading and writing cell values.
 */
package bg.melnonex.smartcontrols.grid.components;

import android.annotation.SuppressLint;
import android.widget.LinearLayout;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ColumnData implements Serializable{

	private static final long serialVersionUID = 6328032892757151413L;
	
	public String Name;
	public String Caption;
	public float ColumnWeight;
	public int ColumnType;
	public int SummaryType;
	public String FormatType;
	public boolean IsHidden;
	public int Index;
	/**
	 * Transient, so it is null after deserialization and must be rebuilt.
	 */
	public transient LinearLayout.LayoutParams LayoutParameters;
	public SmartLayoutParams StateLayoutParameters;
	public ArrayList<Object> DataSource;	
	public int SortDirection;
	/**
	 * DataBinding keeps its members transient, so after deserialization this binding yields null
	 * values until bind runs again.
	 */
	public DataBinding binding;
	public int EditCount;
	
	private SimpleDateFormat dateFormat = null;
		
	public ColumnData(){
		SortDirection = 1;
		EditCount = 0;		
		Name = "";
		IsHidden = false;
	}
	
	public void setDateFormater(String pattern){
		// The locale is read at call time, so a later change of default locale does not affect an
		// existing formatter.
		dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
	}

	public SimpleDateFormat getDateFormater(){
		return dateFormat;
	}
	
	public boolean hasDateFormater(){
		return dateFormat != null;
	}
	
	@SuppressLint("DefaultLocale")
	public void bind(HashMap<String, Field> bindFields,HashMap<String, ? extends Map.Entry<Method,Method>> bindMethods){
		boolean isBound = false;
		Map.Entry<Method,Method> values;
		// Accessor pairs win over fields. For example, Name "price" with a getter but a null
		// setter throws "No setter defined", even if a price field exists. With no entry in either
		// map, the first exception is thrown.
		if (bindMethods.get(Name) != null) {
			values = bindMethods.get(Name);

			if(values.getValue() == null)
				isBound = false;
			else{
				isBound = true;
				binding = new DataBinding(values.getKey(),values.getValue());
			}

		}else if(bindFields.get(Name) != null){
			isBound = true;
			binding = new DataBinding(bindFields.get(Name)); 
		} else
			throw new IllegalArgumentException("Unable to bind column with index " + Index + " to " + Name);

		//Validate the binding
		if(!isBound){
			throw new IllegalArgumentException("Unable to bind column with index "  + Index + " to " + Name + ". No setter defined");
		}
	}
}
