/*
 * Reports whether the device has an active network that is available and connected, using the
 * static context that callers must set before isOnline runs. The answer is kept in connected; if
 * the lookup throws, for example with no context set, it is logged and the previous value is
 * returned.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityChecker {
	@SuppressLint("StaticFieldLeak")
	public static ConnectivityChecker instance = new ConnectivityChecker();
	@SuppressLint("StaticFieldLeak")
	public static Context context;
	public boolean connected = false;

	public boolean isOnline() {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
				connected = true;
			} else {

				connected = false;
			}
		} catch (Exception e) {
			System.out.println(new StringBuilder().append("CheckConnectivity Exception: ").append(e.getMessage()).toString());
			Log.v("connectivity", e.toString());
		}
		return connected;
	}
}
