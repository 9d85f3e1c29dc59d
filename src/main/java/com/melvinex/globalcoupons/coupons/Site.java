/*
 * One parsed site entry, Serializable so SitesManager can write lists to a file.
 */
package com.melvinex.globalcoupons.coupons;

import java.io.Serializable;

public class Site implements Serializable {
	public String mName;
	public String mUrl;
	public String mCategories;
	public String mImageUrl;
	public String mNewImage;

}
