// Stands in for the share SDK's SinaShareContent (the 4.x share SDK is not available).
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
