/*
 * Reads an XML coupon feed into a list of Coupon objects using an XmlPullParser. getCoupons walks
 * the whole stream and, at each Coupon start tag, hands the parser to init. init consumes that
 * coupon's child elements and returns with the parser on the coupon's closing tag. Child values
 * are matched to fields by tag name and trimmed, and the post date is cut to its date part by
 * getDate.
 */
package com.melvinex.globalcoupons.coupons;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CouponParser {

	public ArrayList<Coupon> getCoupons(InputStream in) throws XmlPullParserException, IOException{
		ArrayList<Coupon> coupons = new ArrayList<Coupon>();
		XmlPullParserFactory xppf = XmlPullParserFactory.newInstance() ;
		xppf.setNamespaceAware(true);
		XmlPullParser xpp = xppf.newPullParser();
		xpp.setInput( in, "UTF-8");
		int eventType = xpp.getEventType();
		
		while (eventType != XmlPullParser.END_DOCUMENT) {
			
			if (eventType == XmlPullParser.START_TAG) 
			{
				// This match is case-sensitive, while init matches the closing tag ignoring case;
				// other elements, such as a wrapping root, are passed over.
				if (xpp.getName().equals(CouponTags.COUPON))
				{
					Coupon coupon = new Coupon();
					init(xpp, coupon);
					coupons.add(coupon);
					// init leaves the parser on the closing Coupon tag; the next() below moves on.
				} 
				
			}
			eventType = xpp.next();
		}
		return coupons;
	}
	
	/**
	 * Copies each child element's text into the matching Coupon field until the END_TAG named
	 * Coupon, or until the end of the document if that tag never comes. A child with no text, such
	 * as an empty element, leaves its field null, and unknown children are read and ignored. If a
	 * tag appears twice, the later text wins.
	 */
	private void init(XmlPullParser xpp, Coupon coupon) throws XmlPullParserException, IOException{
		
		int type = xpp.next();
		
		while (type != XmlPullParser.END_DOCUMENT) {
			String name = null;
			
			if (type == XmlPullParser.START_TAG) {
				
				name = xpp.getName();
				type = xpp.next();
				// Only text that directly follows the start tag is taken; if another tag comes
				// first, the field is left unset.
				if(type == XmlPullParser.TEXT){
					if (name.equalsIgnoreCase(CouponTags.TITLE)) 
					{
						coupon.title = xpp.getText().trim();
						type = xpp.next();
					} 
					else if (name.equalsIgnoreCase(CouponTags.LINK)) 
					{
						coupon.link = xpp.getText().trim();
						type = xpp.next();
					}
					else if (name.equalsIgnoreCase(CouponTags.DESCRIPTION)) 
					{
						coupon.description = xpp.getText().trim();
						type = xpp.next();
					}
					else if (name.equalsIgnoreCase(CouponTags.DEAL_LINK)) 
					{
						coupon.dealLink = xpp.getText().trim();
						type = xpp.next();
					}
					else if (name.equalsIgnoreCase(CouponTags.POST_DATE)) 
					{
						// Only the post date goes through getDate; the expiry date is kept as
						// sent.
						coupon.postDate = getDate(xpp.getText().trim());
						type = xpp.next();
					}
					else if (name.equalsIgnoreCase(CouponTags.CODE)) 
					{
						coupon.code = xpp.getText().trim();
						type = xpp.next();
					}
					else if (name.equalsIgnoreCase(CouponTags.EX_DATE)) 
					{
						coupon.exDate = xpp.getText().trim();
						type = xpp.next();
					}
					else if (name.equalsIgnoreCase(CouponTags.IMG_URL)) 
					{
						coupon.imageUrl = xpp.getText().trim();
						type = xpp.next();
					}
					else
						type = xpp.next();
				}else{
					type = xpp.next();
				}
				
			} else if (type == XmlPullParser.END_TAG) {
				name = xpp.getName();
				if (name.equalsIgnoreCase(CouponTags.COUPON)) 
				{
					break;
				} 
				else
					type = xpp.next();
			} else
				type = xpp.next();
				
		}
		
		return;
	}
	// Strips the time part from an ISO date such as 2014-01-01T10:00:00
	private String getDate(String str){
		String date = null;
		// A null input returns null, and a string without 'T' comes back unchanged.
		if(str != null){
			try{
			int timeIndex = str.indexOf('T');
			if(timeIndex != -1){
				date = str.substring(0, timeIndex);
			}else{
				date = str;
			}
			}catch(Exception e){
				e.printStackTrace();
				date = str;
			}
			
		}
		return date;
	}
	
	public static class CouponTags{
		public final static String COUPON = "Coupon";
		public final static String TITLE = "Title";
		public final static String LINK = "Link";
		public final static String DESCRIPTION = "Description";
		public final static String DEAL_LINK = "DealLink";
		public final static String POST_DATE = "PostDate";
		public final static String CODE = "Code";
		public final static String EX_DATE = "ExpireDate";
		public final static String IMG_URL = "ImageUrl";
	}
}
