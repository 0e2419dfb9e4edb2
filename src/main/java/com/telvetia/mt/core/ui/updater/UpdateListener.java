/*
 * Callback receiving each update case with two integer and two object arguments.
 */
package com.telvetia.mt.core.ui.updater;

public interface UpdateListener {
    void onUpdate(int updateCase, int arg1, int arg2, Object object, Object object2);
}
