// Stand-in for the tracker SDK's major event type: an event the major-event command saves.
package com.my.tracker.models.events;

public interface MajorEvent extends Event {
}
