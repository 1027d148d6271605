package com.amazon.device.ims.sau.jtrapz;

import amazon.profile.TLogger;
import amazon.profile.TLoggerFactory;

/**
 * JTrapz measure manager class.
 * Responsible for create, access to Jtrapz measurement types.
 * Also it is a part of configuration(via setConfig, enables TLog, Trapz)
 * and measuring-mode(defines how to record, via setMeasurementMode) settings.
 */
public class MeasureManager {

    public enum MeasurementMode {
        MEASURE_USING_TRAPZ,        // Measures values using trapz
        MEASURE_USING_NANO_TIME     // Measures values using System.nanotime().
    }

    private final String name;
    private final TLogger tLogger;
    private MeasurementMode measurementMode = MeasurementMode.MEASURE_USING_TRAPZ;

    /**
     * Default Constructor for initializing measuremanager.
     *
     * @param componentName component name
     */
    public MeasureManager(String componentName) {
        this.name = componentName;
        this.tLogger = TLoggerFactory.getLogger(componentName).enableLog(false).enableTrapz(false);
    }

    /**
     * Getter for getting name of measuremanager.
     *
     * @return name of measuremanager
     */
    public final String getName() {
        return name;
    }

    /**
     * Creates a start/stop measure.
     *
     * @param measureName name of measure
     * @return StartStopMeasure object
     */
    public final StartStopMeasure createStartStopMeasure(String measureName) {
        return new StartStopMeasure(measureName, this);
    }

    /**
     * Creates an instant measure.
     *
     * @param measureName name of measure
     * @return InstantMeasure object
     */
    public final InstantMeasure createInstantMeasure(String measureName) {
        return new InstantMeasure(measureName, this);
    }

    /**
     * Sets logcat & trapz config for current measuremanager.
     *
     * @param enableLog true: logcat enable, false: logcat disabled
     * @param enableTrapz true: trapz enable, false: trapz disabled
     * @return this object reference
     */
    public MeasureManager setConfig(boolean enableLog, boolean enableTrapz) {
        tLogger.enableLog(enableLog).enableTrapz(enableTrapz);
        return this;
    }

    /**
     * Sets measurement mode to the current measure manager.
     * Measurement mode is used to determine how the records must be recorded or emitted.
     * For e.g., it can either use trapz for recording the values or use Logcat.
     *
     * @param mode pass the measurement mode you wish to use for current measure manager.
     * @return this object reference
     */
    public MeasureManager setMeasurementMode(MeasurementMode mode) {
        this.measurementMode = mode;
        return this;
    }

    /**
     * Returns the current measurement mode used for current measure manager.
     * @return measurement mode of current measure manager.
     */
    public MeasurementMode getMeasurementMode() {
        return measurementMode;
    }

    TLogger getTLogger() {
        return tLogger;
    }
}
