/*
 * Holds a box's height, width and depth with a units label, and tests whether one box fits inside
 * another. canContain tries all six orderings of the other box's sides against this box's fixed
 * height, width and depth. Units are not compared there; only equals compares them.
 */
package net.brinovia.util;

public class Dimensions
{
  public static final String INCHES = "inches";

  private double height = 0;
  private double width = 0;
  private double depth = 0;
  /**
   * Constructors that take no units leave this at INCHES.
   */
  private String units = INCHES;

  public Dimensions(double dimension, String units)
  {
    this(dimension, dimension, dimension, units);
  }

  /**
   * Builds a cube with every side equal to dimension.
   */
  public Dimensions(double dimension)
  {
    this(dimension, dimension, dimension);
  }

  public Dimensions(double height, double width, double depth, String units)
  {
    this(height, width, depth);
    setUnits(units);
  }

  public Dimensions(double height, double width, double depth)
  {
    setHeight(height);
    setWidth(width);
    setDepth(depth);
  }

  /**
   * Counts the sides greater than zero, giving 0 to 3; zero and negative sides do not count.
   */
  public int dimensionality()
  {
    int dimensionality = 0;
    if (getHeight() > 0) { ++dimensionality; }
    if (getWidth() > 0) { ++dimensionality; }
    if (getDepth() > 0) { ++dimensionality; }
    return dimensionality;
  }

  /**
   * A box with no positive side accepts anything. Otherwise, a 10 x 5 x 2 box holds a 2 x 10 x 5
   * item through the width, depth, height ordering. A flat 10 x 5 x 0 box holds only items that
   * have some side of 0 or less.
   */
  public boolean canContain(Dimensions other)
  {
    if (dimensionality() == 0) { return true; }
    if (canContain(other.getHeight(), other.getWidth(), other.getDepth())) { return true; }
    if (canContain(other.getHeight(), other.getDepth(), other.getWidth())) { return true; }
    if (canContain(other.getWidth(), other.getHeight(), other.getDepth())) { return true; }
    if (canContain(other.getWidth(), other.getDepth(), other.getHeight())) { return true; }
    if (canContain(other.getDepth(), other.getWidth(), other.getHeight())) { return true; }
    if (canContain(other.getDepth(), other.getHeight(), other.getWidth())) { return true; }
    return false;
  }

  /**
   * Each side must be no larger than the matching side here; equal sides fit.
   */
  private boolean canContain(double height, double width, double depth)
  {
    return height <= getHeight() && width <= getWidth() && depth <= getDepth();
  }

  public double getHeight()
  {
    return height;
  }

  public void setHeight(double height)
  {
    this.height = height;
  }

  public double getWidth()
  {
    return width;
  }

  public void setWidth(double width)
  {
    this.width = width;
  }

  public double getDepth()
  {
    return depth;
  }

  public void setDepth(double depth)
  {
    this.depth = depth;
  }

  public String getUnits()
  {
    return units;
  }

  public void setUnits(String units)
  {
    this.units = units;
  }

  /**
   * Sides must match exactly as doubles, so 2.0 and 2.0000001 differ.
   */
  public boolean equals(Object o)
  {
    if (!(o instanceof Dimensions)) { return false; }
    Dimensions other = (Dimensions)o;
    return height == other.getHeight() &&
           width == other.getWidth() &&
           depth == other.getDepth() &&
           StringUtil.nullEquals(units, other.getUnits(), false);
  }

  public String toString()
  {
    return getHeight() + " x " + getWidth() + " x " + getDepth() + " " + getUnits();
  }
}
