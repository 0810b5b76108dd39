// Stands in for the share SDK's QZoneShareContent (the 4.x share SDK is not available).
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
