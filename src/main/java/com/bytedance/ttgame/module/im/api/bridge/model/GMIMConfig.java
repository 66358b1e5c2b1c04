package com.bytedance.ttgame.module.im.api.bridge.model;

/**
 * IM settings given after login: the game role and server, which conversations to list, and
 * how broadcast rooms are polled.
 */
public class GMIMConfig {
    public String roleID;
    public int serverID;
    /**
     * Whether messages go through the sensitive-word filter.
     */
    public boolean isNeedShark;
    public boolean filterEmptyConversation;
    public boolean filterDissolvedGroup;
    public boolean filterSelfRemovedGroup;
    /**
     * Most broadcast messages fetched per poll.
     */
    public int broadCastPollingLimit;
    /**
     * Poll interval of broadcast rooms while the web socket is down.
     */
    public long broadCastPollingIntervalWhenWSDisconnected;
}
