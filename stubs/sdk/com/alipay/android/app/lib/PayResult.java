// Stand-in for the Alipay SDK's sample helpers, which no registry serves: parses a payment
// result for real.
package com.alipay.android.app.lib;

/**
 * A raw payment result, resultStatus={9000};memo={..};result={..}. "9000" means paid, "8000"
 * pending, "6001" cancelled.
 */
public class PayResult {
	private static final String KEY = "resultStatus={";
	private String resultStatus;

	public PayResult(String rawResult) {
		int start = rawResult == null ? -1 : rawResult.indexOf(KEY);
		if (start >= 0) {
			start += KEY.length();
			int end = rawResult.indexOf('}', start);
			if (end >= 0) {
				resultStatus = rawResult.substring(start, end);
			}
		}
	}

	/** The status code, or null if the text has none. */
	public String getResultStatus() {
		return resultStatus;
	}
}
