// Stands in for the share SDK's TencentWbShareContent (the 4.x share SDK is not available).
package com.umeng.socialize.media;

public class TencentWbShareContent extends BaseShareContent {
}
