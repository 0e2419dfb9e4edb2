/*
 * Final class that declares no fields or methods, only its implicit constructor.
 */
package com.telvetia.mt.protocol.talk;

public final class TalkConstants {
}
