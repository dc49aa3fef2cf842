/*
 * Global task queue built on the lock-free task queue, adding a removal that takes the head task
 * only when its mode equals the one requested. The method reads the current core's packed state
 * word, compares the head index in the low 30 bits with the index stored from bit 30 up, and
 * claims the head with a compare-and-set on that word. It returns null when the queue is empty,
 * when the head is a placeholder or not yet written on a single-consumer core, or when the head's
 * mode differs. A frozen core makes it advance to the next core and retry.
 */
package kotlinx.coroutines.scheduling;

import kotlinx.coroutines.internal.LockFreeTaskQueue;
import kotlinx.coroutines.internal.LockFreeTaskQueueCore;

public class GlobalQueue extends LockFreeTaskQueue<Task> {
    public GlobalQueue() {
        super(false);
    }

    // Removes the head task only if its mode matches; when the current core is frozen, moves on to the next one.
    public final Task removeFirstWithModeOrNull(TaskMode mode) {
        // Each pass of this loop works on whichever core is current; it repeats only after a
        // frozen core was seen.
        while (true) {
            LockFreeTaskQueueCore cur = (LockFreeTaskQueueCore) _cur$internal;
            Object result;
            // Multi-consumer cores re-read the state here after a lost race or an unwritten slot.
            while (true) {
                long state = cur._state$internal;
                result = null;
                if ((0x1000000000000000L & state) != 0L) {
                    result = LockFreeTaskQueueCore.REMOVE_FROZEN;
                    break;
                }
                LockFreeTaskQueueCore.Companion companion = LockFreeTaskQueueCore.Companion;
                int modeMatches = 0;
                int head = (int) ((0x3fffffffL & state) >> 0);
                // Equal masked slots mean nothing is available, e.g. mask 7, head 9 and other
                // index 17 both map to slot 1; result stays null.
                if ((cur.mask & (int) ((0xfffffffc0000000L & state) >> 30)) == (cur.mask & head)) {
                    break;
                }
                Object element = cur.array$internal.get(cur.mask & head);
                // A null slot means the element is not written yet: multi-consumer cores spin
                // again, a single consumer reports null.
                if (element == null) {
                    if (!cur.singleConsumer) {
                        continue;
                    }
                } else if (!(element instanceof LockFreeTaskQueueCore.Placeholder)) {
                    if (((Task) element).getMode() == mode) {
                        modeMatches = 1;
                    }
                    if (modeMatches != 0) {
                        // The head wraps inside its 30-bit field, so 0x3fffffff + 1 becomes 0.
                        int newHead = head + 1 & 0x3fffffff;
                        if (LockFreeTaskQueueCore._state$FU$internal.compareAndSet(cur, state,
                                LockFreeTaskQueueCore.Companion.updateHead(state, newHead))) {
                            // Only the consumer whose CAS won clears the slot it claimed.
                            cur.array$internal.set(cur.mask & head, null);
                        } else {
                            // After a failed CAS a single consumer completes the head move through
                            // removeSlowPath, following each core it returns until null.
                            if (!cur.singleConsumer) {
                                continue;
                            }
                            LockFreeTaskQueueCore slowPathCore = cur;
                            do {
                                slowPathCore = slowPathCore.removeSlowPath(head, newHead);
                            } while (slowPathCore != null);
                        }
                        result = element;
                    }
                }
                break;
            }
            if (result != LockFreeTaskQueueCore.REMOVE_FROZEN) {
                return (Task) result;
            }
            // If another thread already replaced the core, this CAS fails and the next pass reads
            // whichever core is current.
            LockFreeTaskQueue._cur$FU$internal.compareAndSet(this, cur, cur.next());
        }
    }
}
