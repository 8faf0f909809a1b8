/*
 * Carries progress as a total size, the size reached so far and a fraction.
 */
package app.http2;

public class Progress {
    public long totalSize;
    public long currentSize;
    public float fraction;
}
