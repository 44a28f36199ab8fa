// Stand-in for Reprint's MarshmallowReprintModule (com.github.ajalt.reprint, not served): a
// fingerprint sensor is a device, and this one reports no hardware and no enrolled finger.
package com.github.ajalt.reprint.module.marshmallow;

import android.content.Context;

import unnamed.FingerprintLogger;
import unnamed.FingerprintModule;

public class MarshmallowReprintModule implements FingerprintModule {

    public final Context context;
    public final FingerprintLogger logger;

    /**
     * Both arguments are stored but never read, unlike Reprint's module, which uses them to query
     * the fingerprint service.
     */
    public MarshmallowReprintModule(Context context, FingerprintLogger logger) {
        this.context = context.getApplicationContext();
        this.logger = logger;
    }

    @Override
    public boolean isHardwarePresent() {
        return false;
    }

    @Override
    public boolean hasFingerprintRegistered() {
        return false;
    }
}
