/*
 * Static stream helpers behind a lazily created instance. overInputStream drains a stream into
 * memory in 4096-byte chunks and decodes the collected bytes as one string. getVersion walks an
 * XML stream with a pull parser read as UTF-8 and returns the text of the last "value" element, or
 * null when there is none.
 */
package com.renlalia.law.share.util;

import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class InputStreamUtil {
    private static InputStreamUtil inputSreamUtil = null;

    private InputStreamUtil() {

    }

    public static InputStreamUtil getInstance() {
        if (inputSreamUtil == null) {
            inputSreamUtil = new InputStreamUtil();
        }
        return inputSreamUtil;
    }

    public static String overInputStream(InputStream inputstream) throws IOException {
        int count;
        byte buf[];
        ByteArrayOutputStream bytes;
        buf = new byte[4096];
        bytes = new ByteArrayOutputStream();

        // The loop ends when read returns -1 at the end of the stream, and also on a read that
        // returns 0 bytes.
        while ((count = inputstream.read(buf)) > 0) {
            bytes.write(buf, 0, count);
        }

        // decoded once, so a character split between two reads stays whole
        return bytes.toString();
    }

    public static String getVersion(InputStream is) throws Exception {
        String version = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    // Each "value" tag overwrites version, so with several such tags the last one
                    // wins.
                    if ("value".equals(name)) {
                        // nextText leaves the parser on the matching end tag, so the next() call
                        // below moves past it.
                        version = parser.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }
            eventType = parser.next();
        }
        return version;
    }
}
