package com.telvetia.mt.utils;

/**
 * Empty final holder with no members.
 */
public final class Constants {
}
