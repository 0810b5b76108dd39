// Stands in for the share SDK's SmsHandler (the 4.x share SDK is not available).
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {
}
