/*
 * A final class with no members.
 */
package com.telvetia.mt.ui.notice;

public final class NoticeUtils {
}
