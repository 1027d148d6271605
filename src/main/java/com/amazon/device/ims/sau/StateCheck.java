package com.amazon.device.ims.sau;

/**
 * Utility class, responsible for checking state and throws exception if the parameter are not
 * compliant with the routine scheme: validating user input is critical to make sure processing is
 * correct and prevent some hacks.
 */
public final class StateCheck {

    /** Utility class. */
    private StateCheck() {
        // EMPTY
    }

    /**
     * Make sure the given state is {@code true}.
     *
     * @param state Status to evaluate.
     * @param stateName Name of the checked state.
     */
    public static void isTrue(boolean state, String stateName) {

        if (!state) {
            throw new IllegalStateException(String.format("State %s should be true but is not.",
                    stateName));
        }
    }

    /**
     * Make sure the given state is {@code false}.
     *
     * @param state Status to evaluate.
     * @param stateName Name of the checked state.
     */
    public static void isFalse(boolean state, String stateName) {

        if (state) {
            throw new IllegalStateException(String.format("State %s should be false but is not.",
                    stateName));
        }
    }

    /**
     * Make sure the given object is {@code null}.
     *
     * @param state Status to evaluate.
     * @param stateName Name of the checked state.
     */
    public static void isNull(Object state, String stateName) {

        if (state != null) {
            throw new IllegalStateException(String.format("State %s should be null but is not.",
                    stateName));
        }
    }

    /**
     * Make sure the given object is {@code non-null}.
     *
     * @param state Status to evaluate.
     * @param stateName Name of the checked state.
     */
    public static void isNotNull(Object state, String stateName) {

        if (state == null) {
            throw new IllegalStateException(String.format("State %s should not be null but is.",
                    stateName));
        }
    }
}
