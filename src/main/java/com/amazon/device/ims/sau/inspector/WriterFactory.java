package com.amazon.device.ims.sau.inspector;

import com.amazon.device.ims.sau.Utils;
import com.amazon.device.ims.sau.logging.Logger;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * A factory for creating file-based streams. Each client callback will receive a ready-made
 * WriterFactory object so that they can get a stream for consistent file naming in the receiver.
 */
public class WriterFactory {

    /* Logger objects */
    private static final String TAG = Utils.getTag(InspectorReceiver.class);
    private final Logger log;

    private final Object lock = new Object();    // Lock

    /* Parameters */
    private final String directory;                 // Suggested directory name
    private final String applicationName;           // Suggested application name

    /* Variable Resources */

    /**
     * All of the streams that have been created by this factory.  This is so the tool can clean up
     * any writers that have not been closed by the developer.
     */
    private final List<Writer> writers;

    /**
     * Constructs a new writer factory with the given directory and application name
     *
     * @param directory The directory to place this file.
     * @param applicationName The application that is doing the dumping.  Will be used as a file name
     *                        suggestion.
     */
    WriterFactory(String directory, String applicationName) {
        /* Basic variables */
        this.directory = directory;
        this.applicationName = applicationName;
        this.log = new Logger(TAG, TAG);

        /* Initial collection objects */
        writers = new ArrayList<Writer>();
    }

    /**
     * This function will create a Writer object for writing a specific file type.
     *
     * @param fileType What type of file are you dumping?
     * @param fileNameSuggestion A suggestion for naming this file.  DO NOT put any extensions in
     *                           here (e.g. myfile not myfile.txt).
     * @return A buffered writer object for writing a file that is associated with your application.
     * @throws IOException if there is an error creating the writer.
     */
    public Writer createWriter(StreamType fileType, String fileNameSuggestion) throws IOException {
        Writer writer;
        synchronized (lock) {
            FileWriter out;

            /* Determine the type of file to be created */
            switch(fileType) {

                case DB_FILE:
                    out = FileUtils.createFileWriter(directory + applicationName + "_"
                            + fileNameSuggestion + ".db");
                    break;
                case TEXT_FILE:
                    out = FileUtils.createFileWriter(directory + applicationName + "_"
                            + fileNameSuggestion + ".txt");
                    break;
                case CSV_FILE:
                    out = FileUtils.createFileWriter(directory + applicationName + "_"
                            + fileNameSuggestion + ".csv");
                    break;
                default:
                    log.e("Unsupported type of stream.");
                    throw new IOException("Unsupported type of file");
            }

            /* Create a buffered writer around the file writer */
            writer = new BufferedWriter(out);

            /* Register this writer in the collections */
            writers.add(writer);
        }

        /* Return the newly created writer object */
        return writer;
    }

    /**
     * This function will close the given writer and remove it from the writers registered with
     * this factory.
     *
     * @param stream Writer to close and release.
     */
    public void releaseWriter(Writer stream) {
        synchronized (lock) {
            /* Close the stream and remove it from the collection */
            FileUtils.closeStream(stream);
            writers.remove(stream);
        }
    }

    /**
     * This function will try to release remaining streams should developers not try to release
     * their own streams.  This will not throw any exceptions and will merely try it's best to clean
     * up hung streams.
     */
    public void releaseAllWriters() {
        synchronized (lock) {

            /* Try to clean out the remaining streams from previous writes */
            for (Writer out : writers) {
                FileUtils.closeStream(out);
            }
            writers.clear();
        }
    }
}
