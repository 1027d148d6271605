package com.amazon.device.ims;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.ims.sau.logging.LogLevel;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

/**
 * Complete configuration for IMS.
 *
 */
public final class ImsConfig {


    private final String name;
    private final Context context;
    private final ImsLogLevel logLevel;  // enum type for log level
    private final Handler callBackHandler;
    private final Executor callBackExecutor;
    private final CallBackPoster callBackPoster;
    private final Map<Pattern, ImsUriBuilder> uriBuildersByPattern;
    private final ImsAppId appId;
    private final ImsProfileManager profilesManager;

    ImsConfig(
            final String name,
            final Context context,
            final Handler callBackHandler,
            final Executor callBackExecutor,
            final ImsLogLevel logLevel,
            final Map<Pattern, ImsUriBuilder> uriBuildersByPattern) {


        this.name = name;
        this.context = context;
        this.logLevel = logLevel;
        this.appId = new ImsAppId(this.context, this.name);

        this.callBackHandler = callBackHandler;
        this.callBackExecutor = callBackExecutor;

        // The executor takes precedence; without one, the handler (or a handler on the current looper) is used
        if (callBackExecutor == null) {
            final Handler handler = (callBackHandler != null)? callBackHandler: new Handler(Looper.myLooper());
            this.callBackPoster = new CallBackPoster() {
                @Override
                void post(Runnable runnable) {
                    handler.post(runnable);
                }
            };
        } else {
            this.callBackPoster = new CallBackPoster() {
                @Override
                void post(final Runnable runnable) {
                    callBackExecutor.execute(runnable);
                }
            };
        }

        this.uriBuildersByPattern = new LinkedHashMap<Pattern, ImsUriBuilder>(uriBuildersByPattern);
        this.profilesManager = new ImsFileBasedProfileManager(this.context.getPackageName());


    }


    final Context getContext() {
        return this.context;
    }

    /**
     * Returns the user defined name of the configuration.
     * 
     * @return name of the configuration (never {@code null}).
     */
    public final String getName() {
        return this.name;
    }

    /**
     * Returns the log level that is used to log IMS library.
     * 
     * @return the configured log level (never {@code null}).
     */
    public final ImsLogLevel getLogLevel() {
        return this.logLevel;
    }

    final ImsAppId getAppId() {
        return this.appId;
    }

    final Map<Pattern, ImsUriBuilder> getUriBuilders() {
        return Collections.unmodifiableMap(this.uriBuildersByPattern);
    }

    final Handler getCallBackHandler() {
        return this.callBackHandler;
    }

    final Executor getCallBackExecutor() {
        return this.callBackExecutor;
    }

    final CallBackPoster getCallBackPoster() {
        return this.callBackPoster;
    }

    /**
     * Returns the log level that is used to log IMS library logs.
     * 
     * @return the log level (never {@code null}).
     */
    public final LogLevel getSauLogLevel() {
        return ImsLogLevel.toLogLevel(this.logLevel);
    }

    final ImsProfileManager getProfileManager() {
        return this.profilesManager;
    }

    /**
     * {@code CallBackPoster} posts callbacks on either an {@link Executor} or a {@link Handler}.
     * <p>
     * In addition it also performs additional check to guarantee integrity related to IMS standard usage.
     *
     */
    abstract class CallBackPoster {

        private Long threadId = null;

        /**
         * Guarantees IMS is always accessed from the same thread
         */
        void checkThread() {
            if (this.threadId == null) {
                this.threadId = Thread.currentThread().getId();
            } else if (this.threadId != Thread.currentThread().getId()) {
                throw new IllegalStateException("You are attempting to access IMS from multiple threads: " +
                        "IMS is not thread safe and will not work under these conditions.");
            }
        }

        /**
         * Posts a {@link Runnable}, either through the {@link Executor} or {@link Handler}
         * @param runnable to execute in the background or UI thread.
         */
        abstract void post(final Runnable runnable);
    }
}
