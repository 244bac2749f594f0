/*
 * Holds one packed bin's size, total weight and item count. Height, width and depth live inside a
 * Dimensions object, and the getters and setters below read and write through it.
 */
package net.brinovia.freight.util;

import net.brinovia.util.Dimensions;

/**
 * 
 * Represents a standardized bin, with known dimensions, weight and quantity
 *
 */
public class PackingBin {
	
	/**
	 * Starts as new Dimensions(0.0D), and the constructor then overwrites each side through the
	 * setters.
	 */
	private Dimensions dimensions = new Dimensions(0.0D);
	private double weight = 0.0D;
	/**
	 * WeightBasedPacker stores here how many units it placed in the bin.
	 */
	private int itemCount = 0;
	
	public PackingBin(double height, double width, double depth, double weight, int itemCount){
		this.setHeight(height);
		this.setWidth(width);
		this.setDepth(depth);
		this.setWeight(weight);
		this.setItemCount(itemCount);
	}
	
	
	/**
	 * Returns the held Dimensions object itself, so changes made through it are seen by getHeight,
	 * getWidth and getDepth.
	 */
	public Dimensions getDimensions(){
		return dimensions;
	}
	
	public double getHeight() { return dimensions.getHeight();}
	public void setHeight(double height){ dimensions.setHeight(height); }
	
	public double getWidth() { return dimensions.getWidth();}
	public void setWidth(double width){ dimensions.setWidth(width); }
	
	public double getDepth() { return dimensions.getDepth();}
	public void setDepth(double depth){ dimensions.setDepth(depth); }
	
	
	public double getWeight() { return weight;}
	public void setWeight(double weight){ this.weight = weight; }
	
	
	public int getItemCount(){  return itemCount; }
	public void setItemCount(int itemCount ){this.itemCount = itemCount; }
	
	
	
	

}
