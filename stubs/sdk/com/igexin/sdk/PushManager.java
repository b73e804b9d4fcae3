package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK, which no registry serves: only the members the app calls.
 * initialize() hands the app's push receiver (manifest action ACTION) a client id the way the SDK
 * does, as a broadcast with extras action=10002 and "clientid". No push service is reached.
 */
public class PushManager {
	public static final String ACTION = "com.igexin.sdk.action.PUSH";
	private static final PushManager INSTANCE = new PushManager();
	private final String clientId = UUID.randomUUID().toString().replace("-", "");

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		Intent intent = new Intent(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", clientId);
		context.sendBroadcast(intent);
	}

	/** The receipt of a payload; there is no push service to take it. */
	public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
		return false;
	}
}
