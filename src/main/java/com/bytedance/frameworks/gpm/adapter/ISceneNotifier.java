package com.bytedance.frameworks.gpm.adapter;

/** Told when the monitor starts and ends a scene (GPMConfig.sceneNotifier). */
public interface ISceneNotifier {
    void notifySceneStart(String scene, String params);

    void notifySceneEnd(String scene, String params);
}
