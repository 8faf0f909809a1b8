package com.jalroza.rawanyol.util.media;

/**
 * 语音识别录音控制接口
 */
public interface IRecorder {

    /**
     * 开始录音并识别
     */
    void record();

    /**
     * 停止录音
     */
    void stop();

    /**
     * 取消录音
     */
    void cancel();

    /**
     * 释放资源
     */
    void release();
}
