/*
 * Final class with no members beyond its implicit default constructor.
 */
package com.telvetia.mt.service;

public final class ServiceMarkerF {

}
