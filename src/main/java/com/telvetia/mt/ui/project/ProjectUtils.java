/*
 * Declares a final class that has no members of its own.
 */
package com.telvetia.mt.ui.project;

public final class ProjectUtils {
}
