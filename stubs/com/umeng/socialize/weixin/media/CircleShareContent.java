// Stands in for the share SDK's CircleShareContent (the 4.x share SDK is not available).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
