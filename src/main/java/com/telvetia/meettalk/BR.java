package com.telvetia.meettalk;

/**
 * Binding field ids. The layouts declare no variables, so only the id that means "all fields"
 * is used.
 */
public class BR {
  public static final int _all = 0;
}
