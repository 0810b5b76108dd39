// Stands in for the share SDK's SocializeEntity (the 4.x share SDK is not available): the object
// a share listener is handed with the result; it carries nothing here.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
