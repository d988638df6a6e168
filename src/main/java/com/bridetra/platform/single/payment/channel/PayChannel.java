/*
 * Models one purchase attempt and the shared plumbing that the pay dialogs rely on. The
 * constructor fixes the prop, the price and a generated order id. url and get reach the billing
 * server, and getOrder turns the attempt into the DKOrderInfoData the game receives. Dialogs call
 * get on a worker thread and, once the order's outcome is known, call onPayFinished. That saves
 * the outcome, notifies the game and closes the cashier on success.
 */
package com.bridetra.platform.single.payment.channel;

import android.app.Activity;
import android.content.Context;

import com.bridetra.platform.single.core.LoadingManager;
import com.bridetra.platform.single.item.DKOrderInfoData;
import com.bridetra.platform.single.item.DKOrderStatus;
import com.bridetra.platform.single.util.PayChannelParser;
import com.bridetra.platform.single.util.PreferenceStore;
import com.bridetra.platform.single.viewtype.ViewType;
import com.bridetra.sdk.download.utils.ServerAddress;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One purchase through one pay channel: the prop, its order id, the channel's code and pay code,
 * and the view the cashier opens for it. onPayFinished ends each attempt to pay it: the order is
 * remembered as the last order, and the game gets 3010 (paid) or 3011 (not paid) with the order.
 */
public class PayChannel {
	/** The billing server; ServerAddress points the *.example host at the configured server. */
	public static final String PAY_URL = "http://pay.example/pay/";

	public String channelCode;
	public final String propsId;
	public final String price;
	public final String orderId;
	private final ViewType viewType;
	private final String paytypeInfo;

	public PayChannel(String channelCode, ViewType viewType, String paytypeInfo, String propsId, String price) {
		this.channelCode = channelCode;
		this.viewType = viewType;
		this.paytypeInfo = paytypeInfo;
		this.propsId = propsId;
		this.price = price;
		// The order id is "DK", then the milliseconds, then a random 0 to 999 without
		// zero-padding. For example, millis 1234567890123 with random 0.005 gives int 5 and
		// "DK12345678901235", while 0.4567 gives "DK1234567890123456", so id lengths vary.
		this.orderId = "DK" + System.currentTimeMillis() + (int) (Math.random() * 1000);
	}

	public ViewType getViewType() {
		return viewType;
	}

	/** The carrier's pay code for this prop (what the gateway bills). */
	public String getPaytypeInfo() {
		return paytypeInfo;
	}

	/** A billing URL: PAY_URL + path, at the configured server. */
	public static String url(String path) {
		return ServerAddress.resolve(PAY_URL + path);
	}

	/** GET of a billing URL; the body, or an IOException. Call it off the main thread. */
	public static String get(String path) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url(path)).openConnection();
		// Ten seconds to connect and ten seconds per read. A stalled server ends in a
		// SocketTimeoutException instead of blocking the worker thread indefinitely.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			// For an HTTP error status getInputStream throws an IOException, so the caller sees a
			// failure rather than an error body.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// The whole body is decoded as UTF-8 whatever charset the server declares.
			return out.toString("UTF-8");
		} finally {
			// Runs on success and on failure, so the connection is always released before the
			// exception or body leaves this method.
			conn.disconnect();
		}
	}

	/** The order as the game gets it. */
	public DKOrderInfoData getOrder(boolean paid) {
		DKOrderInfoData order = new DKOrderInfoData();
		order.setDkOrderId(orderId);
		order.setDkOrderProductId(propsId);
		order.setDkOrderPrice(price);
		// Both price fields get the same value, because a channel carries only one price.
		order.setDkOrderPrice_Original(price);
		order.setPayChannelString(channelCode);
		// Both the raw channel code and its parsed channel value are stored on the order.
		order.setDkOrderPayChannel(PayChannelParser.parseChannel(channelCode));
		order.setDkOrderStatus(paid ? DKOrderStatus.DK_ORDER_STATUS_SUCCESS : DKOrderStatus.DK_ORDER_STATUS_FAIL);
		return order;
	}

	public void onPayFinished(boolean paid) {
		// Order matters here. The outcome is saved before the game's listener runs, so a listener
		// that reads the last order status already sees this attempt.
		Context context = LoadingManager.getInstance().getContext();
		PreferenceStore.getInstance(context).saveLastOrderStatus(orderId, channelCode, paid);
		LoadingManager.getInstance().getContainer().getResultListener().onResult(paid ? 3010 : 3011,
				getOrder(paid));
		Activity activity = LoadingManager.getInstance().getContainer().getActivity();
		// Only a paid attempt finishes the cashier activity; a failed one leaves it open. The null
		// check covers a container with no activity attached.
		if (paid && activity != null) {
			activity.finish();
		}
	}
}
