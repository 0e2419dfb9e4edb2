/*
 * Declares an empty final class in the widget package.
 */
package com.telvetia.mt.utils.widget;

public final class WidgetConstants {}
