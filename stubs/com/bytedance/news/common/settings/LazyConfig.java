// Stand-in for the settings library's lazy configuration (com.bytedance.news.common.settings.LazyConfig):
// what makes a settings manager's environment when the manager is first used.
package com.bytedance.news.common.settings;

import gsdk.library.wrapper_settings_manager.BaseBridgeMethod;

public interface LazyConfig {
    BaseBridgeMethod create();
}
