// Stands in for the share SDK's TencentWBSsoHandler (the 4.x share SDK is not available).
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
}
