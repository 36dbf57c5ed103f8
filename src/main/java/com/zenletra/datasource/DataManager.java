/*
 * Holds the fixed addresses used to load videos. Each *_URL_SRC is a search query for a JSON video
 * feed capped at 50 results. EMBED_LINK is the prefix that a video id is appended to so the web
 * view can play it.
 */
package com.zenletra.datasource;

public class DataManager {
	public final static String YOUTUBE_URL_SRC = "http://gdata.youtube.com/feeds/mobile/videos?max-results=50&alt=json&q=chuggington%20full%20episodes";
	public final static String MINNIE_URL_SRC = "http://gdata.youtube.com/feeds/mobile/videos?max-results=50&alt=json&q=minnie%20mouse%20bowtique%20episodes";
	public final static String MICKEY_URL_SRC = "http://gdata.youtube.com/feeds/mobile/videos?max-results=50&alt=json&q=mickey%20mouse%20clubhouse%20full%20episodes";
	public final static String DOC_URL_SRC = "http://gdata.youtube.com/feeds/mobile/videos?max-results=50&alt=json&q=doc%20mcstuffins%20full%20episodes";
	public final static String TOM_JERRY_URL_SRC = "http://gdata.youtube.com/feeds/mobile/videos?max-results=50&alt=json&q=tom%20and%20jerry%20full%20episodes";
	public static final String EMBED_LINK = "http://www.youtube.com/embed/";
}
