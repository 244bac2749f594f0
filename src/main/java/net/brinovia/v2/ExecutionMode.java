package net.brinovia.v2;

public enum ExecutionMode {

  /**
   * Interact with production systems according to their protocols.
   */
  STANDARD,

  /**
   * Interacts with extra testing systems according to their protocols.  This
   * can be used for some internal systems, such as Eclipse, and sometimes 
   * production payment systems have sandboxes, such as PayPal and Worldpay.
   * If there is no such running, sandboxed system, then an error may be 
   * returned.
   */
  SANDBOX(true),
  
  /**
   * For unit testing purposes where no interaction with remote systems
   * happens.
   */
  MOCK(true);

  /**
   * This state lives on the enum constant, so it is shared by every user of that constant in the
   * JVM.
   */
  private boolean testMode = false;

  /**
   * STANDARD uses this constructor and so starts out of test mode.
   */
  ExecutionMode() {
    this(false);
  }

  ExecutionMode(boolean testMode) {
    this.setTestMode(testMode);
  }

  public boolean isTestMode() {
    return testMode;
  }

  /**
   * Changing this affects every reference to the constant, not a single request.
   */
  public void setTestMode(boolean testMode) {
    this.testMode = testMode;
  }
  
}
