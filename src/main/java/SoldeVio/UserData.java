/*
 * Holds the fields of one user record. The same shape serves the signed-in user, stored logins,
 * friends and chat partners, so which fields carry meaning depends on the list it sits in. Only
 * the id, names, picture and email have setters.
 */
package SoldeVio;

/**
 * One user: the signed-in user, a friend or a chat partner. In the chat list u_id holds the
 * unread count.
 */
public class UserData {
	private int u_id;
	private String u_fname;
	private String u_lname;
	/**
	 * u_fbid, u_displayname and openfire_email can only be set through the constructor.
	 */
	private String u_fbid;
	private String u_pic;
	private String u_email;
	/**
	 * In the stored login record this field carries the password, as AccountTest.signInWithEmail
	 * checks after an email sign-in.
	 */
	private String u_displayname;
	private String openfire_email;

	public UserData(int u_id, String u_fname, String u_lname, String u_fbid,
			String u_pic, String u_email, String u_displayname,
			String openfire_email) {
		super();
		this.u_id = u_id;
		this.u_fname = u_fname;
		this.u_lname = u_lname;
		this.u_fbid = u_fbid;
		this.u_pic = u_pic;
		this.u_email = u_email;
		this.u_displayname = u_displayname;
		this.openfire_email = openfire_email;
	}

	public int getU_id() {
		return u_id;
	}
	public void setU_id(int u_id) {
		this.u_id = u_id;
	}
	public String getU_fname() {
		return u_fname;
	}
	public void setU_fname(String u_fname) {
		this.u_fname = u_fname;
	}
	public String getU_lname() {
		return u_lname;
	}
	public void setU_lname(String u_lname) {
		this.u_lname = u_lname;
	}
	public String getU_fbid() {
		return u_fbid;
	}
	public String getU_pic() {
		return u_pic;
	}
	public void setU_pic(String u_pic) {
		this.u_pic = u_pic;
	}
	public String getU_email() {
		return u_email;
	}
	public void setU_email(String u_email) {
		this.u_email = u_email;
	}
	public String getU_displayname() {
		return u_displayname;
	}
	public String getOpenfire_email() {
		return openfire_email;
	}
}
