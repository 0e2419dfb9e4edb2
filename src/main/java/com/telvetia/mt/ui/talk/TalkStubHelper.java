/*
 * Declares an empty final class that holds no members.
 */
package com.telvetia.mt.ui.talk;

public final class TalkStubHelper {
}
