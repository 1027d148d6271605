/*
 * Android bound service that hands one binder to every client and sends broadcasts on behalf of
 * the interaction hub. Each binder call is wrapped in a runnable and queued on the hub's service
 * executor, so the binder thread returns at once and the work runs later. Calls that fail on the
 * executor are logged, not reported to the caller. The downloader and resizer are set up in
 * onCreate and released in onDestroy.
 */
package com.amazon.device.ims;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.amazon.device.ims.sau.logging.LogLevel;
import com.amazon.device.ims.sau.logging.Logger;

import java.util.concurrent.Executor;

/**
 * Android service where all the application specific IMS functions reside: profile specs, urls, downloading, resizing.
 */
public final class ImsService extends Service {

    final private static String INTERNAL_TAG = ImsUtils.getTag(ImsService.class);
    /**
     * Field order matters: the hub must be built before the binder on the next line, because the
     * binder's constructor reads the hub's executor and would otherwise get null.
     */
    private final ImsInteractionHub interactionHub = new ImsInteractionHub(this);
    final IImsBinder.Stub binder = new ImsBinder(interactionHub);

    // Resources of this class
    IImsDownloader downloader;
    IImsResizer resizer;

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // START_STICKY asks the system to restart the service after it is killed; the intent's
        // content is not read.
        return START_STICKY;
    }

    public void onCreate() {
        super.onCreate();
        downloader = interactionHub.getDownloader();
        // The resizer runs on the same executor as the binder calls and is given the download path
        // from ImsFileManager.
        resizer = new ImsBasicResizer(interactionHub.getServiceExecutor(), ImsFileManager.getDownloadPath());
    }

    @Override
    public void onDestroy() {
        // Releases the downloader and resizer before the framework finishes destroying the
        // service.
        shutDown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Every bind returns the same binder instance, so all clients share one hub and one
        // executor.
        return binder;
    }

    /**
     * Internal use only. Shuts down the downloader and the resizer.
     */
    void shutDown() {
        downloader.shutDown();
        resizer.shutdown();
    }

    /**
     * Sends the intent as a system broadcast through this service's context.
     */
    void notify(final Intent intent) {
        sendBroadcast(intent);
    }

    /**
     * The binder.
     */
    final class ImsBinder
            extends IImsBinder.Stub {

        final ImsInteractionHub interactionHub;
        final Logger log;
        final Executor executor;

        ImsBinder(final ImsInteractionHub interactionHub) {
            this.interactionHub = interactionHub;
            // Each ImsServiceExecutable uses this logger to trace the call at verbose level and to
            // report failures.
            log = new Logger(INTERNAL_TAG, null, LogLevel.Verbose);
            executor = this.interactionHub.getServiceExecutor();
        }

        @Override
        public void setAppConfig(final ImsAppId appId, final ImsAppServiceConfig appConfig)
                throws RemoteException {
            // Passes false for checkConfigured, so this call goes ahead for a client that is not
            // yet configured; the image-set and profile calls below pass true and are refused
            // until the client is configured.
            executor.execute(new ImsServiceExecutable(appId, false, "setAppConfig(%s, %s)", appId, appConfig) {
                @Override
                protected void execute(final ImsClient clientInfo)
                        throws ImsException {
                    clientInfo.setAppConfig(appConfig);
                }
            });
        }

        @Override
        public void declareImageSet(final ImsAppId appId, final ImsImageSetId setId) throws RemoteException {
            executor.execute(new ImsServiceExecutable(appId, true, "declareImageSet(%s, %s)", appId, setId) {
                @Override
                protected void execute(final ImsClient clientInfo)
                        throws ImsException {
                    clientInfo.declareImageSet(setId);
                }
            });
        }

        @Override
        public void resetImageSet(final ImsAppId appId, final ImsImageSetId setId)
                throws RemoteException {
            executor.execute(new ImsServiceExecutable(appId, true, "resetImageSet(%s, %s)", appId, setId) {
                @Override
                protected void execute(final ImsClient clientInfo)
                        throws ImsException {
                    clientInfo.resetImageSet(setId);
                }
            });
        }

        @Override
        public void removeCustomProfile(final ImsAppId appId, final ImsImageSetId setId,
                                        final ImsImageProfile profile)
                throws RemoteException {
            executor
                    .execute(new ImsServiceExecutable(appId, true, "removeCustomProfile(%s, %s, %s)", appId, setId, profile) {
                        @Override
                        protected void execute(final ImsClient clientInfo)
                                throws ImsException {
                            clientInfo.removeCustomProfile(setId, profile);
                        }
                    });
        }

        @Override
        public void setCustomProfile(final ImsAppId appId, final ImsImageSetId setId,
                                     final ImsImageProfile profile)
                throws RemoteException {
            executor
                    .execute(new ImsServiceExecutable(appId, true, "setCustomProfile(%s, %s, %s)", appId, setId, profile) {
                        @Override
                        protected void execute(final ImsClient clientInfo)
                                throws ImsException {
                            clientInfo.setCustomProfile(setId, profile);
                        }
                    });
        }


        /**
         * Forwards a priority update for the given file to the interaction hub on the service executor.
         *
         * @param appId    Package name and application ID key.
         * @param fileName The file name (filename, no path).
         */
        @Override
        public void updatePriority(final ImsAppId appId, final String fileName)
                throws RemoteException {
            // This call skips ImsServiceExecutable, so it has no null appId check, no configured
            // check and no verbose log. An exception from the hub is not caught here.
            executor.execute(new Runnable() {
                public void run() {
                    interactionHub.updatePriority(appId, fileName);
                }
            });
        }

        /**
         * Registers an observer for download results with the interaction hub on the service executor.
         *
         * @param appId    Package name and application ID key.
         * @param observer Permanent observer to return results to.
         */
        @Override
        public void registerDownloadObserver(final ImsAppId appId, final IImsDownloadObserver observer)
                throws RemoteException {
            // Same direct path as updatePriority: the observer is handed to the hub on the
            // executor without the appId or configuration checks.
            executor.execute(new Runnable() {
                public void run() {
                    interactionHub.registerDownloadObserver(appId, observer);
                }
            });
        }

        /**
         * Removes the download observer of the given application on the service executor.
         *
         * @param appId Application id of the observer to remove.
         */
        @Override
        public void unregisterDownloadObserver(final ImsAppId appId)
                throws RemoteException {
            executor.execute(new Runnable() {
                public void run() {
                    interactionHub.unregisterDownloadObserver(appId);
                }
            });
        }

        /**
         * A null appId fails as a Security error. Otherwise the hub returns the client for that
         * app, so the first call from an app creates its client.
         */
        private ImsClient getClientInfo(final ImsAppId appId)
                throws ImsException {
            if (appId == null) {
                throw new ImsException(new ImsErrorImpl(ImsError.Type.Security,
                        "Application ID unspecified: operation refused."));
            }
            return interactionHub.getOrCreateClientByAppId(appId);
        }

        /**
         * Common validation and execution pattern for calls to ims service
         */
        abstract class ImsServiceExecutable
                implements Runnable {

            /**
             * The appId is resolved to a client only when run executes on the executor, not when
             * the binder call arrives.
             */
            ImsAppId appId;
            boolean checkConfigured;
            /**
             * The format and details are used only for the verbose log line, in the form
             * "setAppConfig(%s, %s)" with its arguments.
             */
            String format;
            Object[] details;

            ImsServiceExecutable(final ImsAppId appId, final boolean checkConfigured, final String format,
                                 final Object... details) {
                this.appId = appId;
                this.checkConfigured = checkConfigured;
                this.format = format;
                this.details = details;
            }

            @Override
            public void run() {
                // Checking the level first skips building the log message when verbose logging is
                // off.
                if (log.isEnabled(LogLevel.Verbose)) {
                    log.v(format, details);
                }
                try {
                    ImsClient clientInfo = getClientInfo(appId);
                    // Runs only after getClientInfo succeeds, so a null appId is reported as a
                    // Security error before any configuration check.
                    if (checkConfigured && (!clientInfo.isConfigured())) {
                        throw new ImsException(new ImsErrorImpl(ImsError.Type.ApiContract, String
                                .format("Application %s is not configured: operation refused.", appId)));
                    }
                    execute(clientInfo);
                } catch (Exception e) {
                    // Catches every Exception, including runtime ones from execute, so a failing
                    // call does not escape into the executor thread; the client gets no reply.
                    log.e(e, "Exception while executing action (%s): ", e.getMessage());
                }

            }

            /**
             * Method which clients will implement. Any exception thrown is logged.
             */
            protected abstract void execute(final ImsClient clientInfo)
                    throws ImsException;
        }
    }
}
