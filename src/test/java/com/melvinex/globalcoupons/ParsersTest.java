/*
 * Checks that each of the four XML parsers reads every sibling when tags follow one another with
 * no whitespace between them. Every case asserts on the second element, so a parser that lost the
 * element right after a closing tag would fail.
 */
package com.melvinex.globalcoupons;

import static org.junit.Assert.assertEquals;

import com.melvinex.globalcoupons.coupons.CouponParser;
import com.melvinex.globalcoupons.coupons.SiteParser;
import com.norveria.desidime.dto.DealsData;
import com.norveria.desidime.io.DesiParser;
import com.norveria.desidime.io.MaalParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	/**
	 * Wraps a literal as the InputStream that every parser takes.
	 */
	private static InputStream xml(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void feedsWithoutWhiteSpaceKeepEveryElement() throws Exception {
		assertEquals(2, new SiteParser().getSites(xml(
				"<Sites><Site><Name>A</Name></Site><Site><Name>B</Name></Site></Sites>")).size());
		assertEquals("B", new CouponParser().getCoupons(xml(
				"<C><Coupon><Title>A</Title></Coupon><Coupon><Title>B</Title></Coupon></C>")).get(1).title);
		assertEquals(2, new MaalParser().getMaalItems(xml(
				"<rss><item><title>A</title></item><item><title>B</title></item></rss>")).size());
		// DesiParser is also checked for the feed title, which sits beside the entries at the same
		// level.
		DealsData deals = new DesiParser().getDesiDimeData(xml(
				"<feed><title>F</title><entry><title>A</title></entry><entry><title>B</title></entry></feed>"));
		assertEquals("F", deals.title);
		assertEquals("B", deals.entries.get(1).title);
	}
}
