// Stand-in for the Facebook Android SDK 3.x Response: the answer of a stand-in Request, holding
// the graph object built from the signed-in account (null when there is nothing to answer).
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {

	private final GraphObject graphObject;

	Response(GraphObject graphObject) {
		this.graphObject = graphObject;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}

	@Override
	public String toString() {
		return "{Response: " + (graphObject == null ? "null" : graphObject.getInnerJSONObject().toString()) + "}";
	}
}
