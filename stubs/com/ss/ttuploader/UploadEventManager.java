// Stand-in for the VCloud uploader SDK (com.ss.ttuploader.UploadEventManager): the log of upload
// events (one JSON object per file attempt), which callers drain for their own logs.
package com.ss.ttuploader;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadEventManager {
    public static final UploadEventManager instance = new UploadEventManager();

    private JSONArray imageEvents = new JSONArray();

    synchronized void addImageEvent(JSONObject event) {
        imageEvents.put(event);
    }

    /** The image upload events since the last call. */
    public synchronized JSONArray popAllImageEvents() {
        JSONArray events = imageEvents;
        imageEvents = new JSONArray();
        return events;
    }

    /** All upload events since the last call (videos are uploaded as files of the image store). */
    public synchronized JSONArray popAllEvents() {
        return popAllImageEvents();
    }
}
