// Stand-in for the iFlytek speech SDK, which no registry serves: the error type of its callbacks.
package com.iflytek.cloud.speech;

/**
 * A failed speech call; null in a callback means success. The stand-in never fails.
 */
public class SpeechError extends Exception {
	private static final long serialVersionUID = 1L;
}
