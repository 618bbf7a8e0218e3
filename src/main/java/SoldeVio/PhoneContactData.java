package SoldeVio;

/**
 * One phone contact and whether it is ticked in the invite list.
 */
public class PhoneContactData {
	private String name;
	private String phone;
	private boolean check_phone;

	public PhoneContactData(String name, String phone, boolean check_phone) {
		super();
		this.name = name;
		this.phone = phone;
		this.check_phone = check_phone;
	}

	public String getName() {
		return name;
	}
	public String getPhone() {
		return phone;
	}
	public boolean getCheck_phone() {
		return check_phone;
	}
	public void setCheck_phone(boolean check_phone) {
		this.check_phone = check_phone;
	}
}
