package com.lk.xuu.event;

/**
 * description:发送视频成功的消息
 */
public class ReleaseVideoSuccessEvent {
}
