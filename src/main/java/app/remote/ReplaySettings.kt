package app.remote

/** 回放设置:拉取半径、播放半径(米)与冷却时间(秒) */
data class ReplaySettings(val fetchRadiusM: Int, val playRadiusM: Int, val cooldownSec: Int)
