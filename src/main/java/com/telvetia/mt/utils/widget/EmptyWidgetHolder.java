package com.telvetia.mt.utils.widget;

/**
 * 빈 위젯 홀더용.
 */
public final class EmptyWidgetHolder {

}
