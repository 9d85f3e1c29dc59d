/*
 * Plain data holder pairing a name and code name with an image id.
 */
package com.norveria.desidime.dto;

public class Category {
	public String name;
	public String codeName;
	public int imageId;
}
