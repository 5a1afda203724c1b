/*
 * Carries only the common errorcode, message and accept-time fields of ResponseData.
 */
package com.bridetra.platform.single.net.response;

public class CompetitionAcceptResponse extends ResponseData {
}
