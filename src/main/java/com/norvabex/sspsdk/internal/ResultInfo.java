/*
 * Plain mutable holder for a result's code, level, message and detail.
 */
package com.norvabex.sspsdk.internal;

public final class ResultInfo {
	public int code;
	public int level;
	public String message;
	public String detail;
}
