/*
 * Stand-in for the KJFrame library's HttpConfig: only the field the app sets.
 */
package org.kymjs.kjframe.http;

public class HttpConfig {
	/** minutes a reply may be cached; the stand-in caches nothing */
	public int cacheTime = 5;
}
