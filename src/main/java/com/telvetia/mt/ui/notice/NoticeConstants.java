/*
 * Holds no members, and final so it cannot be subclassed.
 */
package com.telvetia.mt.ui.notice;

public final class NoticeConstants {
}
