// Stand-in for the Vitamio video SDK, which no registry serves: there are no native libraries to check.
package io.vov.vitamio;

import android.app.Activity;

/**
 * Checks the native libraries.
 */
public class LibsChecker {

	/** Always true: the stand-in player needs no native libraries. */
	public static boolean checkVitamioLibs(Activity context) {
		return true;
	}
}
