/*
 * Reads a site-list XML stream with a pull parser into Site objects. getSites walks the document
 * and, at each start tag named exactly Site, hands the parser to init. init consumes events up to
 * the matching Site end tag and copies the text of Name, Path, Image and Categories into one Site.
 * The outer loop then resumes after that end tag.
 */
package com.melvinex.globalcoupons.coupons;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SiteParser {
	
	public ArrayList<Site> getSites(InputStream inputStream) throws XmlPullParserException, IOException {

		ArrayList<Site> sites = new ArrayList<Site>();

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);

		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(inputStream, "UTF-8");

		// Site start tags are matched case-sensitively here but end tags case-insensitively in
		// init, so lowercase site elements are skipped.
		for(int event = xpp.getEventType(); event != xpp.END_DOCUMENT; event = xpp.next()) {
			if (event == xpp.START_TAG) {
				if (xpp.getName().equals(SiteTags.SITE)) {

					Site item = new Site();
					init(xpp, item);
					sites.add(item);
				}
			}
		}
		return sites;
	}
	
	/**
	 * A child's text is read only when a TEXT event comes right after its start tag. For example,
	 * a Name element holding " Shop " gives mName "Shop", while an empty Name element leaves it
	 * null. Whitespace between the Image start tag and a nested tag is itself a TEXT event, so
	 * mImageUrl becomes "" and mNewImage is not set.
	 */
	private void init(XmlPullParser xpp ,Site site) throws XmlPullParserException, IOException{
		int event = xpp.next();
		while(event != xpp.END_DOCUMENT) {
			if (event == xpp.START_TAG) {
				String element = xpp.getName();			
				
	 			event = xpp.next();
	 			
	 			// A tag nested in Image carries the new image in its first attribute
	 			if (event == xpp.START_TAG && element.equalsIgnoreCase(SiteTags.IMAGE_URL)) {
	 				site.mNewImage = xpp.getAttributeValue(0);
	 				
	 				event = xpp.next();
	 			}
				
				if (event == xpp.TEXT) {	 				
	 				
					if (element.equalsIgnoreCase(SiteTags.NAME)) {
						site.mName = xpp.getText().trim();
						event = xpp.next();
						
					} else if (element.equalsIgnoreCase(SiteTags.URL)) {
						site.mUrl = xpp.getText().trim();
						event = xpp.next();
						
					} else if (element.equalsIgnoreCase(SiteTags.IMAGE_URL)) {
						site.mImageUrl = xpp.getText().trim();
						event = xpp.next();
						
					} else if (element.equalsIgnoreCase(SiteTags.CATEGORIES)) {
						site.mCategories = xpp.getText().trim();
						event = xpp.next();
					} else {
						event = xpp.next();
					}
							
				} else {
					event = xpp.next();
				}
			}else if (event == xpp.END_TAG && xpp.getName().equalsIgnoreCase(SiteTags.SITE)) {
					break;
				}else{
					event = xpp.next();
				}
			}
		}
	
	public static class SiteTags {

		public static final String SITE = "Site";
		public static final String NAME = "Name";
		public static final String URL = "Path";
		public static final String CATEGORIES = "Categories";	
		public static final String IMAGE_URL = "Image";
		public static final String NEW_IMAGE ="new";
				
	}
}
