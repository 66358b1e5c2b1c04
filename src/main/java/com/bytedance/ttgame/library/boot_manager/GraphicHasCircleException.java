package com.bytedance.ttgame.library.boot_manager;

/**
 * Thrown when the boot task dependencies form a cycle.
 */
public class GraphicHasCircleException extends RuntimeException {
    public GraphicHasCircleException(String message) {
        super(message);
    }
}
