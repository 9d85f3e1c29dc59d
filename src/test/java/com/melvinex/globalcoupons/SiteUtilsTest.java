/*
 * Plain JUnit check that SiteUtils.getSites pairs names, paths and image ids by array index. It
 * reads index 1, so the pairing itself is checked and not only the first element.
 */
package com.melvinex.globalcoupons;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;

public class SiteUtilsTest {

	@Test
	public void buildsOneSitePerNameFromTheArraysAtTheSameIndex() {
		ArrayList<Site> sites = SiteUtils.getSites(new String[] {"A", "B"},
				new String[] {"http://a", "http://b"}, new int[] {7, 9});
		assertEquals(2, sites.size());
		assertEquals("B", sites.get(1).name);
		assertEquals("http://b", sites.get(1).path);
		assertEquals(9, sites.get(1).imageId);
	}
}
