/*
 * Holds a parsed search response: an error string, a count and a next-page URL kept as strings,
 * plus an array of series entries and an array of video entries, read through getters.
 */
package com.alberix.pyoneplay.parsers;

import java.io.Serializable;

public class SearchParentParser implements Serializable{
	private	String	error;
	private	String	count;
	private	String	next_page_url;
	private SeriesItemListParser []shows;
	VideoItemListParser []list;

	public String getError() {
		return error;
	}

	public String getCount() {
		return count;
	}

	public String getNext_page_url() {
		return next_page_url;
	}

	public SeriesItemListParser[] getShows() {
		return shows;
	}

	public VideoItemListParser[] getList() {
		return list;
	}

}
