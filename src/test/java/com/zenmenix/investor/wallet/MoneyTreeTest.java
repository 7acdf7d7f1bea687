/*
 * Registers a fake accelerometer, then opens the money tree from a prop in the wallet. Two
 * readings far apart are fed in as a shake. The win must equal the rise in the server's balance.
 * The test also checks that the prop count drops by one and that shaking again without a chosen
 * prop is refused. It ends on the ranking and rules pages.
 */
package com.zenmenix.investor.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.MoneyTreeActivity;
import com.zenmenix.investor.activity.secondary.MoneyTreeIntroduce;
import com.zenmenix.investor.activity.secondary.MoneyTreeSortActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The money tree: shaken with a prop from my wallet, the win shown and ranked; the rules page. */
public class MoneyTreeTest extends WalletTestBase {
	@Test
	public void shakeWithProp() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// the phone's accelerometer, which the tree listens to
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The sensor is added before the tree opens, so the tree has an accelerometer to listen
		// to.
		shadowOf(sensors).addSensor(accelerometer);
		openWallet("test01");
		await(() -> texts().contains("铜锄头"));
		clickItem("铜锄头");
		// The prop count starts at (2).
		await(() -> app.current() instanceof MoneyTreeActivity && texts().containsAll(List.of("铜锄头", "(2)")));
		// a shake: two readings 100 ms apart, far from each other
		for (float x : new float[] { 0, 30 }) {
			// Readings of (0, 0, 9.8) and then (30, 30, 9.8), 100 ms apart.
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { x, x, 9.8f }).build());
			app.pump(100);
		}
		await(() -> texts().contains("再摇一次"));
		String won = ((TextView) app.find(R.id.tv_shake_count)).getText().toString();
		// The balance must rise from 100 by the amount won. For example, a win of 3.5 gives 103.5;
		// the delta of 0.001 absorbs rounding in the double.
		assertEquals(100 + Double.parseDouble(won), server.availableBalance(2001), 0.001);
		app.click(R.id.btn_try_again);
		// Playing again leaves one of the prop.
		await(() -> texts().contains("(1)"));
		app.click(R.id.btn_shake_money);
		// After trying again no prop is chosen, so a shake only shows a toast.
		await(() -> texts().contains("toast: 请先选择道具"));
		app.click(R.id.btn_title_right);
		// The ranking lists the user with the amount just won.
		await(() -> app.current() instanceof MoneyTreeSortActivity && texts().containsAll(List.of("小张", won)));
		app.click(R.id.btn_title_left);
		app.click(R.id.tv_money_tree_introduce);
		await(() -> app.current() instanceof MoneyTreeIntroduce && texts().stream().anyMatch(t -> t.contains("每次摇动消耗一个所选道具")));
	}
}
