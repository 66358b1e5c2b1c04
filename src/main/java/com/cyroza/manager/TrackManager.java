package com.cyroza.manager;

/**
 * Named app events (e.g. "OPEN") sent to the track endpoint.
 */
public interface TrackManager {

    void trackEvent(TrackEvent event);

    class TrackEvent {
        private final String name;

        public TrackEvent(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
