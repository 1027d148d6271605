package com.amazon.device.ims.sau.inspector;

import android.view.KeyEvent;

import java.util.Date;

/**
 * An object for detecting patterns of key events.
 * By default, when volume-up and volume-down have been pressed for less than a second 3 times in
 * a row in any location (Activity).
 */
class KeyPatternDetection {

    /* Internal tracking mechanisms */

    private Date volumeUpDate = new Date();     // Date/time when last up key was pressed
    private Date volumeDownDate = new Date();   // Date/time when last down key was pressed
    private int counter = 0;                    // Number of consecutive volume presses
    private boolean check = false;              // Boolean for pattern detection

    private final int numPattern;               // The number of consecutive volume key presses
    private final int timeOut;                  // The delay threshold in ms with any
                                                //      particular pattern event(Vup OR Vdown)
    private Date[] startDates;  // Date/time: a queue is set to
                                //save the dates of the first key up of numPattern combinations

    /**
     * Constructor for initializing the pattern detection with 3 presses and a 1000 ms threshold.
     */
    KeyPatternDetection() {
        numPattern = 3;
        timeOut = 1000;
        startDates = new Date[numPattern];
    }

    /**
     * Constructor for initializing the pattern detection with a custom pattern.
     *
     * @param numPattern The number of consecutive volume key presses
     * @param timeOut    The delay threshold in ms
     */
    KeyPatternDetection(int numPattern, int timeOut) {
        this.numPattern = numPattern;
        this.timeOut = timeOut;
        startDates = new Date[numPattern];
    }

    /**
     * Key pattern detection.
     * The pattern is set when volume-up and volume-down have been pressed for less than a second
     * numerous times in a row.
     * Note: Pattern will be reset to initial state, once it was detected.
     *
     * @param event  Input key events (EX: KeyEvent.KEYCODE_VOLUME_UP and
     *               KeyEvent.KEYCODE_VOLUME_DOWN)
     * @return Boolean value indicating if the pattern was detected.
     */
    boolean patternDetect(KeyEvent event) {
        boolean patternDetected = false;
        /* Actions when a key is pressed. Acts as two State Machines. One for Volume UP, and one */
        /* for Volume Down. Once both are completed, pattern is detected! */
        int action = event.getAction();
        int keyCode = event.getKeyCode();

        /* Check Volume Up. If up is pressed, then wait for down to be pressed. */
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && action == KeyEvent.ACTION_UP) {
            volumeUpDate = new Date();
            check = true;
        }

        /* Check Volume Down */
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && action == KeyEvent.ACTION_DOWN) {
            volumeDownDate = new Date();
            if (check) {
                if ((volumeDownDate.getTime() - volumeUpDate.getTime()) < timeOut) {
                    counter++;
                    // Push new element to the queue, and eliminate the last element.
                    for (int i = numPattern - 1; i > 0; i--) {
                        startDates[i] = startDates[i - 1];
                    }
                    startDates[0] = volumeUpDate;
                }
            }

            // When (counter >= the number of combinations) then the last combinations may form the pattern
            if (counter >= numPattern) {
                if ((volumeDownDate.getTime() - startDates[numPattern - 1].getTime()) <
                        numPattern * timeOut) {
                    patternDetected = true;
                    counter = 0;
                }
            }
            check = false;
        }

        // Resets state :( event missed, or a user held keys for time > timeOut
        if ((volumeUpDate.getTime() - volumeDownDate.getTime()) > timeOut
                || (volumeDownDate.getTime() - volumeUpDate.getTime() > timeOut)) {
            counter = 0;
        }

        return patternDetected;
    }
}
