/*
 * Class with no state or behavior and only a public no-argument constructor.
 */
package com.amazon.device.ims;

public class ImsTask {

    public ImsTask() {

    }
}
