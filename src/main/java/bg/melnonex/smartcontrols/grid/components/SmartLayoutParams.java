/*
 * Holds a width, a height and a layout weight as public mutable fields of a Serializable object,
 * set by its constructor.
 */
package bg.melnonex.smartcontrols.grid.components;

import java.io.Serializable;

public class SmartLayoutParams implements Serializable {
	private static final long serialVersionUID = -4080573694399519776L;

	public SmartLayoutParams(int width, int height, float weight) {
		this.Width = width;
		this.Height = height;
		this.Weight = weight;
	}
	
	public int Width;
	public int Height;
	public float Weight;
}
