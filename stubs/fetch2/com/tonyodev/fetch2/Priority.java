// Stand-in for fetch2's Priority.
package com.tonyodev.fetch2;

public enum Priority {
    HIGH
}
