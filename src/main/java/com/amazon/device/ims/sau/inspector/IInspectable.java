package com.amazon.device.ims.sau.inspector;

import java.io.IOException;

/**
 * This interface is to be implemented by all implementation of objects that wish to write their
 * debug state to a file. The Inspector tool will invoke this method to dump the state to a file
 * when requested by the developer.
 */
public interface IInspectable {
    /**
     * This is callback method invoked from the Inspector tool to dump the state of the packaged
     * components to a file.
     *
     * @param writerFactory This object will provide consistent naming and directory functionality,
     *                      along with providing a simplistic API for creating the various file
     *                      types.
     */
    public void onInspection(WriterFactory writerFactory) throws IOException;
}
