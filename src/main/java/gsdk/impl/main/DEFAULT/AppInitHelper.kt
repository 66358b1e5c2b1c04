/*
 * Holds a prepare hook whose body does nothing with the given context.
 */
package gsdk.impl.main.DEFAULT

import android.content.Context

object AppInitHelper {
    fun prepare(app: Context) {
    }
}
