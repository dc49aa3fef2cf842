/*
 * Joins the a field of each provider record with commas, e.g. "x","y","z" give "x,y,z"; an empty
 * list gives "".
 */
package com.my.tracker.utils;

import java.util.List;

public class c {
    public static String a(List<com.my.tracker.providers.b$a> eventParams) {
        StringBuilder joinedEvents = new StringBuilder();
        boolean firstEventAdded = false;
        for (com.my.tracker.providers.b$a eventParam : eventParams) {
            // The comma goes before every element except the first, so no trailing separator
            // appears; a null field is appended as "null".
            if (firstEventAdded) {
                joinedEvents.append(',');
            } else {
                firstEventAdded = true;
            }
            joinedEvents.append(eventParam.a);
        }
        return joinedEvents.toString();
    }
}
