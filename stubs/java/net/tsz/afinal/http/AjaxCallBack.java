/*
 * Stand-in for afinal's AjaxCallBack: FinalHttp calls onSuccess with the body of a 2xx answer and
 * onFailure for any other answer or a failed connection, on the main thread.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
