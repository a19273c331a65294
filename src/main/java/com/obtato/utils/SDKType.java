/*
 * Lists two SDK kinds, Normal and Expansion, with no extra data.
 */
package com.obtato.utils;

public enum SDKType {
	Normal,
	Expansion
}
