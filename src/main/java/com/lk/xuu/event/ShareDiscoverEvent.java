/*
 * Event object carrying an article id plus the link, title and text to share; the constructor just
 * stores the four arguments.
 */
package com.lk.xuu.event;

public class ShareDiscoverEvent {
    public String shareUrl;//分享的url
    public String title;//分享的标题
    public String desc;//分享的内容
    public String articleId;//文章id

    public ShareDiscoverEvent(String articleId,String shareUrl, String title, String desc) {
        this.articleId=articleId;
        this.shareUrl = shareUrl;
        this.title = title;
        this.desc = desc;
    }
}
