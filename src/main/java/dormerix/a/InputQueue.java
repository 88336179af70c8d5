/*
 * Two separate FIFO queues, one for keys and one for pointers, let the canvas callbacks add events
 * while the game thread reads them. Each queue locks only on its own Vector, so key and pointer
 * traffic never wait on each other. A reader calls peek to look at the oldest event and then pop
 * to drop it.
 */
package dormerix.a;

import java.util.Vector;

import dormerix.core.KeyEvent;
import dormerix.core.PointerEvent;

// Hands key and pointer events from the UI thread to the game thread.
public final class InputQueue {
    private static Vector keys = new Vector();
    private static Vector pointers = new Vector();

    public static void addKey(KeyEvent key) {
        synchronized(keys) {
            keys.addElement(key);
        }
    }

    /**
     * Gives the oldest key without removing it, or null when the queue is empty; popKey must
     * follow to consume it.
     */
    public static KeyEvent peekKey(boolean remove) {
        synchronized(keys) {
            if(keys.isEmpty()) {
                return null;
            }

            return (KeyEvent)keys.firstElement();
        }
    }

    /**
     * Popping an empty queue does nothing, so a stray pop after a null peek causes no exception.
     */
    public static void popKey() {
        synchronized(keys) {
            if(!keys.isEmpty()) {
                keys.removeElementAt(0);
            }
        }
    }

    public static void clearKeys() {
        synchronized(keys) {
            keys.removeAllElements();
        }
    }

    public static void addPointer(PointerEvent pointer) {
        synchronized(pointers) {
            pointers.addElement(pointer);
        }
    }

    public static PointerEvent peekPointer(boolean remove) {
        synchronized(pointers) {
            if(pointers.isEmpty()) {
                return null;
            }

            return (PointerEvent)pointers.firstElement();
        }
    }

    public static void popPointer() {
        synchronized(pointers) {
            if(!pointers.isEmpty()) {
                pointers.removeElementAt(0);
            }
        }
    }

    public static void clearPointers() {
        synchronized(pointers) {
            pointers.removeAllElements();
        }
    }
}
