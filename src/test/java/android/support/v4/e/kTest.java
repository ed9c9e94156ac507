package android.support.v4.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class kTest {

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
        k<String, Integer> map = new k<>();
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
        k<Key, String> map = new k<>();
        Key three = new Key("three", 3);
        Key fiveA = new Key("fiveA", 5);
        Key fiveB = new Key("fiveB", 5);
        Key seven = new Key("seven", 7);
        map.put(seven, "7");
        map.put(fiveA, "5a");
        map.put(three, "3");
        map.put(fiveB, "5b");
        Key fiveC = new Key("fiveC", 5);
        assertEquals(-4, map.a(fiveC));
        map.put(fiveC, "5c");
        assertEquals(fiveC, map.b(3));
        assertEquals(seven, map.b(4));
        for (int i = 0; i < map.size(); i++) {
            assertEquals(i, map.a(map.b(i)));
        }
        assertEquals("5a", map.get(new Key("fiveA", 5)));
        assertEquals("5c", map.get(new Key("fiveC", 5)));
        assertEquals("5b", map.a(2, "5B"));
        assertEquals("5B", map.c(2));
    }

    @Test
    public void arraysGrowFromFourToEightToTwelveAndShrinkOnRemove() {
        k<Integer, Integer> map = new k<>();
        int[] lengths = new int[14];
        for (int i = 0; i < 14; i++) {
            map.put(i, i * 10);
            lengths[i] = map.f.length;
        }
        assertEquals(4, lengths[3]);
        assertEquals(8, lengths[4]);
        assertEquals(12, lengths[8]);
        assertEquals(18, lengths[12]);
        for (int i = 0; i < 9; i++) {
            map.remove(i);
        }
        assertEquals(18, map.f.length);
        map.remove(9);
        assertEquals(8, map.f.length);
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
        k<String, Integer> source = new k<>();
        source.put("a", 1);
        source.put("b", 2);
        k<String, Integer> empty = new k<>(source);
        assertEquals(source, empty);
        k<String, Integer> filled = new k<>();
        filled.put("b", 20);
        filled.put("c", 3);
        filled.a(source);
        assertEquals(3, filled.size());
        assertEquals(Integer.valueOf(2), filled.get("b"));
        assertEquals(Integer.valueOf(3), filled.get("c"));
    }

    @Test
    public void equalsHashCodeAndToString() {
        k<String, Object> map = new k<>();
        map.put("a", 1);
        map.put(null, null);
        Map<String, Object> other = new HashMap<>();
        other.put("a", 1);
        other.put(null, null);
        assertTrue(map.equals(other));
        assertEquals(other.hashCode(), map.hashCode());
        other.put("a", 2);
        assertFalse(map.equals(other));
        k<String, Object> same = new k<>();
        same.put(null, null);
        same.put("a", 1);
        assertTrue(map.equals(same));
        same.remove(null);
        same.put("b", null);
        assertFalse(map.equals(same));

        map.put("self", map);
        assertEquals("{null=null, a=1, self=(this Map)}", map.toString());
        assertEquals("{}", new k<String, Object>().toString());
    }
}
