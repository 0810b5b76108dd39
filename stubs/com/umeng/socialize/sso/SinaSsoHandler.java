// Stands in for the share SDK's SinaSsoHandler (the 4.x share SDK is not available).
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
