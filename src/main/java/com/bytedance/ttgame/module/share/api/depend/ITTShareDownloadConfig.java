package com.bytedance.ttgame.module.share.api.depend;

/** How the share module downloads remote images and videos before sharing them. */
public interface ITTShareDownloadConfig {
}
