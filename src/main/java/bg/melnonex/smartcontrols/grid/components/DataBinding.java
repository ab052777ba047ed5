/*
 * Reads and writes one member of a data object by reflection, through either a field or a
 * getter/setter pair. When a field is set it takes precedence in every method. The members are
 * transient, so a deserialized binding holds none, and every method then returns null or does
 * nothing.
 */
package bg.melnonex.smartcontrols.grid.components;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

public class DataBinding implements Serializable{

	private static final long serialVersionUID = 4877981059456173866L;
	
	private transient Field field;
	private transient Method getter;
	private transient Method setter;

	public DataBinding(Field field){
		this.field = field;
	}

	public DataBinding(Method getter, Method setter){
		this.getter = getter;
		this.setter = setter;
	}

	/**
	 * With neither a field nor a getter the result is null, not an error. Reflection exceptions
	 * pass to the caller.
	 */
	public Object getItemValue(Object sourceObject) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException{
		if (field != null)
			return field.get(sourceObject);
		else if (getter != null)
			return getter.invoke(sourceObject);
		else
			return null;
	}

	public void setItemValue(Object sourceObject,Object value) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException{
		if (field != null)
			field.set(sourceObject, value);
		else if (setter != null)
			setter.invoke(sourceObject, value);
	}

	public Type getDataType() {
		if (field != null)
			return field.getGenericType();
		else if (getter != null)
			return getter.getGenericReturnType();
		else
			return null;
	}

	/**
	 * For accessors this is the getter's method name, such as getPrice, not a property name.
	 */
	public String getItemName(){
		if(field != null)
			return field.getName();
		else if (getter != null)
			return getter.getName();
		else
			return null;
	}
}
