package com.amazon.device.ims.sau.inspector;

import com.amazon.device.ims.sau.Utils;
import com.amazon.device.ims.sau.logging.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Internal utility functions for doing basic file operations that are required.  Provides static
 * methods for doing basic functions such as creating an external directory and closing a stream.
 * All of the resources in this class should _never_ be made public.
 */
class FileUtils {

    /* Logger objects -- just for REAL logging, not file logging */
    private static final String TAG = Utils.getTag(FileUtils.class);
    private static final Logger LOG = new Logger(TAG, TAG);

    /**
     * This function will attempt to close a given stream.  Any attempt to close a stream longer
     * than needed could and probably will result in an IO Exception.  This class will close the
     * stream to the best of it's ability and log errors.
     *
     * @param stream Stream to close.
     * @return true if the stream was closed, false otherwise.
     */
    public static boolean closeStream(Closeable stream) {
        boolean closed = false;

        /* Don't close Null streams */
        if (stream != null) {
            try {
                stream.close();
                closed = true;
            } catch (IOException e) {
                LOG.e("Unable to close stream: " + e.getMessage());
            }
        }

        return closed;
    }

    /**
     * This function will create a FileWriter object at the location suggested
     *
     * @param path Path to the file that should be created.
     * @return A FileWriter object for the given path.
     */
    public static FileWriter createFileWriter(String path) throws IOException {
        /* Create the file for writing */
        File newFile = new File(path);
        if (!newFile.createNewFile()) {
            LOG.e("Unable to create file " + path);
        }

        /* Open the FileWriter object for writing */
        FileWriter out = new FileWriter(path);

        /* Return the FileWriter object */
        return out;
    }

    /**
     * This function will create a given directory if it is not currently present.
     *
     * @param path suggested local directory path
     * @return A boolean indicating whether the directory was created successfully.
     */
    public static boolean createDirectory(String path) {
        boolean created = true;
        File directory = new File(path);
        if (!directory.exists()) {

            /* Create the directory and make sure it was successfully created */
            if (!directory.mkdirs()) {
                LOG.e("Unable to create directory: " + path);
                created = false;
            }
        }

        return created;
    }

}
