package com.lk.xuu.event;

/**
 * Result of a share, returning the channel and the index of the shared item.
 */
public class ShareResultEvent {
    public String type;//类型 系统 新浪 qq
    public int position;//分享的item的index

    public ShareResultEvent(String type,int position) {
        this.type = type;
        this.position=position;
    }
}
