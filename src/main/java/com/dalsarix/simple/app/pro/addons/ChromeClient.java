/*
 * Routes a WebView's JavaScript dialogs, geolocation prompts, page icons and file-picker requests
 * to the owning GooglePlus activity. Each alert, confirm or prompt is shown as a native
 * AlertDialog, and its JsResult is settled by a button handler or by the cancel listener, so the
 * page's script is released. For file choosing, the WebView's callback is stored on the owner,
 * which completes it later in onActivityResult for request code 1. Location and storage permission
 * are checked through PermissionUtils before the WebView is answered.
 */
package com.dalsarix.simple.app.pro.addons;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.dalsarix.simple.app.pro.R;

import unnamed.ActivityChromeClient;
import unnamed.PermissionUtils;

final class ChromeClient extends ActivityChromeClient {
    /**
     * Activity that hosts the dialogs, permission requests and file chooser; it also holds the
     * pending filePathCallback shared with this client.
     */
    final GooglePlus owner;

    ChromeClient(GooglePlus plus, Activity activity) {
        super(activity);
        owner = plus;
    }

    /**
     * Button handlers settle the JS result before dismissing: dismiss() alone does not fire the
     * builder's cancel listener, so each button must call confirm or cancel itself.
     */
    private static void cancelPrompt(JsPromptResult result, DialogInterface di, int which) {
        result.cancel();
        di.dismiss();
    }

    private static void cancelResult(JsResult result, DialogInterface di, int which) {
        result.cancel();
        di.dismiss();
    }

    /**
     * Returns the field's text to the page's prompt() call; an emptied field gives an empty string
     * rather than null.
     */
    private static void confirmPrompt(JsPromptResult result, EditText input, DialogInterface di, int which) {
        result.confirm(input.getText().toString());
        di.dismiss();
    }

    private static void confirmResult(JsResult result, DialogInterface di, int which) {
        result.confirm();
        di.dismiss();
    }

    private static void cancelAlert(JsResult result, DialogInterface di, int which) {
        result.cancel();
        di.dismiss();
    }

    private static void confirmAlert(JsResult result, DialogInterface di, int which) {
        result.confirm();
        di.dismiss();
    }

    @Override
    public final void onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        // The request is started and the check follows straight away, so callback.invoke runs only
        // if permission is already held at that moment; otherwise the origin gets no answer here.
        // invoke(origin, true, false) allows the origin without remembering the choice.
        PermissionUtils.requestLocationPermission(owner);
        if (!PermissionUtils.hasLocationPermission(owner)) {
            return;
        }
        callback.invoke(origin, true, false);
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // When the activity is destroyed no dialog is shown, yet true is still returned, telling
        // the WebView the alert is handled here.
        if (!owner.isDestroyed()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(owner);
            builder.setTitle(R.string.app_name_pro);
            builder.setMessage(message);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.ok,
                    (dialog, which) -> confirmAlert(result, dialog, which)

            );
            builder.setNegativeButton(R.string.cancel,
                    (dialog, which) -> cancelAlert(result, dialog, which)

            );
            // Back press or a tap outside cancels the dialog; this listener turns that into
            // result.cancel().
            builder.setOnCancelListener(dialog -> result.cancel());
            builder.create().show();
        }
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        if (!owner.isDestroyed()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(owner);
            builder.setTitle(R.string.app_name_pro);
            builder.setMessage(message);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.ok,
                    (dialog, which) -> confirmResult(result, dialog, which)

            );
            builder.setNegativeButton(R.string.cancel,
                    (dialog, which) -> cancelResult(result, dialog, which)

            );
            // For confirm(), cancel makes the script see false and OK makes it see true.
            builder.setOnCancelListener(dialog -> result.cancel());
            builder.create().show();
        }
        return true;
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String title, String defaultValue, JsPromptResult result) {
        if (!owner.isDestroyed()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(owner);
            // The prompt's own message is the title here, while alert and confirm show the app
            // name.
            builder.setTitle(title);
            builder.setCancelable(true);
            // Prefilled with the page's default value; its text is read only when OK is pressed.
            final EditText input = new EditText(owner);
            input.setText(defaultValue);
            builder.setView(input);
            builder.setPositiveButton(R.string.ok,
                    (dialog, which) -> confirmPrompt(result, input, dialog, which)

            );
            builder.setNegativeButton(R.string.cancel,
                    (dialog, which) -> cancelPrompt(result, dialog, which)

            );
            builder.setOnCancelListener(dialog -> result.cancel());
            builder.create().show();
        }
        return true;
    }

    @Override
    public final void onReceivedIcon(WebView view, Bitmap icon) {
        // Only non-null icons replace the static siteIcon, so the last received icon stays across
        // pages and instances.
        if (icon != null) GooglePlus.siteIcon = icon;

        super.onReceivedIcon(view, icon);
    }

    @Override
    public final boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Without storage permission the request is started and false is returned, telling the
        // WebView that no chooser was shown; the page must trigger the file input again after
        // permission is granted.
        if (!PermissionUtils.hasStoragePermission(owner)) {
            PermissionUtils.requestStoragePermission(owner);
            return false;
        }
        // A still-pending callback from an earlier chooser is answered with null first, ending
        // that request as cancelled before it is replaced.
        if (owner.filePathCallback != null) {
            owner.filePathCallback.onReceiveValue(null);
        }
        owner.filePathCallback = filePathCallback;
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any type is allowed at the intent level, while EXTRA_MIME_TYPES narrows the pick to
        // images and videos.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        // Empty, so the chooser adds no extra entries of its own.
        Intent[] intentArray = new Intent[0];
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, owner.getString(R.string.choose_image_video));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        // request code 1 is handled in GooglePlus.onActivityResult
        owner.startActivityForResult(chooserIntent, 1);
        return true;
    }


}
