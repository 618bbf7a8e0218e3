package SoldeVio;

/**
 * One video of the Watch TV list: its YouTube id ("link"), name and image.
 */
public class VideoData {
	private String videoId;
	private String videoName;
	private String image;

	public VideoData(String videoId, String videoName, String image) {
		super();
		this.videoId = videoId;
		this.videoName = videoName;
		this.image = image;
	}

	public String getVideoId() {
		return videoId;
	}
	public String getVideoName() {
		return videoName;
	}
}
