// Stand-in for JPush's JPushInterface (not the real library): logs the push alias of this device; no push service is contacted.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        Log.i("JPush", "alias set: " + alias);
        if (callback != null) {
            callback.gotResult(0, alias, null);
        }
    }
}
