/*
 * Unit tests for SimpleArrayMap. They cover the null key, runs of keys that share one hash, how
 * the arrays grow and shrink, putAll into empty and filled maps, and equals, hashCode and toString
 * checked against HashMap and a second SimpleArrayMap.
 */
package android.support.v4.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class SimpleArrayMapTest {

    /** A key whose hash is given, so that keys can share one. */
    private static final class Key {
        final String name;
        final int hash;

        Key(String name, int hash) {
            this.name = name;
            this.hash = hash;
        }

        @Override
        public boolean equals(Object other) {
            // Equality goes by name alone, so keys with the same hash but different names stay
            // distinct and sit side by side in mHashes.
            return other instanceof Key && ((Key) other).name.equals(name);
        }

        @Override
        public int hashCode() {
            return hash;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    @Test
    public void putGetAndRemoveWithTheNullKey() {
        SimpleArrayMap<String, Integer> map = new SimpleArrayMap<>();
        map.put("a", 1);
        map.put(null, 2);
        map.put("b", 3);
        assertEquals(Integer.valueOf(1), map.put("a", 4));
        assertEquals(Integer.valueOf(4), map.get("a"));
        assertEquals(Integer.valueOf(2), map.get(null));
        assertTrue(map.containsKey(null));
        assertTrue(map.containsValue(3));
        assertEquals(Integer.valueOf(2), map.remove(null));
        assertFalse(map.containsKey(null));
        assertNull(map.remove("c"));
        assertEquals(2, map.size());
    }

    @Test
    public void equalHashesInsertAfterTheirRunAndAreFoundBothWays() {
        SimpleArrayMap<Key, String> map = new SimpleArrayMap<>();
        Key three = new Key("three", 3);
        Key fiveA = new Key("fiveA", 5);
        Key fiveB = new Key("fiveB", 5);
        Key seven = new Key("seven", 7);
        map.put(seven, "7");
        map.put(fiveA, "5a");
        map.put(three, "3");
        map.put(fiveB, "5b");
        Key fiveC = new Key("fiveC", 5);
        // The hashes are now [3,5,5,7] with fiveA at 1 and fiveB at 2. The search lands on index
        // 1, fails there, scans right past fiveB and stops at index 3, whose hash 7 ends the run.
        // The result is ~3 = -4.
        assertEquals(-4, map.indexOfKey(fiveC));
        map.put(fiveC, "5c");
        // The insert point is past the run of 5s, so fiveC goes to 3 and seven shifts to 4.
        assertEquals(fiveC, map.keyAt(3));
        assertEquals(seven, map.keyAt(4));
        // With five entries the binary search lands on index 2. fiveA at 1 is found only by the
        // left scan, and fiveC at 3 only by the right scan.
        for (int i = 0; i < map.size(); i++) {
            assertEquals(i, map.indexOfKey(map.keyAt(i)));
        }
        // A fresh Key instance is found because lookup uses equals, not identity.
        assertEquals("5a", map.get(new Key("fiveA", 5)));
        assertEquals("5c", map.get(new Key("fiveC", 5)));
        assertEquals("5b", map.setValueAt(2, "5B"));
        assertEquals("5B", map.valueAt(2));
    }

    @Test
    public void arraysGrowFromFourToEightToTwelveAndShrinkOnRemove() {
        SimpleArrayMap<Integer, Integer> map = new SimpleArrayMap<>();
        int[] lengths = new int[14];
        for (int i = 0; i < 14; i++) {
            map.put(i, i * 10);
            lengths[i] = map.mHashes.length;
        }
        // Each length is read after putting key i into a map of i entries. Size 3 still fits in 4,
        // size 4 grows to 8, size 8 grows to 8+4 = 12, and size 12 grows to 12+6 = 18.
        assertEquals(4, lengths[3]);
        assertEquals(8, lengths[4]);
        assertEquals(12, lengths[8]);
        assertEquals(18, lengths[12]);
        // Integer keys hash to themselves, so keys 0 to 8 are the first nine slots.
        for (int i = 0; i < 9; i++) {
            map.remove(i);
        }
        // These removals start from sizes 14 down to 6, never below 18/3 = 6, so the length-18
        // arrays are kept.
        assertEquals(18, map.mHashes.length);
        map.remove(9);
        // A size of 5 is below 6, so removeAt shrinks the arrays. At 8 entries or fewer the new
        // capacity is 8.
        assertEquals(8, map.mHashes.length);
        assertEquals(4, map.size());
        for (int i = 10; i < 14; i++) {
            assertEquals(Integer.valueOf(i * 10), map.get(i));
        }
        map.clear();
        assertTrue(map.isEmpty());
        assertNull(map.get(10));
    }

    @Test
    public void putAllIntoEmptyAndFilledMaps() {
        SimpleArrayMap<String, Integer> source = new SimpleArrayMap<>();
        source.put("a", 1);
        source.put("b", 2);
        // The copy constructor runs putAll on an empty map, which copies the source arrays
        // directly.
        SimpleArrayMap<String, Integer> empty = new SimpleArrayMap<>(source);
        assertEquals(source, empty);
        SimpleArrayMap<String, Integer> filled = new SimpleArrayMap<>();
        filled.put("b", 20);
        filled.put("c", 3);
        // The target is not empty, so each source entry goes through put. "b" is overwritten to 2
        // and "a" is added, giving 3 entries.
        filled.putAll(source);
        assertEquals(3, filled.size());
        assertEquals(Integer.valueOf(2), filled.get("b"));
        assertEquals(Integer.valueOf(3), filled.get("c"));
    }

    @Test
    public void equalsHashCodeAndToString() {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        map.put("a", 1);
        map.put(null, null);
        Map<String, Object> other = new HashMap<>();
        other.put("a", 1);
        other.put(null, null);
        // The null key with a null value is matched through the containsKey check, not through get
        // alone.
        assertTrue(map.equals(other));
        // Each entry adds keyHash ^ valueHash, with 0 for null, the same sum that HashMap computes
        // over its entries.
        assertEquals(other.hashCode(), map.hashCode());
        other.put("a", 2);
        assertFalse(map.equals(other));
        SimpleArrayMap<String, Object> same = new SimpleArrayMap<>();
        same.put(null, null);
        same.put("a", 1);
        // Put order does not matter, since entries are kept sorted by hash.
        assertTrue(map.equals(same));
        same.remove(null);
        same.put("b", null);
        // Both maps have two entries, but "same" has no null key. get gives null and then
        // containsKey fails.
        assertFalse(map.equals(same));

        map.put("self", map);
        // Entries print in hash order: the null key with hash 0, then "a" with 97, then "self"
        // with a larger String hash. The map stored as its own value prints as (this Map).
        assertEquals("{null=null, a=1, self=(this Map)}", map.toString());
        assertEquals("{}", new SimpleArrayMap<String, Object>().toString());
    }
}
