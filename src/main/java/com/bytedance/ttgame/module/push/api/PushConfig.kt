/*
 * Holds push settings that are set once through a chained Builder. Each Builder setter stores one
 * value and returns the same Builder. build() passes the Builder to the PushConfig constructor,
 * which copies every value a single time. Null host and strategy inputs become empty strings, and
 * the blacklist text is parsed into a JSONArray and then stored back as JSON text. Both classes
 * have private setters, so values can only be set on the Builder before build().
 */
package com.bytedance.ttgame.module.push.api

import android.text.TextUtils
import org.json.JSONArray

class PushConfig(builder: Builder) {

    var appLogChannel: String //Applog打点Channel
        private set

    var pushAid: Int //推送所属产品Aid
        private set

    var channelId: String? //推送渠道Id
        private set

    var channelName: String? //推送渠道名
        private set

    var blackList: String //黑名单
        private set

    var appName: String //推送应用名
        private set

    var appOverseaHost: String //境外service地址
        private set

    var appDomesticHost: String //国内service地址
        private set

    var redBadgeShow: Boolean //是否显示小红点
        private set

    var redMaxShowTime: Int //最大角标显示时间
        private set

    var redStrategy: String //角标策略
        private set

    init {
        pushAid = builder.pushAid
        appLogChannel = builder.applogChannel
        channelId = builder.channelId
        channelName = builder.channelName
        // The array is turned back into compact JSON text; if awakenBlackList never set a list,
        // the initial empty array gives "[]".
        blackList = builder.blackList.toString()
        appName = builder.pushAppName
        appOverseaHost = builder.appOverseaHost
        appDomesticHost = builder.appDomesticHost
        redBadgeShow = builder.redBadgeShow
        redMaxShowTime = builder.redMaxShowTime
        redStrategy = builder.redStrategy
    }

    /**
     * The push app name is the only required value; every other field keeps its empty string,
     * zero, false or null default until its setter runs.
     */
    class Builder constructor(val pushAppName: String) {
        var applogChannel: String = ""
            private set

        var pushAid: Int = 0
            private set

        var channelId: String? = null
            private set

        var channelName: String? = null
            private set

        /**
         * Starts as an empty array rather than null, so a config built without a blacklist still
         * holds a valid list.
         */
        var blackList: JSONArray? = JSONArray()
            private set

        var appOverseaHost: String = ""
            private set

        var appDomesticHost: String = ""
            private set

        var redBadgeShow: Boolean = false
            private set

        var redMaxShowTime: Int = 0
            private set

        var redStrategy: String = ""
            private set

        fun applogChannel(channel: String): Builder {
            this.applogChannel = channel
            return this
        }

        fun pushAid(aid: Int): Builder {
            this.pushAid = aid
            return this
        }

        fun pushChannelName(name: String?): Builder {
            this.channelName = name
            return this
        }

        fun pushChannelId(id: String?): Builder {
            this.channelId = id
            return this
        }

        /**
         * Null or empty text keeps the current array; text that is not a JSON array throws, gets
         * printed and also keeps the previous array, so the Builder is returned in every case. For
         * example, ["a","b"] gives a two-element array.
         */
        fun awakenBlackList(list: String?): Builder {
            try {
                if (TextUtils.isEmpty(list)) {
                    return this
                }
                this.blackList = JSONArray(list)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return this
        }

        fun setAppOverseaHost_2(host: String?): Builder {
            // A null host is stored as "", so the non-null config field can copy it directly.
            appOverseaHost = host ?: ""
            return this
        }

        fun setAppDomesticHost_2(host: String?): Builder {
            appDomesticHost = host ?: ""
            return this
        }

        fun showRedBadge(show: Boolean): Builder {
            redBadgeShow = show
            return this
        }

        fun showRedTime(time: Int): Builder {
            redMaxShowTime = time
            return this
        }

        fun setRedBadgeStrategy(strategy: String?): Builder {
            redStrategy = strategy ?: ""
            return this
        }

        /**
         * Each call makes a new PushConfig from the current values, so later Builder calls do not
         * change configs that were already built.
         */
        fun build(): PushConfig {
            return PushConfig(this)
        }
    }

    override fun toString(): String {
        return "PushConfig(appLogChannel='$appLogChannel', pushAid=$pushAid, channelId=$channelId, " +
                "channelName=$channelName, blackList='$blackList', appName='$appName', " +
                "appOverseaHost='$appOverseaHost'," +
                "appDomesticHost='$appDomesticHost', " +
                "redBadgeShow=$redBadgeShow, redMaxShowTime=$redMaxShowTime, redStrategy='$redStrategy')"
    }
}
