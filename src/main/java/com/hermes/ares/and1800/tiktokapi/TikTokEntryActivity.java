package com.hermes.ares.and1800.tiktokapi;

import com.bytedance.ug.sdk.share.channel.tiktok.view.BaseTikTokEntryActivity;

/** The Activity the TikTok app answers a share to: <applicationId>.tiktokapi.TikTokEntryActivity. */
public class TikTokEntryActivity extends BaseTikTokEntryActivity {
}
