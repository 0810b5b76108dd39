// Stands in for the push SDK's UMessage (no usable artifact of that SDK is served): a pushed
// message; the app reads only its extra key/value pairs.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {

	public Map<String, String> extra = new HashMap<String, String>();
}
