/*
 * Adds no fields, only the error code, message and accept time.
 */
package com.bridetra.platform.single.net.response;

public class SimpleAcceptResponse extends ResponseData {
}
