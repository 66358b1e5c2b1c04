// Stand-in for the settings library's marker of a server settings interface
// (com.bytedance.news.common.settings.api.annotation.ISettings).
package com.bytedance.news.common.settings.api.annotation;

public interface ISettings {
}
