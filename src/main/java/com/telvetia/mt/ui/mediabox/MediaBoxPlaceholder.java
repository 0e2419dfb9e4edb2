/*
 * Declares an empty final class with no fields or methods.
 */
package com.telvetia.mt.ui.mediabox;

public final class MediaBoxPlaceholder {}
