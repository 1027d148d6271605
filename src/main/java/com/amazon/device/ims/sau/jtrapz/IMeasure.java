package com.amazon.device.ims.sau.jtrapz;

/**
 * All JTrapz measurement type classes should extend this interface.
 */
public interface IMeasure {

    /**
     * Returns the name of the current measure.
     *
     * @return measure name
     */
    public String getName();


    /**
     * Returns the first attribute of current measure.
     *
     * @return attribute1
     */
    public String getAttribute1();

    /**
     * Returns the second attribute of current measure.
     *
     * @return attribute2
     */
    public String getAttribute2();

    /**
     * Sets extra names(Attributes) to the TraceName of current measure.
     * Note, if you only want to define attribute1, attribute2 should define as "n/a".
     *
     * @param attribute1 first attribute name
     * @param attribute2 second attribute name
     */
    public void setExtra(String attribute1, String attribute2);

    /**
     * Sets extra names(Attributes) to the TraceName of current measure.
     * In this case, the attribute2 defaulted to "n/a".
     *
     * @param attribute1 first attribute name
     */
    public void setExtra(String attribute1);
}
