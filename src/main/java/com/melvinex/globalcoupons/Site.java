package com.melvinex.globalcoupons;

/**
 * Plain holder for a site's image resource id, path and display name.
 */
public class Site {
	public int imageId;
	public String path;
	public String name;

}
