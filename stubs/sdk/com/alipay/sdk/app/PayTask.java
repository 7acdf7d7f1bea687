// Stand-in for the Alipay SDK, which no registry serves: reaches no payment service and answers
// "cancelled" unless a test sets another answer.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * An Alipay payment. pay answers in the SDK's raw form, resultStatus={..};memo={..};result={..}.
 * The status is "6001" (cancelled by the user) unless setResultStatus chose another.
 */
public class PayTask {
	/** Alipay's status for a payment the user cancelled. */
	private static final String CANCELLED = "6001";
	private static String sResultStatus = CANCELLED;

	public PayTask(Activity activity) {
	}

	/** Blocking, so called off the main thread; nothing is paid. */
	public String pay(String orderInfo) {
		String status = getResultStatus();
		return "resultStatus={" + status + "};memo={};result={" + (CANCELLED.equals(status) ? "" : orderInfo) + "}";
	}

	/**
	 * For tests only: the status later payments answer, e.g. "9000" (paid) or "8000" (pending);
	 * null restores "6001".
	 */
	public static synchronized void setResultStatus(String status) {
		sResultStatus = status == null ? CANCELLED : status;
	}

	private static synchronized String getResultStatus() {
		return sResultStatus;
	}
}
