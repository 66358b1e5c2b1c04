package com.bytedance.ttgame.rocketapi

/**
 * 游戏的 Application 基类：attachBaseContext 时启动 RocketMini，游戏在 onCreate 里调用 Rocket.getInstance().init()。
 */
open class RocketApplication : RocketMiniApplication()
