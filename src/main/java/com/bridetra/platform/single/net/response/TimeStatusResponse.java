/*
 * Adds nothing to ResponseData; the reply holds only its shared fields.
 */
package com.bridetra.platform.single.net.response;

public class TimeStatusResponse extends ResponseData {
}
