/*
 * One static mutable counter, shared process-wide, that any screen may read or reset.
 */
package com.support.photo.util;

/**
 * Page changes that found the interstitial loaded, across all photo screens.
 */
public class AdCounter {
	public static int count = 0;
}
