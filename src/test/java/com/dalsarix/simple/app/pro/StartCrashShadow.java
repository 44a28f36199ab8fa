/*
 * Replaces CustomActivityOnCrash's process kill so crash tests keep the JVM alive, and counts each
 * kill for the tests to check.
 */
package com.dalsarix.simple.app.pro;

import android.os.Process;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow for CustomActivityOnCrash (registered in robolectric.properties): its process kill
 * ends with System.exit, which would end the whole test JVM; here the kill stops at
 * Process.killProcess, which Robolectric records.
 */
@Implements(CustomActivityOnCrash.class)
public class StartCrashShadow {

    /**
     * Static, so it keeps counting across tests in one JVM; tests compare before and after.
     */
    public static int kills;

    @Implementation
    protected static void killCurrentProcess() {
        kills++;
        Process.killProcess(Process.myPid());
    }
}
