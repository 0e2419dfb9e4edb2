/*
 * Contract for a view that shows a percentage of progress and can be shown or hidden.
 */
package com.telvetia.mt.ui.main;

public interface ProgressView {
    void setProgress(int percentage);
    void setVisibleState(Boolean state);
}
