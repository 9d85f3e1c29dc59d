/*
 * Plain public fields for a shared post's link, picture, caption, description and name.
 */
package com.norveria.desidime.dto;

public class FBData {
	public String link;
	public String pictureLink;
	public String caption;
	public String description;
	public String name;
}
