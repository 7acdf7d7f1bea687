// Stand-in for the Umeng social share SDK, which no registry serves: the shake-to-share callback types.
package com.umeng.socialize.sensor;

import android.hardware.SensorEvent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

/**
 * Shake sensor types.
 */
public class UMSensor {

	/** Buttons of the shake share dialog (the spelling is the SDK's). */
	public enum WhitchButton {
		BUTTON_CANCEL
	}

	/** Told about a shake and the share it starts. */
	public interface OnSensorListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity);

		void onButtonClick(WhitchButton button);

		void onActionComplete(SensorEvent event);
	}
}
