// Stand-in for the Google Play in-app billing sample helper's Inventory (the app's
// MidaTor.InappHelper copy). The stand-in billing answers unpaid: the inventory owns nothing.
package MidaTor.InappHelper;

public class Inventory {

	Inventory() {
	}

	public Purchase getPurchase(String sku) {
		return null;
	}
}
