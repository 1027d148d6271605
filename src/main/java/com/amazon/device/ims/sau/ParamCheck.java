package com.amazon.device.ims.sau;

import java.util.Collection;

/**
 * Utility class, responsible for checking parameters of a function and throws exception if the
 * parameter are not compliant with the routine scheme: validating user input is critical to make
 * sure processing is correct and prevent some hacks.
 */
public final class ParamCheck {

    /** Utility class. */
    private ParamCheck() {
        // EMPTY
    }

    /**
     * Make sure a string is not {@code null} nor empty.
     *
     * @param string String to check.
     */
    public static void notEmpty(String string) {

        if (string == null || string.isEmpty()) {
            throw new IllegalArgumentException("Null or empty string argument passed: value is "
                    + "mandatory.");
        }
    }

    /**
     * Make sure a collection is not {@code null} nor empty. This is commonly applied to arrays.
     *
     * @param collection Collection to check. Reminder: an array can be promoted to a List.
     */
    public static void notEmpty(Collection<?> collection) {

        if (collection == null || collection.isEmpty()) {
            throw new IllegalArgumentException("Null or empty collection argument passed: value is "
                    + "mandatory.");
        }
    }

    /**
     * Make sure an object is not {@code null}.
     *
     * @param object Object to check.
     */
    public static void notNull(Object object) {

        if (object == null) {
            throw new IllegalArgumentException("Invalid null parameter passed.");
        }
    }

    /**
     * Make sure a number is positive.
     *
     * @param value Integer value to validate.
     */
    public static void positive(int value) {

        if (value <= 0) {
            throw new IllegalArgumentException("Non-positive int argument passed (" + value
                    + "). Only positive values are acceptable.");
        }
    }

    /**
     * Make sure a number is positive.
     *
     * @param value Integer value to validate.
     */
    public static void positive(long value) {

        if (value <= 0) {
            throw new IllegalArgumentException("Non-positive long argument passed (" + value
                    + "). Only positive values are acceptable.");
        }
    }

    /**
     * Make sure a number is positive.
     *
     * @param value Integer value to validate.
     */
    public static void positive(short value) {

        if (value <= 0) {
            throw new IllegalArgumentException("Non-positive short argument passed (" + value
                    + "). Only positive values are acceptable.");
        }
    }

    /**
     * Make sure a number is positive.
     *
     * @param value Integer value to validate.
     */
    public static void positive(byte value) {

        if (value <= 0) {
            throw new IllegalArgumentException("Non-positive byte argument passed (" + value
                    + "). Only positive values are acceptable.");
        }
    }

    /**
     * Make sure a number is positive or zero.
     *
     * @param value Integer value to validate.
     */
    public static void notNegative(int value) {

        if (value < 0) {
            throw new IllegalArgumentException("Negative int argument passed (" + value
                    + "). Only positive or zero values are acceptable.");
        }
    }

    /**
     * Make sure a number is positive or zero.
     *
     * @param value Integer value to validate.
     */
    public static void notNegative(long value) {

        if (value < 0) {
            throw new IllegalArgumentException("Negative long argument passed (" + value
                    + "). Only positive or zero values are acceptable.");
        }
    }

    /**
     * Make sure a number is positive or zero.
     *
     * @param value Integer value to validate.
     */
    public static void notNegative(short value) {

        if (value < 0) {
            throw new IllegalArgumentException("Negative short argument passed (" + value
                    + "). Only positive or zero values are acceptable.");
        }
    }

    /**
     * Make sure a number is positive or zero.
     *
     * @param value Integer value to validate.
     */
    public static void notNegative(byte value) {

        if (value < 0) {
            throw new IllegalArgumentException("Negative byte argument passed (" + value
                    + "). Only positive or zero values are acceptable.");
        }
    }

    /**
     * Throw an exception if the given {@code value} is not comprised between the {@code minValue}
     * and {@code maxValue}.
     *
     * @param value Value to test.
     * @param minValue Lower limit of the range. Included.
     * @param maxValue Upper limit of the range. Included.
     * @param valueName Human-readable name of value to test. Makes a better-looking exception.
     */
    public static void between(final int value, final int minValue, final int maxValue,
            String valueName) {

        if (value < minValue || value > maxValue) {
            throw new IllegalArgumentException(
                String.format("Value %s is %d: it should be between %d and %d, inclusively.",
                        valueName, value, minValue, maxValue));
        }
    }
}
