// Stand-in for the Facebook Android SDK 3.x model.GraphObject: a JSON object answered by a
// stand-in Request.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {

	Object getProperty(String propertyName);

	JSONObject getInnerJSONObject();
}
