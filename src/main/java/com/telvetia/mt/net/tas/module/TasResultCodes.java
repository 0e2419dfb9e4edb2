/*
 * Integer result codes: zero means success, and each error constant equals the negative of the
 * number in its name, so CODE_ERROR_1007 is -1007.
 */
package com.telvetia.mt.net.tas.module;

public final class TasResultCodes {

    public static final int CODE_OK = 0;
    public static final int CODE_ERROR_1000 = -1000;
    public static final int CODE_ERROR_1001 = -1001;
    public static final int CODE_ERROR_1002 = -1002;
    public static final int CODE_ERROR_1003 = -1003;
    public static final int CODE_ERROR_1005 = -1005;
    public static final int CODE_ERROR_1006 = -1006;
    public static final int CODE_ERROR_1007 = -1007;
    public static final int CODE_ERROR_1008 = -1008;

}
