/*
 * Immutable status that pairs a short code with a message and the PlatformHeader it arrived with.
 * The CODE_ constants are short values named after their own numbers; CODE_2999 and CODE_2999_ALT
 * both hold 2999, so a code comparison cannot tell them apart. The exception classes in this
 * package read getMessage from a status to build their own message.
 */
package error;

import com.pelridor.meap.mas.tas.bean.platform.PlatformHeader;

public final class TasStatus {

    public static final short CODE_0 = 0;
    public static final short CODE_1001 = 1001;
    public static final short CODE_2000 = 2000;
    public static final short CODE_2001 = 2001;
    public static final short CODE_2002 = 2002;
    public static final short CODE_2003 = 2003;
    public static final short CODE_2004 = 2004;
    public static final short CODE_2005 = 2005;
    public static final short CODE_2006 = 2006;
    public static final short CODE_2007 = 2007;
    public static final short CODE_2999 = 2999;

    public static final short CODE_1002 = 1002;
    public static final short CODE_1003 = 1003;
    public static final short CODE_1004 = 1004;
    public static final short CODE_1006 = 1006;
    public static final short CODE_1007 = 1007;
    public static final short CODE_1008 = 1008;
    public static final short CODE_1009 = 1009;
    public static final short CODE_1010 = 1010;
    public static final short CODE_1011 = 1011;
    public static final short CODE_1012 = 1012;
    public static final short CODE_1013 = 1013;
    public static final short CODE_1014 = 1014;
    public static final short CODE_1015 = 1015;
    public static final short CODE_1016 = 1016;
    public static final short CODE_2999_ALT = 2999;

    private final short code;
    private final String message;

    private final PlatformHeader header;

    /**
     * No argument is checked, so header and message may be null; a null message prints as "null"
     * in toString.
     */
    public TasStatus(PlatformHeader header, short code, String message) {
        this.code = code;
        this.message = message;
        this.header = header;
    }

    public short getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public PlatformHeader getHeader() {
        return header;
    }

    @Override
    public String toString() {
        // The code is printed in decimal inside brackets with the message appended directly, e.g.
        // code 1001 and message "x" give "[1001]x".
        return "[" + code + "]" + message;
    }
}
