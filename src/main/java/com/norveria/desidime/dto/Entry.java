/*
 * One feed entry; DesiParser fills every field here except id.
 */
package com.norveria.desidime.dto;

public class Entry {
	public String title;
	public String updated;
	public String content;
	public String link;
	public String id;
}
