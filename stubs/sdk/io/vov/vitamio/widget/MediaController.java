// Stand-in for the Vitamio video SDK, which no registry serves: playback controls that are never shown.
package io.vov.vitamio.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Playback controls for a VideoView.
 */
public class MediaController extends FrameLayout {

	public MediaController(Context context) {
		super(context);
	}
}
