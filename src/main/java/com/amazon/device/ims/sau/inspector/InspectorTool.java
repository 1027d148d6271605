package com.amazon.device.ims.sau.inspector;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;

import com.amazon.device.ims.sau.system.BuildVariant;

import java.util.Date;

/**
 * A tool for dumping an application's internal state to a set of well-defined, well-located files
 * They will be able to inspect the files at a later time when the application is not running.
 * For example: First, the tool will detect when the user invokes pattern (Volume up and volume down
 * for less than a second three times in a row). Then, send the invocation broadcast to request
 * the application to dump the information to file(s).
 */
public final class InspectorTool {

    /* Constants */

    /* Constants related to where the inspector is located */
    static final String DIRNAME = "directory-name";
    static final String DIRECTORY = Environment.getExternalStorageDirectory()
            + "/AmazonTools/Inspector/";
    private static final String INSPECT = "com.amazon.device.ims.sau.inspector.inspect";

    private static InspectorReceiver inspectorReceiver; // Receiver object to broadcast
    private static final KeyPatternDetection pattern = new KeyPatternDetection();

    /* Lock */
    private static final Object lock = new Object();

    /* Private Constructor -- do not allow utility objects to be instantiated outside of class */
    private InspectorTool() {
        /* Do Nothing */
    }

    /**
     * This is the main entry point for application developers that wants to add an Inspector
     * object to their state.  The caller should just implement the IInspectable interface and then
     * register their implementation here.
     *
     * @param context The Package Context in which to register the Activity.
     * @param inspector An instruction to dump a particular type of file.
     */
    public static void registerInspector(Context context, IInspectable inspector) {
        /* Inspector is only available to debug builds */
        if (BuildVariant.isDebugBuild()) {

            /* Synchronize on save object to be thread-safe */
            synchronized (lock) {

                /*
                 * Receiver already exists, just add this object to the collection for later
                 * invocation.
                 */
                if (inspectorReceiver != null) {
                    inspectorReceiver.addInspector(inspector);
                } else {

                    /*
                     * Otherwise, receiver does not exist.  Create a new object and register it
                     * for file writing later.
                     */
                    inspectorReceiver = new InspectorReceiver();
                    inspectorReceiver.addInspector(inspector);
                    context.getApplicationContext().registerReceiver(inspectorReceiver, new IntentFilter(INSPECT));
                }
            }
        }
    }

    /**
     * This is the main entry point for application developers to remove an inspector.  This method
     * will try it's best to dispose of internal inspectors to prevent memory leaks.
     *
     * @param context The package context in which we want to unregister the receiver.
     * @param inspector An instruction to dump a particular type of file.
     */
    public static void unregisterInspector(Context context, IInspectable inspector) {
        /* Inspector is only available to debug builds */
        if (BuildVariant.isDebugBuild()) {

            /* Synchronize on a save object to ensure no overwriting is done */
            synchronized (lock) {

                /*
                 * Need to be able to verify the receiver exists before unregistering.  Then, just
                 * make sure that this was the last inspector.  If it was then, unregister it.
                 */
                if (inspectorReceiver != null) {
                    if (inspectorReceiver.removeInspector(inspector)) {

                        /*
                         * We were the last inspector, everyone else has finished.  We can now
                         * safely unregister and null the receiver.
                         */
                        context.getApplicationContext().unregisterReceiver(inspectorReceiver);
                        inspectorReceiver = null;
                    }
                }
            }
        }
    }

    /**
     * This is a helper method for detecting key patterns in an activity or service.  This will
     * Inspect all of the inspectors should the indicated pattern be detected.
     *
     * @param event Used to indicate which key events have been called.
     * @param context Context in which inspection should occur.
     */
    public static void detectPattern(KeyEvent event, Context context) {
        /* Inspector is only available to debug builds */
        if (BuildVariant.isDebugBuild()) {
            /* When the pattern is detected, inspect */
            if (pattern.patternDetect(event)) {
                inspect(context);
            }
        }
    }

    /**
     * This is a helper method for manually invoking a full inspection of this application.
     *
     * @param context Context in which to broadcast the inspection message.
     */
    public static void inspect(Context context) {
        /* Create and fill a new Intent with the date of notification time. */
        Intent intent = new Intent(INSPECT);
        Bundle extraInfo = new Bundle();
        extraInfo.putString(DIRNAME, new Date().toString());
        intent.putExtras(extraInfo);

        /* Send this intent to all matching receivers */
        context.sendBroadcast(intent);
    }

}
