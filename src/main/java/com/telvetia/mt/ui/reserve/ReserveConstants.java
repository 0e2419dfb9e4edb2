/*
 * Empty final class that declares no fields, methods or constructors.
 */
package com.telvetia.mt.ui.reserve;

public final class ReserveConstants {
}
