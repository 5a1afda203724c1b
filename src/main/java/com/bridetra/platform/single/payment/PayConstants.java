/*
 * Declares two compile-time string constants; callers inline their values, so changing them
 * requires recompiling those callers.
 */
package com.bridetra.platform.single.payment;

public class PayConstants {
    public static final String DEFAULT_CODE_A = "000000000000";
    public static final String DEFAULT_CODE_B = "000000000000";
}
