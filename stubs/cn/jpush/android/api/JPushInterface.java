// Stand-in for the JPush push SDK, a cloud service not served here: init does nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /**
     * Does nothing here, unlike JPush, which starts its push service.
     */
    public static void init(Context context) {
    }
}
