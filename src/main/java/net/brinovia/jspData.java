package net.brinovia;

import java.io.Serializable;

/**
 ********************************************************************************
 * jspData is the abstract base for data objects used within the application;
 * it holds the trace flag and requires a debug method from implementing classes.
 ********************************************************************************
*/
public abstract class jspData implements Serializable
{
  // internal variables
  protected boolean trace;

  /**
  ********************************************************************************
  * jspData - constructor method.
  ********************************************************************************
  */
  public jspData()
  {
    // perform class level init
    init();
  }

  /**
  ********************************************************************************
  * init - class level init method just sets default values for all data.
  ********************************************************************************
  */
  public void init()
  {
    // The constructor calls init(), so a subclass that overrides init() runs that override before
    // its own field initializers and constructor body have run. Fields the override sets may then
    // be reset by those initializers.
    trace = false;
  }

  /**
  ********************************************************************************
  * debug - development diagnostics method.
  ********************************************************************************
  */
  abstract public void debug();

  // --------------------------------------------------------------------------
  // GET and SET methods below this point
  // --------------------------------------------------------------------------

  /**
  ********************************************************************************
  * isTrace - returns the value of the "trace" variable
  *
  * @return    trace - the value of this variable.
  ********************************************************************************
  */
  public boolean isTrace()
  {
    return trace;
  }

  /**
  ********************************************************************************
  * setTrace - sets the value of the class "trace" variable.
  *
  * @param     value - new value to assign to this property.
  ********************************************************************************
  */
  public void setTrace(boolean value)
  {
    trace = value;
  }
}  // end of class

// end of file
