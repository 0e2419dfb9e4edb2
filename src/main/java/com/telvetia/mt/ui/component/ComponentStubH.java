/*
 * Declares an empty final class that has no fields, methods or behavior.
 */
package com.telvetia.mt.ui.component;

public final class ComponentStubH {}
