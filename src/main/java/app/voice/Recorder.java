/*
 * Controls one recording with start, stop, cancel and release operations.
 */
package app.voice;

public interface Recorder {
    void record();

    void stop();

    void cancel();

    void release();
}
