package com.amazon.device.ims.sau.jtrapz;

/**
 * JTrapz measurement class which is for Start/Stop measurement.
 */
public class StartStopMeasure extends BaseMeasure {

    private final static String LEVEL_ATTRIBUTE_NAME = "Level";
    private final static int START_OUTPUT_LEVEL = 1;
    private final static int STOP_OUTPUT_LEVEL = 0;

    private int currentLevel;

    private long startTime; // start time in ns in case of MeasurementMode.MEASURE_USING_NANO_TIME.

    /**
     * Constructor for initialize StartStopMeasure class.
     *
     * @param measureName name of measure
     * @param measureManager corresponding measuremanager instance
     */
    StartStopMeasure(String measureName, MeasureManager measureManager) {
        super(measureName, measureManager);

        // the default value for attribute1 is 'Level'
        setExtra(LEVEL_ATTRIBUTE_NAME);

        currentLevel = STOP_OUTPUT_LEVEL;
    }

    /**
     * Records start-event of a start/stop measure.
     * The output record will be : traceId 0 1
     */
    public final void start() {
        start(0);
    }

    /**
     * Records start-event of a start/stop measure with specific extra data from user.
     * The output record will be : traceId extra1 1
     *
     * @param extra1 extra data from user
     */
    public final void start(int extra1) {
        if (getMeasureManager().getMeasurementMode() == MeasureManager.MeasurementMode.MEASURE_USING_NANO_TIME) {
            startTime = System.nanoTime();
        }
        currentLevel = START_OUTPUT_LEVEL;
        log(getTraceId(), extra1, START_OUTPUT_LEVEL, null);
    }

    /**
     * Records stop-event of a start/stop measure.
     * The output record will be : traceId 0 0
     */
    public final void stop() {
        stop(0);
    }

    /**
     * Records stop-event of a start/stop measure with specific extra data from user.
     * The output record will be : traceId extra1 0
     *
     * @param extra1 extra data from user
     */
    public final void stop(int extra1) {
        currentLevel = STOP_OUTPUT_LEVEL;
        long duration = 0L;
        if (getMeasureManager().getMeasurementMode() == MeasureManager.MeasurementMode.MEASURE_USING_NANO_TIME) {
            duration = System.nanoTime() - startTime;
        }
        log(getTraceId(), extra1, STOP_OUTPUT_LEVEL,
                duration == 0 ? null : "duration is " + ((duration / 1000) / 1000) + "ms");
    }

    /**
     * Records an event in the start/stop measure with a custom user data.
     * The output record will be : traceId level extra1
     *
     * @param extra1 extra data from user.
     */
    public final void record(int extra1) {
        log(getTraceId(), currentLevel, extra1, null);
    }
}
