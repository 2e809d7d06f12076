/*
 * Fills a new instance of a given class from a flat XML element using reflection. parserXml walks
 * pull-parser events: a start tag equal to the class's simple name creates the instance, and each
 * later child tag's text goes to applyFieldValue, which calls the matching public String setter.
 * The closing tag with that name returns the object.
 */
package com.ixrivik.MultimodeBilling.xmlParser;

import android.util.Xml;

import java.io.InputStream;
import java.lang.reflect.Field;

import org.xmlpull.v1.XmlPullParser;

public class XMLUtil {
    private static final String PAYMENT_TAG = "PK_PAYMENT";

    public static Object parserXml(Class<?> cls, InputStream inputStream) {
        Object obj = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // If the class tag appears again, a fresh instance replaces the earlier
                        // one and drops its values.
                        if (name.equals(cls.getSimpleName())) {
                            obj = cls.newInstance();
                        }
                        // Child tags met before the class tag are skipped because obj is still
                        // null; nextText expects plain text followed by the end tag.
                        if (obj != null && !name.equals(cls.getSimpleName())) {
                            applyFieldValue(obj, new String[]{name, parser.nextText()});
                            break;
                        } else {
                            break;
                        }
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals(cls.getSimpleName())) {
                            return obj;
                        }
                        break;
                }
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    // Sets the public field named nameAndValue[0] to nameAndValue[1] through its setter
    private static void applyFieldValue(Object obj, String[] nameAndValue) {
        for (Field field : obj.getClass().getFields()) {
            // Tags with no matching public field, or with null text, change nothing.
            if (field.getName().equals(nameAndValue[0]) && nameAndValue[1] != null) {
                try {
                    // The setter name capitalizes only the first letter, so field "price" calls
                    // setPrice(String); a missing setter throws, is printed, and the loop goes on.
                    obj.getClass().getMethod("set" + field.getName().substring(0, 1).toUpperCase() + field.getName().substring(1), String.class).invoke(obj, nameAndValue[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
