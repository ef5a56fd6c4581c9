/*
 * Event object describing one share request: the channel type, link, title, text and index of the
 * shared list item, all stored as the constructor receives them.
 */
package com.lk.xuu.event;

public class ShareEvent {
    public String type;//类型 系统 新浪 qq
    public String shareUrl;//分享的url
    public String title;//分享的标题
    public String desc;//分享的内容
    public int position;//分享的item的index

    public ShareEvent(String type, String shareUrl, String title, String desc,int position) {
        this.type = type;
        this.shareUrl = shareUrl;
        this.title = title;
        this.desc = desc;
        this.position=position;
    }
}
