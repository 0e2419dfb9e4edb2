/*
 * Lets an object report its size as an int.
 */
package com.telvetia.mt.utils.widget;

public interface Sized {
    int size();
}
