package com.zenmenix.investor.wallet;

import android.app.ProgressDialog;

import com.zenmenix.investor.AppDriver;
import com.zenmenix.investor.activity.secondary.MyPacketActivity;
import com.zenmenix.investor.message.ChatTestBase;

/** Wallet job tests: a user logged in on the login screen that "我的钱包" asks for. */
public abstract class WalletTestBase extends ChatTestBase {
	/** Logs in from the "我的" tab's wallet entry, then opens the wallet with its balance loaded. */
	protected MyPacketActivity openWallet(String account) throws Exception {
		logIn(account, 4, "我的钱包");
		clickItem("我的钱包");
		await(() -> app.current() instanceof MyPacketActivity
				&& AppDriver.dialogs(app.current()).stream().noneMatch(d -> d instanceof ProgressDialog));
		return (MyPacketActivity) app.current();
	}
}
