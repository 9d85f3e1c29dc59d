/*
 * Feed title, update time, link and entries list, which starts empty rather than null.
 */
package com.norveria.desidime.dto;

import java.util.ArrayList;

public class DealsData {

	public String title;
	public String updated;
	public String link;
	public ArrayList<Entry> entries = new ArrayList<Entry>();
}
