/*
 * Keeps per-app state for the image service: lazily created clients keyed by app id, one download
 * observer per app, and which apps are waiting on which downloaded file. Two single-thread
 * executors are created here, and the service executor is also handed to the downloader. A file
 * request made through updatePriority is answered at once by checking whether the file exists,
 * which sends onSuccess or onFailure to every app waiting on that file and clears the wait entry.
 * Broadcasts about image sets are built here and passed to the owning service.
 */
package com.amazon.device.ims;

import android.content.Intent;
import android.os.DeadObjectException;
import android.os.RemoteException;

import com.amazon.device.ims.sau.Utils;
import com.amazon.device.ims.sau.logging.LogLevel;
import com.amazon.device.ims.sau.logging.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Central point of coordination for interaction with different threads.
 */
class ImsInteractionHub {

    private static final String SERVICE_THREAD_NAME = "ImsServiceThread";
    private static final String WORK_THREAD_NAME = "ImsWorkThread";

    /**
     * Resolved once when the class is initialised and shared by every hub's downloader.
     */
    private static final String DOWNLOAD_DIR = ImsFileManager.getDownloadPath();

    private final ImsService service;

    /**
     * Each executor runs its tasks one at a time on one thread, so tasks sent to the same executor
     * run in the order they were submitted.
     */
    private final Executor serviceExecutor;
    private final Executor workExecutor;

    private final Map<ImsAppId, ImsClient> clientInfoByAppId;
    private final Map<ImsAppId, IImsDownloadObserver> observerByAppId;
    /**
     * Holds the set of apps waiting on each file name; an entry lasts until notifyDownloaded or
     * notifyError takes it out.
     */
    private final Map<String, HashSet<ImsAppId>> appIdsByFilename;

    private final IImsDownloader downloader;
    private final ImsCorePipeline corePipeline;

    private final Logger logger;
    /**
     * Gets each observer added through registerDownloadObserver; a copy-on-write list lets it be
     * iterated while it is being changed.
     */
    private final CopyOnWriteArrayList<IImsDownloadObserver> downloadObservers;

    ImsInteractionHub(final ImsService service) {
        this.service = service;
        clientInfoByAppId = new HashMap<ImsAppId, ImsClient>();
        observerByAppId = new HashMap<ImsAppId, IImsDownloadObserver>();
        appIdsByFilename = new HashMap<String, HashSet<ImsAppId>>();
        downloadObservers = new CopyOnWriteArrayList<IImsDownloadObserver>();

        serviceExecutor = Executors.newSingleThreadExecutor(new ImsThreadFactory(SERVICE_THREAD_NAME));
        workExecutor = Executors.newSingleThreadExecutor(new ImsThreadFactory(WORK_THREAD_NAME));

        downloader = new ImsBasicDownloader(serviceExecutor, DOWNLOAD_DIR);
        corePipeline = new ImsCorePipeline(this);

        logger = new Logger(Utils.getTag(ImsInteractionHub.class));
        logger.enableFrom(LogLevel.Verbose);
    }

    Executor getServiceExecutor() {
        return serviceExecutor;
    }

    Executor getWorkExecutor() {
        return workExecutor;
    }

    ImsClient getClientByAppId(final ImsAppId appId) {
        return clientInfoByAppId.get(appId);
    }

    /**
     * The first call for an app id builds and stores a client, and later calls return that same
     * instance.
     */
    ImsClient getOrCreateClientByAppId(final ImsAppId appId) {
        ImsClient clientInfo = clientInfoByAppId.get(appId);

        if (clientInfo == null) {
            clientInfo = new ImsClient(this);
            clientInfoByAppId.put(appId, clientInfo);
        }

        return clientInfo;
    }

    Collection<ImsClient> getClients() {
        // A live view of the map's values, so clients created later also show up in it.
        return clientInfoByAppId.values();
    }

    /**
     * Records appId as waiting on fileName, then resolves the wait right away. For example, if
     * apps X and Y both wait on a file that exists, this call sends onSuccess to both of them and
     * removes the entry.
     */
    void updatePriority(final ImsAppId appId, final String fileName) {
        final HashSet<ImsAppId> ids = appIdsByFilename.get(fileName);
        if (ids == null) {
            final HashSet<ImsAppId> set = new HashSet<ImsAppId>();
            set.add(appId);
            appIdsByFilename.put(fileName, set);
        } else {
            ids.add(appId);
            appIdsByFilename.put(fileName, ids);
        }
        // Check if file exists
        if (ImsFileManager.fileExists(fileName)) {
            notifyDownloaded(fileName);
        } else {
            notifyError(fileName);
        }
    }

    public ImsCorePipeline getCorePipeline() {
        return corePipeline;
    }

    public IImsDownloader getDownloader() {
        return downloader;
    }

    public void registerDownloadObserver(final ImsAppId appId, final IImsDownloadObserver obs) {
        observerByAppId.put(appId, obs);
        downloadObservers.add(obs);
    }

    public void unregisterDownloadObserver(final ImsAppId appId) {
        // If appId has no observer, the map lookup yields null and the list is left unchanged.
        downloadObservers.remove(observerByAppId.get(appId));
        observerByAppId.remove(appId);
    }

    public void notifyDownloaded(final String filename) {
        // The entry is removed before the loop, so each waiting app gets at most one callback for
        // this wait; apps with no registered observer are skipped but still lose their entry.
        final HashSet<ImsAppId> ids = appIdsByFilename.get(filename);
        if (ids != null) {
            appIdsByFilename.remove(filename);
            for (ImsAppId id : ids) {
                final IImsDownloadObserver obs = observerByAppId.get(id);
                if (obs == null) {
                    continue;
                }
                try {
                    obs.onSuccess(filename);
                } catch (final DeadObjectException e) {
                    downloadObservers.remove(obs);
                } catch (final RemoteException e) {
                    // Ignored.
                }
            }
        }
    }

    public void notifyError(final String filename) {
        // Same flow as notifyDownloaded, but it calls onFailure.
        final HashSet<ImsAppId> ids = appIdsByFilename.get(filename);
        if (ids != null) {
            appIdsByFilename.remove(filename);
            for (ImsAppId id : ids) {
                final IImsDownloadObserver obs = observerByAppId.get(id);
                if (obs == null) {
                    continue;
                }
                try {
                    obs.onFailure(filename);
                } catch (final DeadObjectException e) {
                    downloadObservers.remove(obs);
                } catch (final RemoteException e) {
                    // Ignored.
                }
            }
        }
    }

    public void createBroadcast(final ImsImageSetId id, final ImsImageProfile profile, final NotificationType notificationType) {
        // The action is "ims." plus the app's package name, so a package named com.example.app
        // gets the action ims.com.example.app; the token string is built once for the extra and
        // once again for the log line.
        final Intent broadcastIntent = new Intent();
        final String profileName = profile.getName();
        broadcastIntent.setAction("ims." + id.getAppId().getPkgName());
        broadcastIntent.putExtra("key", id.getKey());
        broadcastIntent.putExtra("profile", profileName);
        broadcastIntent.putExtra("token", ImsToken.createTokenString(id, profile));
        broadcastIntent.putExtra("return_value", notificationType);

        logger.v("Sending broadcast intent to com.amazon.device.ims.%s, key: %s, profile: %s, token: %s",
                id.getAppId().getPkgName(),
                id.getKey(),
                profileName,
                ImsToken.createTokenString(id, profile));

        notify(broadcastIntent);
    }

    private void notify(final Intent intent) {
        service.notify(intent);
    }
}
