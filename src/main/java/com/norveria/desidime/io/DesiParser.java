/*
 * Reads a feed with an XML pull parser into a DealsData: title, updated and link tags outside
 * entries fill the feed fields, and each entry element goes to init, which consumes events up to
 * that entry's closing tag. Both loops share one parser, so init leaves it on the entry's END_TAG
 * and the outer next() moves past it. Tags are matched by local name because the factory is
 * namespace aware.
 */
package com.norveria.desidime.io;

import com.norveria.desidime.dto.DealsData;
import com.norveria.desidime.dto.Entry;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DesiParser {

    public static class RSSParserTags {
        public static final String FEED = "feed";
        public static final String TITLE = "title";
        public static final String LINK = "link";
        public static final String HREF = "href";
        public static final String ENTRY = "entry";
        public static final String UPDATED = "updated";
        public static final String CONTENT = "content";
    }

    public DealsData getDesiDimeData(InputStream is)
            throws XmlPullParserException, IOException {
        DealsData data = new DealsData();
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(is, "UTF-8");

        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String tag = xpp.getName();
                // Title and updated are set only when text comes first inside the tag; a repeated
                // tag outside an entry overwrites the earlier value.
                if (tag.equals(RSSParserTags.TITLE)) {
                    if (xpp.next() == XmlPullParser.TEXT) {
                        data.title = xpp.getText().trim();
                        xpp.next();
                    }
                } else if (tag.equals(RSSParserTags.UPDATED)) {
                    if (xpp.next() == XmlPullParser.TEXT) {
                        data.updated = xpp.getText().trim();
                        xpp.next();
                    }
                } else if (tag.equals(RSSParserTags.LINK)) {
                    // The value comes from the href attribute, not from text; the last link seen
                    // outside entries wins.
                    data.link = xpp.getAttributeValue(null, RSSParserTags.HREF);
                    xpp.next();
                } else if (tag.equals(RSSParserTags.ENTRY)) {
                    Entry entry = new Entry();
                    init(xpp, entry);
                    data.entries.add(entry);
                }
            }
            eventType = xpp.next();
        }
        return data;
    }

    private void init(XmlPullParser xpp, Entry entry)
            throws XmlPullParserException, IOException {
        int eventType = xpp.next();
        // Example: for <entry><title>A</title><link href="u"/></entry>, title A is stored through
        // the TEXT branch and u is read from the link's attribute; the event after the link is its
        // END_TAG, not TEXT, so the advance at the bottom reaches the entry's END_TAG, which
        // breaks.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = xpp.getName();

                if (name.equalsIgnoreCase(RSSParserTags.LINK)) {
                    entry.link = xpp.getAttributeValue(null, RSSParserTags.HREF);
                }

                // A child whose first event is not TEXT, or whose name is none of these three,
                // falls through to the shared advance at the bottom.
                if (xpp.next() == XmlPullParser.TEXT) {
                    if (name.equalsIgnoreCase(RSSParserTags.TITLE)) {
                        entry.title = xpp.getText().trim();
                        eventType = xpp.next();
                        continue;
                    }
                    if (name.equalsIgnoreCase(RSSParserTags.UPDATED)) {
                        entry.updated = xpp.getText().trim();
                        eventType = xpp.next();
                        continue;
                    }
                    if (name.equalsIgnoreCase(RSSParserTags.CONTENT)) {
                        entry.content = xpp.getText().trim();
                        eventType = xpp.next();
                        continue;
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG
                    && xpp.getName().equalsIgnoreCase(RSSParserTags.ENTRY)) {
                break;
            }

            eventType = xpp.next();
        }
    }
}
