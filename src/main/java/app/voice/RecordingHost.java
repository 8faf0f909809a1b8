/*
 * Gives gesture code the mic views and the recorder they drive.
 */
package app.voice;

public interface RecordingHost {
    MicGroup getMicGroup();
    Recorder getRecorder();
}
