// Stand-in for the Google Play in-app billing sample helper's Purchase (the app's
// MidaTor.InappHelper copy): the sku and developer payload a paid purchase result carried.
package MidaTor.InappHelper;

public class Purchase {

	private final String sku;
	private final String developerPayload;

	Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	@Override
	public String toString() {
		return "Purchase: " + sku;
	}
}
