// Stands in for the share SDK's EmailHandler (the 4.x share SDK is not available).
package com.umeng.socialize.sso;

public class EmailHandler extends UMSsoHandler {
}
