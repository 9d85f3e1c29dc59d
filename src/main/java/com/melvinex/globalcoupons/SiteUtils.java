/*
 * Builds Site objects from parallel arrays by index. The paths and images arrays must be at least
 * as long as names.
 */
package com.melvinex.globalcoupons;

import java.util.ArrayList;

public class SiteUtils {
	public static ArrayList<Site> getSites(String[] names, String[] paths, int[] images){
		ArrayList<Site> sites = new ArrayList<Site>();
		for(int i = 0; i < names.length; i++){
			Site site = new Site();
			site.name = names[i];
			site.path = paths[i];
			site.imageId = images[i];
			sites.add(site);
		}
		return sites;
	}
}
