/*
 * Holds one chat row as six values that the constructor sets once and the getters only read back,
 * since the class has no setters.
 */
package SoldeVio;

/**
 * One chat message as stored in the chat table. chat_img_string holds the author's JID.
 */
public class Chat_DB_data {
	/**
	 * chat_id is stored but has no getter, so nothing outside the constructor reads it.
	 */
	private int chat_id;
	private String chat_message;
	private String chat_from;
	private String chat_to;
	private String chat_time;
	private String chat_img_string;

	public Chat_DB_data(int chat_id, String chat_message, String chat_from,
			String chat_to, String chat_time, String chat_img_string) {
		super();
		this.chat_id = chat_id;
		this.chat_message = chat_message;
		this.chat_from = chat_from;
		this.chat_to = chat_to;
		this.chat_time = chat_time;
		this.chat_img_string = chat_img_string;
	}

	public String getChat_message() {
		return chat_message;
	}
	public String getChat_from() {
		return chat_from;
	}
	public String getChat_to() {
		return chat_to;
	}
	public String getChat_time() {
		return chat_time;
	}
	public String getChat_img_string() {
		return chat_img_string;
	}
}
