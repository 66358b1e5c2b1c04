/*
 * Lets Gson see List<MetaData> as a generic type despite erasure.
 */
package com.bytedance.ttgame.library.module_manager.internal

import com.google.gson.reflect.TypeToken

internal class MetaDataListType : TypeToken<List<MetaData>>()
