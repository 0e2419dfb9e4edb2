/*
 * Declares an empty final class with no fields or methods.
 */
package com.telvetia.mt.ui.talk.menu;

public final class TalkMenuBuilder {
}
