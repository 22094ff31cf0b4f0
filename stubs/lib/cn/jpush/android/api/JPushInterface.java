// Stand-in for JPush's JPushInterface (not the real library): keeps the push alias of this device and logs it; no push service is contacted.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static volatile String alias;

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        Log.i("JPush", "alias set: " + alias);
        if (callback != null) {
            callback.gotResult(0, alias, null);
        }
    }
}
