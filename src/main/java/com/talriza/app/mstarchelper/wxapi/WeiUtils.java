/*
 * Lazily builds one IWXAPI for the process and registers APP_ID; later calls return that same
 * instance.
 */
package com.talriza.app.mstarchelper.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeiUtils {
	public static final String APP_ID = "YOUR_WX_APP_ID";

	private static IWXAPI api = null;

	public static IWXAPI registerWX(Context context) {
		if (api == null) {
			// The application context keeps the static field from holding a reference to the
			// calling activity.
			api = WXAPIFactory.createWXAPI(context.getApplicationContext(),
					APP_ID, true);

			api.registerApp(APP_ID);
		}
		return api;
	}

}
