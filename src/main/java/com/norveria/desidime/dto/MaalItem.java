/*
 * One item from MaalParser; updated holds pubDate text, content holds encoded text.
 */
package com.norveria.desidime.dto;

public class MaalItem {
	public String title;
	public String link;
	public String comments;
	public String updated;
	public String content;
}
