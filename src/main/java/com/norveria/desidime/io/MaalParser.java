/*
 * Reads an RSS-style document into a list of MaalItem objects: the outer loop skips everything
 * until an item start tag, and init then consumes that item's events up to its closing tag,
 * filling fields from child text. Channel-level title, link and any other elements outside items
 * are ignored. Because the factory is namespace aware, tags compare by local name, so a prefixed
 * content:encoded element matches encoded.
 */
package com.norveria.desidime.io;

import com.norveria.desidime.dto.MaalItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MaalParser {

    public static class MaalParserTags {
        public static final String ITEM = "item";

        public static final String TITLE = "title";
        public static final String LINK = "link";
        public static final String HREF = "href";
        public static final String COMMENTS = "comments";
        public static final String PUBDATE = "pubDate";
        /**
         * Item content comes from encoded elements; a plain description element matches nothing
         * and is skipped.
         */
        public static final String DESCRIPTION = "encoded";

        public static final String CHANNEL = "channel";
    }

    public ArrayList<MaalItem> getMaalItems(InputStream is)
            throws XmlPullParserException, IOException {
        ArrayList<MaalItem> data = new ArrayList<MaalItem>();
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(is, "UTF-8");

        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String tag = xpp.getName();
                if (tag.equals(MaalParserTags.ITEM)) {
                    MaalItem maalItem = new MaalItem();
                    init(xpp, maalItem);
                    data.add(maalItem);
                }
            }
            eventType = xpp.next();
        }
        return data;
    }

    /**
     * Unlike DesiParser, link is read as element text rather than from an href attribute, and
     * names compare without regard to case, so pubdate also matches.
     */
    private void init(XmlPullParser xpp, MaalItem maalItem)
            throws XmlPullParserException, IOException {
        int eventType = xpp.next();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = xpp.getName();
                // A value is stored only when the tag's first event is TEXT; CDATA also arrives as
                // TEXT from next(), but an empty tag leaves its field null and a repeated tag
                // overwrites the earlier value.
                if (xpp.next() == XmlPullParser.TEXT) {
                    if (name.equalsIgnoreCase(MaalParserTags.TITLE)) {
                        maalItem.title = xpp.getText().trim();
                        eventType = xpp.next();
                        continue;
                    }
                    if (name.equalsIgnoreCase(MaalParserTags.LINK)) {
                        maalItem.link = xpp.getText().trim();
                        eventType = xpp.next();
                        continue;
                    }
                    if (name.equalsIgnoreCase(MaalParserTags.COMMENTS)) {
                        maalItem.comments = xpp.getText().trim();
                        eventType = xpp.next();
                        continue;
                    }
                    if (name.equalsIgnoreCase(MaalParserTags.PUBDATE)) {
                        maalItem.updated = xpp.getText().trim();
                        eventType = xpp.next();
                        continue;
                    }
                    if (name.equalsIgnoreCase(MaalParserTags.DESCRIPTION)) {
                        maalItem.content = xpp.getText().trim();
                        eventType = xpp.next();
                        continue;
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG
                    && xpp.getName().equalsIgnoreCase(MaalParserTags.ITEM)) {
                // Stopping on the item's END_TAG lets the outer loop's next() step past it.
                break;
            }

            eventType = xpp.next();
        }
    }
}
