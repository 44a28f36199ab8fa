/*
 * Declares a started service with no work of its own; onBind returns null, so clients cannot bind
 * to it.
 */
package com.dalsarix.simple.app.pro.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class FloatingVideoService extends Service {


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
