/*
 * Offers one static method that takes no arguments and does nothing.
 */
package com.telvetia.mt.dao;

public final class DaoNoOp {
    
    public static void noOp() { }
}
