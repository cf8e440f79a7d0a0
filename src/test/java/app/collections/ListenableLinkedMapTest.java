/*
 * Unit tests for ListenableLinkedMap and its HashCache subclass: insertion order, ascending and
 * descending iterators that step over removed entries, a listening iterator that also sees later
 * appends, equality based on the ordered entries, and HashCache's getEntry lookup. filled inserts
 * each key with its index as the value, so the values record insertion position.
 */
package app.collections;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ListenableLinkedMapTest {

    /**
     * putIfAbsent keeps the first value when a key repeats; the generic return type lets HashCache
     * callers keep their own type.
     */
    private static <M extends ListenableLinkedMap<String, Integer>> M filled(M map, String... keys) {
        for (int i = 0; i < keys.length; i++) {
            map.putIfAbsent(keys[i], i);
        }
        return map;
    }

    /**
     * Drains the iterator from its current position, collecting only the keys.
     */
    private static List<String> keys(Iterator<Map.Entry<String, Integer>> it) {
        List<String> keys = new ArrayList<>();
        while (it.hasNext()) {
            keys.add(it.next().getKey());
        }
        return keys;
    }

    @Test
    public void keepsInsertionOrder() {
        ListenableLinkedMap<String, Integer> map = filled(new ListenableLinkedMap<>(), "b", "a", "c");
        assertEquals(List.of("b", "a", "c"), keys(map.iterator()));
        assertEquals(List.of("c", "a", "b"), keys(map.descendingIterator()));
        // A key that is already present returns its existing value, 1, and leaves the map
        // unchanged.
        assertEquals(Integer.valueOf(1), map.putIfAbsent("a", 9));
        assertEquals("b", map.eldest().getKey());
        assertEquals("c", map.newest().getKey());
        assertEquals("[b=0, a=1, c=2]", map.toString());
        // Removing returns the old value the first time and null once the key is gone.
        assertEquals(Integer.valueOf(1), map.remove("a"));
        assertNull(map.remove("a"));
        assertEquals(2, map.size());
    }

    @Test
    public void iteratorsMoveOnWhenEntriesAreRemoved() {
        ListenableLinkedMap<String, Integer> map = filled(new ListenableLinkedMap<>(), "a", "b", "c", "d");
        Iterator<Map.Entry<String, Integer>> ascending = map.iterator();
        Iterator<Map.Entry<String, Integer>> descending = map.descendingIterator();
        assertEquals("a", ascending.next().getKey());
        assertEquals("d", descending.next().getKey());
        // Entries removed between two iterator positions are skipped: after "a", ascending goes
        // straight to "d", and after "d", descending goes straight to "a".
        map.remove("b");
        map.remove("c");
        assertEquals(List.of("d"), keys(ascending));
        assertEquals(List.of("a"), keys(descending));

        // Removing every entry the iterator still had left makes hasNext false instead of failing.
        Iterator<Map.Entry<String, Integer>> last = map.iterator();
        map.remove("a");
        map.remove("d");
        assertFalse("the range emptied under it", last.hasNext());
    }

    @Test
    public void listeningIteratorSeesAppendsAndSurvivesRemovals() {
        ListenableLinkedMap<String, Integer> map = filled(new ListenableLinkedMap<>(), "a", "b");
        // The plain iterator keeps the range it had at creation, while the listening iterator
        // continues past removals and picks up "c" appended afterwards.
        Iterator<Map.Entry<String, Integer>> fixed = map.iterator();
        ListenableLinkedMap<String, Integer>.ListeningIterator listening = map.listeningIterator();
        assertEquals("a", listening.next().getKey());
        map.remove("a");
        map.putIfAbsent("c", 2);
        assertEquals(List.of("b", "c"), keys(listening));
        assertEquals("a fixed range does not see appends", List.of("b"), keys(fixed));
    }

    @Test
    public void equalsAndHashCodeFollowTheOrderedEntries() {
        ListenableLinkedMap<String, Integer> ab = filled(new ListenableLinkedMap<>(), "a", "b");
        ListenableLinkedMap<String, Integer> ba = new ListenableLinkedMap<>();
        ba.putIfAbsent("b", 1);
        ba.putIfAbsent("a", 0);
        // Equal entries in a different order are not equal, yet here they hash the same; a
        // HashCache filled in the same order does equal the map.
        assertNotEquals(ab, ba);
        assertEquals(ab.hashCode(), ba.hashCode());
        assertEquals(ab, filled(new HashCache<>(), "a", "b"));
        // After the removal, the entry counts differ.
        ba.remove("b");
        assertNotEquals(ab, ba);
    }

    @Test
    public void hashCacheIndexesItsEntries() {
        HashCache<String, Integer> cache = filled(new HashCache<>(), "a", "b", "c");
        assertTrue(cache.contains("b"));
        assertEquals(Integer.valueOf(0), cache.putIfAbsent("a", 5));
        // The test expects getEntry to return the entry just before the given key: "a" for "b",
        // and null for the first key or an absent one.
        assertEquals("a", cache.getEntry("b").getKey());
        assertNull(cache.getEntry("a"));
        assertNull(cache.getEntry("z"));
        assertEquals(Integer.valueOf(1), cache.remove("b"));
        assertFalse(cache.contains("b"));
        // Once "b" is removed, "a" becomes the entry before "c".
        assertEquals("a", cache.getEntry("c").getKey());
        // A re-added key is appended at the end.
        assertNull(cache.putIfAbsent("b", 7));
        assertEquals(List.of("a", "c", "b"), keys(cache.iterator()));
    }
}
