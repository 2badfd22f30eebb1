/*
 * Stand-in for the KJFrame library's HttpCallBack: onSuccess gets the reply's text; onFailure gets
 * -1 when the server cannot be reached, else the HTTP error status.
 */
package org.kymjs.kjframe.http;

public abstract class HttpCallBack {

	public void onSuccess(String t) {
	}

	public void onFailure(int errorNo, String strMsg) {
	}
}
