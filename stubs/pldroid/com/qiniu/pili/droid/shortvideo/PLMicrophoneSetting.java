// Stand-in for the Qiniu short-video SDK's PLMicrophoneSetting, written for this project: no options are used.
package com.qiniu.pili.droid.shortvideo;

public class PLMicrophoneSetting {
}
