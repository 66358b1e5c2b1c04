package com.bytedance.frameworks.gpm.adapter;

/** Sends the monitor's data to its server (GPMConfig.uploader). */
public interface IUploader {
    void upload(String url, String data);
}
