package com.amazon.device.ims.sau.jtrapz;

/**
 * JTrapz measurement class which is for Instant value measurement.
 */
public class InstantMeasure extends BaseMeasure {

    /**
     * Constructor for initialize InstantMeasure class.
     *
     * @param measureName name of measure
     * @param measureManager corresponding measuremanager instance
     */
    InstantMeasure(String measureName, MeasureManager measureManager) {
        super(measureName, measureManager);
    }

    /**
     * Records an instant measurement like value of ram, simultaneous tasks, etc.,
     * with specific extra value which was providing by user.
     * -> The output of trapz will be : traceId extra1
     *
     * @param extra1 user's data
     */
    public final void record(int extra1) {
        log(getTraceId(), extra1, 0, null);
    }

    /**
     * Records an instant measurement like value of ram, simultaneous tasks, etc.,
     * with extra value which was providing by user and second extra value which was auto generated.
     * -> The output of trapz will be : traceId extra1 extra2
     *
     * @param extra1 user's data
     * @param extra2 second extra value for better categorizing the data.
     */
    public final void record(int extra1, int extra2) {
        log(getTraceId(), extra1, extra2, null);
    }
}
