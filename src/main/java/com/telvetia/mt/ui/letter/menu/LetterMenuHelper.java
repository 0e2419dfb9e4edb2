/*
 * Empty final class that declares no fields, methods or constructors.
 */
package com.telvetia.mt.ui.letter.menu;

public final class LetterMenuHelper {
}
