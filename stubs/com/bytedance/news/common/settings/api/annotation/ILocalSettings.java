// Stand-in for the settings library's marker of a local settings interface
// (com.bytedance.news.common.settings.api.annotation.ILocalSettings).
package com.bytedance.news.common.settings.api.annotation;

public interface ILocalSettings {
}
