package com.dalsarix.simple.app.pro.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import com.dalsarix.simple.app.pro.R;

import java.io.Serializable;
import java.util.Calendar;

import unnamed.AppUtils;
import unnamed.DrawerActivity;

/**
 * The type Crash activity.
 *
 */
public final class CrashActivity extends DrawerActivity implements View.OnClickListener {

    public Class<? extends Activity> restartActivityClass;
    public CustomActivityOnCrash.EventListener eventListener;
    public AppCompatButton sendButton;
    public AppCompatButton detailsButton;
    public AppCompatButton restartButton;
    public AppCompatButton closeButton;
    public AppCompatTextView errorTypeText,copyrightText,deviceInfoText;
    public Toolbar toolbar;

    /**
     * The ACTION_SEND intent carries the recipient, subject and body. The ACTION_SENDTO "mailto:"
     * selector limits the chooser to email apps. When no app can handle it, the exception text is
     * shown as a short toast.
     */
    public final void sendCrashEmail() {
        String errorInformation = CustomActivityOnCrash.getAllErrorDetailsFromIntent(this, getIntent());
        Intent sendEmail = new Intent(Intent.ACTION_SENDTO);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendEmail.setData(Uri.parse("mailto:"));

        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"crash-reports@mail.example"});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name_pro) + " Crash");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Awe, snap! " + getString(R.string.app_name_pro) + " Crashed!\n\n" + errorInformation);
        sendIntent.setSelector(sendEmail);
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void onClick(View v) {
        // Each of the four button ids maps to one action, and clicks from any other view do
        // nothing.
        switch (v.getId()) {
            case R.id.error_send_button:
                sendCrashEmail();
                break;

            case R.id.error_details_button:
                Intent intent = getIntent();
                String stackTrace = CustomActivityOnCrash.getAllErrorDetailsFromIntent(this, intent);
                // findViewById is called on the dialog that show() returns, because the message
                // view exists only once the dialog is shown. The view is looked up here so its
                // text size can be reduced.
                TextView textView = new AlertDialog.Builder(this)
                        .setTitle(R.string.error_activity_error_details_title)
                        .setMessage(stackTrace)
                        .setPositiveButton(R.string.error_activity_error_details_send, (dialog, which) -> sendCrashEmail())
                        .setNeutralButton(R.string.error_activity_error_details_close, null)
                        .show()
                        .findViewById(android.R.id.message);
                // If the dialog layout has no message view, the text keeps its default size.
                if (textView != null) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.customactivityoncrash_error_activity_error_details_text_size));
                }
                break;
            case R.id.error_restart_button:
                // Relaunches the class read from the crash intent in onCreate. eventListener is
                // null when the crash intent carried none.
                Intent restartIntent = new Intent(this, restartActivityClass);
                CustomActivityOnCrash.restartApplicationWithIntent(this, restartIntent, eventListener);
                break;
            case R.id.error_close_button:
                CustomActivityOnCrash.closeApplication(this, eventListener);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.setupActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
        }
        Intent intent = getIntent();
        // These values must be read before any button is clicked, because onClick uses them.
        restartActivityClass = CustomActivityOnCrash.getRestartActivityClassFromIntent(intent);
        Serializable ser = intent.getSerializableExtra("cat.ereza.customactivityoncrash.EXTRA_EVENT_LISTENER");
        // This is an optional argument
        eventListener = (ser instanceof CustomActivityOnCrash.EventListener) ? (CustomActivityOnCrash.EventListener) ser : null;
        sendButton = findViewById(R.id.error_send_button);
        detailsButton = findViewById(R.id.error_details_button);
        restartButton = findViewById(R.id.error_restart_button);
        closeButton = findViewById(R.id.error_close_button);
        sendButton.setOnClickListener(this);
        detailsButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        errorTypeText = findViewById(R.id.error_type_java);
        // The error type is the stack trace text before its first colon. For example,
        // "java.lang.IllegalStateException: bad state" gives "java.lang.IllegalStateException".
        // When there is no colon, the view keeps the text from its layout.
        int stringPos = CustomActivityOnCrash.getStackTraceFromIntent(getIntent()).indexOf(":");
        if (stringPos > -1) {
            errorTypeText.setText(CustomActivityOnCrash.getStackTraceFromIntent(getIntent()).substring(0, stringPos));
        }
        deviceInfoText = findViewById(R.id.device_info_details);
        String info = "Android Version: " +
                Build.VERSION.RELEASE + "\nBuild: " + Build.DISPLAY +
                "\nDevice: " + Build.DEVICE + "\nModel: " + Build.MODEL + "\nManufacturer: " +
                Build.MANUFACTURER;
        deviceInfoText.setText(info);
        copyrightText = findViewById(R.id.bottom_copy);
        // The year comes from the device clock and fills the copy_right_string format argument.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        copyrightText.setText(getResources().getString(R.string.copy_right_string, year));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's close icon shuts down the app through the crash library rather than
        // navigating up.
        if (item.getItemId() == android.R.id.home) {
            CustomActivityOnCrash.closeApplication(this, eventListener);

            return true;
        } else
            return super.onOptionsItemSelected(item);
    }


}
