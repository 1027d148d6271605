package com.amazon.device.ims.sau.inspector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.amazon.device.ims.sau.Utils;
import com.amazon.device.ims.sau.logging.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Internal broadcast receiver to handle the registered inspection.
 */
class InspectorReceiver extends BroadcastReceiver {

    /* Logger objects */
    private static final String TAG = Utils.getTag(InspectorReceiver.class);
    private final Logger log = new Logger(TAG, TAG);

    /* Known inspector objects */
    private List<WeakReference<IInspectable>> inspectors;

    /**
     * Constructs a broadcast receiver around the Inspector tool.
     */
    InspectorReceiver() {
        inspectors = new ArrayList<WeakReference<IInspectable>>();
    }

    /**
     * @param inspectable Inspector to add to the internal collection of inspectors.
     */
    synchronized void addInspector(IInspectable inspectable) {
        /* Add the object to the list of known inspectors */
        inspectors.add(new WeakReference<IInspectable>(inspectable));
    }

    /**
     * To try and prevent memory leaks, clients should call this when they are done with the
     * inspector.
     *
     * @param inspectable Inspector to remove from the internal collection of inspectors.
     * @return true if this resulted in removing all inspectors, false otherwise.
     */
    synchronized boolean removeInspector(IInspectable inspectable) {
        Iterator<WeakReference<IInspectable>> iterator = inspectors.iterator();
        while (iterator.hasNext())  {
            IInspectable inspector = iterator.next().get();
            if (inspector == null) {
                iterator.remove();
            } else if (inspector == inspectable) {
                iterator.remove();
            }
        }

        return inspectors.isEmpty();
    }

    /**
     * Receiver method to handle inspection requests. Will iterate over all known listeners to
     * inspect their internal state when those listeners are invoked.
     *
     * @param context The Context in which the receiver is running.
     * @param intent The Intent being received.
     */
    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "Inspector invoked for " + context.getPackageName(),
                Toast.LENGTH_LONG).show();

        /* Retrieve the directory name from the intent or just create one using the date. */
        String dirName = null;
        Bundle extraInfo = intent.getExtras();
        if (extraInfo != null) {
            dirName = extraInfo.getString(InspectorTool.DIRNAME);
        }

        /* Just make up a directory name using the current date */
        if (dirName == null) {
            dirName = new Date().toString();
        }

        /* Prepend the usual directory prefix to the directory name */
        dirName = InspectorTool.DIRECTORY + dirName + "/";

        /* The directory must stay inside the usual inspector directory */
        if (!isInsideInspectorDirectory(dirName)) {
            log.e("Directory name is outside of the inspector directory.");
            return;
        }

        /* Create our directory and make sure we were successful.  If not then log and return */
        boolean status = FileUtils.createDirectory(dirName);
        if (!status) {
            log.e("Cannot create usable directory.");
        } else {
            String appName = context.getPackageName();

            /*
             * At this point we can call into all of our known inspectors.  Pass them
             * the current directory and application name to do some more advanced file naming
             * if they wish.
             */
            Iterator<WeakReference<IInspectable>> iterator = inspectors.iterator();
            while (iterator.hasNext())  {
                IInspectable inspector = iterator.next().get();
                if (inspector == null) {
                    iterator.remove();
                } else {
                    WriterFactory writerFactory =
                            new WriterFactory(dirName, appName);

                    try {
                        inspector.onInspection(writerFactory);
                    } catch (FileNotFoundException e) {
                        log.e("Unable to dump to file: " + e.getMessage());
                    } catch (IOException e) {
                        log.e("Unable to dump to file: " + e.getMessage());
                    } finally {
                        writerFactory.releaseAllWriters();
                    }
                }
            }

            /* Notify that we done writing the data */
            Toast.makeText(context, appName + " Application has finished writing to inspector",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param path Directory path to check.
     * @return true if the path resolves to the inspector directory or a directory below it.
     */
    private static boolean isInsideInspectorDirectory(String path) {
        try {
            String base = new File(InspectorTool.DIRECTORY).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
