// Stand-in for the tracker SDK's provider record whose field a utils.c joins.
package com.my.tracker.providers;

public class b$a {
    public String a;
}
