/*
 * Plain data holder; callers set imagePath directly, as the tests do.
 */
package com.support.photo.week;

/**
 * One row of the week list: the image to show, an asset name or an http(s) URL.
 */
public class WeekItem {
	public String imagePath;
}
