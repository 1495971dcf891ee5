/*
 * Maps activity class names to statistics codes read from the asset
 * statistics/statistics_activity.xml. The file is parsed once, on the first getActivityCode call,
 * and the resulting map is kept in a static field for all later lookups.
 */
package com.base.business.stats;

import android.content.Context;
import android.util.Xml;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class ActivityCodeMap {

    private static HashMap<String, String> cache = null;

    private static HashMap<String, String> loadActivityCodes(Context context) {
        HashMap<String, String> codeMap = new HashMap<String, String>();
        try {
            InputStream is = context.getAssets().open("statistics/statistics_activity.xml");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "utf-8");
            int eventType = parser.getEventType();
            while(eventType!=XmlPullParser.END_DOCUMENT){
                switch(eventType){
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Only activity elements count; one without a name attribute is skipped,
                        // one without a code maps to null, and a repeated name keeps the last
                        // code.
                        if("activity".equals(parser.getName())){
                            String activityClass = parser.getAttributeValue(null, "name");
                            String activityCode = parser.getAttributeValue(null, "code");
                            if(activityClass!=null) codeMap.put(activityClass, activityCode);
                        }
                        break;
                }
                eventType = parser.next();
            }
            is.close();
        } catch (Exception e) {
            // A missing or malformed file is only printed; entries parsed before the error are
            // still returned.
            e.printStackTrace();
        }
        return codeMap;
    }

    public static String getActivityCode(Context context, String activityName) {
        if (cache == null) {
            // The cache is set even when the map is empty, so a failed load is not retried during
            // the process.
            cache = loadActivityCodes(context);
        }
        if (cache != null && cache.containsKey(activityName)) {
            return cache.get(activityName);
        } else {
            return null;
        }
    }

}
