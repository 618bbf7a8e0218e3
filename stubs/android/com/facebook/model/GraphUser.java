// Stand-in for the Facebook Android SDK 3.x model.GraphUser: the signed-in user answered by the
// stand-in Request.executeMeRequestAsync.
package com.facebook.model;

public interface GraphUser extends GraphObject {

	String getId();

	String getFirstName();

	String getLastName();

	String getUsername();
}
