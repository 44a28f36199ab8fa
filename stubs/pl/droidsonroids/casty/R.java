// Stand-in for the resource class of the Casty cast library (not served): its app_name string
// is the app's own.
package pl.droidsonroids.casty;

public final class R {
    public static final class string {
        public static final int app_name = com.dalsarix.simple.app.pro.R.string.app_name;
    }
}
