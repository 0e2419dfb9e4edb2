/*
 * Groups int result codes: negatives from -9999 up to -1, zero, codes in the 14000s arranged by
 * name into server and device blocks, and two success codes, 1001 and 1002.
 */
package config;

public class ErrorCodes {
 
    public static final int errorOne = -9999;
    public static final int errorTwo = -9998;
    public static final int errorThree = -9997;
    public static final int errorFour = -9996;
    public static final int errorFive = -9995;
    public static final int errorSix = -9994;
    public static final int errorMinusThree = -3;
    public static final int errorMinusTwo = -2;
    public static final int errorMinusOne = -1;
    public static final int errorZero = 0;
    public static final int errorFourteenThousand = 14000;
    public static final int errorFourteenThousandOne = 14001;
    
    public static final int errorServerA = 14600;
    public static final int errorServerB = 14610;
    public static final int errorServerC = 14620;
    
    public static final int errorDeviceA = 14100;
    public static final int errorDeviceB = 14110;
 	
    /**
     * successTwo has the value 1002, the same as ConnectionConfig.PushKeys.codeOne, so an int
     * alone does not show which constant it came from.
     */
    public static final int successOne = 1001;
    public static final int successTwo = 1002;
    
}
