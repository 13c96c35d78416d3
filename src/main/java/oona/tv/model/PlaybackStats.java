/*
 * Mutable holder of playback counters and a start and end time, set and read through plain
 * accessors with no checks or derived values.
 */
package oona.tv.model;

public class PlaybackStats {
    /**
     * The three counters are boxed and start null, so unboxing an unset one into an int throws
     * NullPointerException.
     */
    private Integer frameCount;
    private Integer bufferCount;
    private Integer errorCount;
    private long startTime;
    private long endTime;

    public Integer getFrameCount() { return frameCount; }
    public void setStartTime(long l) { this.startTime = l; }
    public void setFrameCount(Integer frameCount) {
        this.frameCount = frameCount;
    }
    public Integer getBufferCount() { return bufferCount; }
    public void setBufferCount(Integer bufferCount) { this.bufferCount = bufferCount; }
    public void setEndTime(long l) { this.endTime = l; }
    public void setErrorCount(Integer errorCount) { this.errorCount = errorCount; }
    public Integer getErrorCount() { return errorCount; }

    public long getStartTime() { return startTime; }
    public long getEndTime() { return endTime; }
}
