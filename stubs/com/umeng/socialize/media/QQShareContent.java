// Stands in for the share SDK's QQShareContent (the 4.x share SDK is not available).
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
