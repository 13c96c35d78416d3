package oona.tv.event;

/**
 * Reward progress of a video ad, posted by VideoAdsHelper. Event type 0 carries the points and the
 * duration they are earned over; types 1 to 4 carry only the type.
 */
public class RewardEvent {
    private int eventType;
    private int points;
    private int duration;

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getEventType() {
        return eventType;
    }

    public int getPoints() {
        return points;
    }

    public int getDuration() {
        return duration;
    }
}
