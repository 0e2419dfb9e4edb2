/*
 * Three int constants with distinct values: 12, 22 and 9997.
 */
package config;

public class ServerCodes {
     public static final int codeA = 12;
     public static final int codeB = 22;
     public static final int codeC = 9997;
}
