package com.melvinex.globalcoupons.coupons;

/**
 * Filled by CouponParser. A field stays null when its tag is absent or has no text.
 */
public class Coupon {

	public String title;
	public String link;
	public String description;
	public String dealLink;
	public String postDate;
	public String code;  //coupon code e.g. discount coupon code or voucher code
	public String exDate;
	public String imageUrl;
	
	
}
