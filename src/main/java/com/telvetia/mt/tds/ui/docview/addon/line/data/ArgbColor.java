/*
 * Mutable holder of one color as four int channels, alpha, red, green and blue, which can be set
 * and read one at a time or as arrays in that order.
 */
package com.telvetia.mt.tds.ui.docview.addon.line.data;

public class ArgbColor {
	
	private int alpha;
	private int red;
	private int green;
	private int blue;
	
	public int getAlpha() {
		return this.alpha;
	}
	
	/**
	 * Returns a new array on each call, in alpha, red, green, blue order.
	 */
	public int[] getArgbArray() {
		int[] argb = {this.alpha, this.red, this.green, this.blue};
		return argb;
	}
	
	public int getBlue() {
		return this.blue;
	}
	
	public int getGreen() {
		return this.green;
	}
	
	public int getRed() {
		return this.red;
	}
	
	public int[] getRgbArray() {
		int[] rgb = {this.red, this.green, this.blue};
		return rgb;
	}
	
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}
	
	public void setArgb(int alpha, int red, int green, int blue) {
		this.alpha = alpha;		
		this.red = red;
		this.green = green;
		this.blue = blue;
	}
	
	/**
	 * A null array or one shorter than 4 is ignored, and any elements past index 3 are unused.
	 */
	public void setArgbArray(int[] color) {
		if( color == null || color.length < 4)
			return;
		
		 setArgb( color[0], color[1], color[2], color[3] );
	}
	
	public void setRgb(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}
	
	/**
	 * Alpha keeps its current value.
	 */
	public void setRgbArray(int[] color) {
		if( color == null || color.length < 3)
			return;
		
		 setRgb( color[0], color[1], color[2] );
	}
}
