/*
 * Keeps a measure's name and two attributes and derives its trace id from them through the
 * manager's TLogger. The constructor and each setExtra call re-run init, so the stored trace id
 * always matches the current attributes. Subclasses emit records by passing getTraceId to log,
 * which reads the manager's measurement mode on every call.
 */
package com.amazon.device.ims.sau.jtrapz;

import com.amazon.device.ims.sau.logging.Logger;

/**
 * JTrapz base measure class.
 */
public class BaseMeasure implements IMeasure {

    protected static final String EMPTY_ATTRIBUTE_NAME = "n/a";

    private final String measureName;
    private final MeasureManager measureManager;
    private final Logger log;

    private String attribute1;
    private String attribute2;
    private int traceId;

    /**
     * Constructor for initialize base measure.
     *
     * @param measureName name of measure
     * @param measureManager corresponding measuremanager instance
     */
    protected BaseMeasure(String measureName, MeasureManager measureManager) {
        this.measureName = measureName;
        this.measureManager = measureManager;

        this.attribute1 = EMPTY_ATTRIBUTE_NAME;
        this.attribute2 = EMPTY_ATTRIBUTE_NAME;

        this.log = new Logger(measureManager.getName(), measureName);

        // Must run after both attributes are set, because the trace id is derived from them.
        init();
    }

    /**
     * Initializes the measure with current attributes.
     */
    protected void init() {
        traceId = measureManager.getTLogger().getTraceId(getName(), attribute1, attribute2);
    }

    @Override
    public final String getName() {
        return measureName;
    }

    @Override
    public final String getAttribute1() {
        // attribute1 cannot be null
        return attribute1;
    }

    @Override
    public final String getAttribute2() {
        // attribute2 cannot be null
        return attribute2;
    }

    @Override
    public final void setExtra(String attribute1, String attribute2) {
        // This is to make sure attributes are always be non-null.
        if (attribute1 == null || attribute2 == null) {
            // Checked before any assignment, so a rejected call leaves both attributes and the
            // trace id unchanged.
            throw new IllegalArgumentException("Attribute names cannot be null.");
        }

        this.attribute1 = attribute1;
        this.attribute2 = attribute2;
        // Records logged earlier keep the old id; later records use the id for the new attributes.
        init();
    }

    @Override
    public final void setExtra(String attribute1) {
        // For example, setExtra("Level") leaves attribute1 "Level" and attribute2 "n/a".
        setExtra(attribute1, EMPTY_ATTRIBUTE_NAME);
    }

    protected final MeasureManager getMeasureManager() {
        return measureManager;
    }

    protected final int getTraceId() {
        return traceId;
    }

    protected final void log(int traceId, int extra1, int extra2, String comment) {
        // Changing the manager's mode affects existing measures from their next record on.
        switch (measureManager.getMeasurementMode()) {
            case MEASURE_USING_TRAPZ:
                measureManager.getTLogger().l(traceId, extra1, extra2);
                break;
            case MEASURE_USING_NANO_TIME:
                // A null comment adds nothing to the debug line.
                log.d("id: " + traceId + ", extra1: " + extra1 + ", extra2: " + extra2
                        + (comment == null ? "" : ", comment: " + comment));
                break;
            default:
                throw new IllegalStateException("Unknown or unsupported measurement mode.");
        }
    }

}
