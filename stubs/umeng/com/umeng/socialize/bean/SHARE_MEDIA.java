// Stand-in for Umeng share's SHARE_MEDIA, written for this project: the platforms the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    QZONE,
    SINA,
    WEIXIN,
    WEIXIN_CIRCLE
}
