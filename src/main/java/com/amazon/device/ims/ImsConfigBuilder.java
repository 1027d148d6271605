package com.amazon.device.ims;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.ims.sau.ParamCheck;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

/**
 * Classes used for building {@link ImsConfig} configurations.
 * 
 * <p>
 * Those classes handles all the needed information for IMS to function.
 * 
 */
public final class ImsConfigBuilder {
    private final String name;
    private final Context context;
    private ImsLogLevel logLevel;
    private Map<Pattern, ImsUriBuilder> uriBuildersByPattern;
    private Executor callBackExecutor;
    private Handler callbackHandler;

    /**
     * Creates an {@link ImsConfigBuilder} before the delegate object {@link ImsConfig} can be obtained
     * 
     * <p>
     * Binding of the image location is done with the help of {@link ImsUriBuilder} instances
     * mapped by pattern.
     *
     * <p>
     * If no log level is explicitly defined, the default one applies: {@link ImsLogLevel#getDefault()}
     * 
     * <p>
     * Call back executor are null for it is not required if the thread that compiles the configuration has a
     * looper. For other cases assign a binding call back executor {@link Executor}
     * 
     * @param name
     *            user defined name of the configuration ("today screen widget", etc..) : never {@code null}
     *            nor empty
     * @param context
     *            Android context for the client : never {@code null}.
     */
    public ImsConfigBuilder(final String name, final Context context) {
        ParamCheck.notEmpty(name);
        ParamCheck.notNull(context);

        this.name = name;
        this.context = context;
        this.logLevel = ImsLogLevel.getDefault();
        this.uriBuildersByPattern = Collections.emptyMap();

        this.callBackExecutor = null;
        this.callbackHandler = null;
    }

    /**
     * Creates a new IMS configuration object (an {@link ImsConfig} instance) from the {@link ImsConfigBuilder}.
     * <p>
     * Although most parameters are optional (callback executor, log level, bindings builders) on successful
     * compiling will provide a valid {@link ImsConfig} object.
     * <p>
     * In addition it also performs additional check to guarantee integrity related to IMS standard usage.
     * 
     * @return a valid configuration.
     * @throws IllegalArgumentException
     *             if the configuration is still lacking crucial information (including if both
     *             callBackExecutor and callBackHandler are assigned, as only one is needed/allowed)
     */
    public ImsConfig build() {
        ParamCheck.notEmpty(this.name);
        ParamCheck.notNull(this.context);

        if (this.callBackExecutor != null && this.callbackHandler != null) {
            throw new IllegalArgumentException("You can't have both a call back executor and handler.");
        }

        if (this.callBackExecutor == null
                && this.callbackHandler == null
                && Looper.myLooper() == null) {
            throw new IllegalArgumentException(
                    "You have provided neither a Handler nor an Executor for call backs. The thread you are creating the configuration from does not have a looper either. IMS needs one of these for its call back mechanisms. Configuration cannot be created.");
        }

        ParamCheck.notNull(this.logLevel);
        ParamCheck.notNull(this.uriBuildersByPattern);

        return new ImsConfig(
                this.name,
                this.context,
                this.callbackHandler,
                this.callBackExecutor,
                this.logLevel,
                this.uriBuildersByPattern);
    }

    String getName() {
        return this.name;
    }

    Context getContext() {
        return this.context;
    }

    final Map<Pattern, ImsUriBuilder> getUriBuilders() {
        return this.uriBuildersByPattern;
    }

    /**
     * Assigns the uri builders by pattern
     * 
     * @param uriBuildersByPattern
     *            the new uri builders (never {@code null})
     * @see ImsUriBuilder
     */
    public final void setUriBuilders(final Map<Pattern, ImsUriBuilder> uriBuildersByPattern) {
        ParamCheck.notNull(uriBuildersByPattern);

        this.uriBuildersByPattern = uriBuildersByPattern;
    }

    final ImsLogLevel getLogLevel() {
        return this.logLevel;
    }

    /**
     * Assign the log level use to log IMS sdk/service interaction. Default value is
     * {@link ImsLogLevel#getDefault()}
     * 
     * @param logLevel
     *            the new log level.
     * @see ImsLogLevel
     */
    public final void setLogLevel(final ImsLogLevel logLevel) {
        ParamCheck.notNull(logLevel);

        this.logLevel = logLevel;
    }

    final Handler getCallBackHandler() {
        return this.callbackHandler;
    }

    /**
     * Assigns the handler call backs are posted to; a non-{@code null} handler clears the call back executor.
     * 
     * @param callbackHandler
     *            the callback handler; note: assigning {@code null} is acceptable as long as a looper
     *            is present on the thread building the configuration
     */
    public final void setCallBackHandler(final Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
        if (callbackHandler != null) {
            this.callBackExecutor = null;
        }
    }

    final Executor getCallBackExecutor() {
        return this.callBackExecutor;
    }

    /**
     * Sets the call back executor; a non-{@code null} executor clears the call back handler.
     *
     * @param callbackExecutor
     *            the callback executor; note: assigning {@code null} is acceptable as long as a
     *            looper is present on the thread building the configuration
     */
    public final void setCallBackExecutor(final Executor callbackExecutor) {
        this.callBackExecutor = callbackExecutor;
        if (callbackExecutor != null) {
            this.callbackHandler = null;
        }
    }
}
