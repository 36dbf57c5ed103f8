package com.zenletra.datasource;

/**
 * One video of a feed: its title, thumbnail URL and bare video id.
 */
public class YoutubeItem {

	private String name;
	private String thumb_url;
	private String videoURL;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumb_url() {
		return thumb_url;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}

	public String getVideoURL() {
		return videoURL;
	}

	public void setVideoURL(String videoURL) {
		this.videoURL = videoURL;
	}
}
