/*
 * Stores key/value pairs in order of ascending key hash, so lookups binary-search the hash array
 * and then walk the neighbouring entries that share that hash until a key matches by equals.
 * Inserts and removals shift the tail of both arrays with System.arraycopy, grow capacity to 4,
 * then 8, then one and a half times the size, and shrink it when the map falls below a third full.
 * Arrays of capacity 4 and 8 are recycled through the two static pools. A pooled array holds the
 * previous pool head in slot 0 and its own hash array in slot 1, so each pool is a linked stack.
 * Mutators record mSize first and check it again after each allocation or copy.
 */
package android.support.v4.util;

import java.util.ConcurrentModificationException;
import java.util.Map;

/**
 * Map kept in two parallel arrays. mHashes holds each entry's key hash, and mArray holds the key at
 * slot 2*i and the value at slot 2*i+1. Only the first mSize entries are live. A size that stops matching the
 * arrays throws ConcurrentModificationException.
 */
public class SimpleArrayMap<K, V> {
    // Pool of freed arrays for maps of capacity 4, and its length.
    static Object[] mBaseCache;
    static int mBaseCacheSize;
    // Pool of freed arrays for maps of capacity 8, and its length.
    static Object[] mTwiceBaseCache;
    static int mTwiceBaseCacheSize;
    int mSize;
    Object[] mArray;
    /**
     * Kept sorted ascending over the first mSize slots, so keys with equal hashes sit in one
     * contiguous run. Both binary search and the neighbour scans depend on this order.
     */
    int[] mHashes;

    /**
     * Takes the hash from the caller and needs a non-null key, since it calls key.equals. A
     * negative result from the search is returned unchanged. On a hash hit whose key differs, it
     * scans forward and then backward through the run of equal hashes. If no key matches it
     * returns ~end, where end is one past the run, so a new key lands after every key it collides
     * with. Example: hashes [3,5,5,9] and an absent key of hash 5 give end 3, return -4, and put
     * inserts at index 3.
     */
    int indexOf(Object key, int hash) {
        int size = this.mSize;
        if(size == 0) return -1;
        int index = SimpleArrayMap.binarySearchHashes(this.mHashes, size, hash);
        if(index < 0 || (key.equals(this.mArray[index << 1]))) return index;
        int end;
        for(end = index + 1; end < size && this.mHashes[end] == hash; ++end) {
            if(key.equals(this.mArray[end << 1])) return end;
        }
        --index;
        while(index >= 0 && this.mHashes[index] == hash) {
            if(key.equals(this.mArray[index << 1])) return index;

            --index;
        }
        return ~end;
    }

    /**
     * A size larger than the hash array makes the search read past its end, as happens when
     * another thread swaps the arrays mid-call. That out-of-bounds error is reported as
     * ConcurrentModificationException.
     */
    private static int binarySearchHashes(int[] hashes, int size, int hash) {
        try {
            return ContainerHelpers.binarySearch(hashes, size, hash);
        } catch(ArrayIndexOutOfBoundsException ex) {
            throw new ConcurrentModificationException();
        }
    }

    /**
     * Same search as indexOf for the null key, stored with hash 0 and matched by identity.
     * Non-null keys whose hashCode is 0 share the same run and are skipped.
     */
    int indexOfNull() {
        int size = this.mSize;
        if(size == 0) return -1;
        int index = SimpleArrayMap.binarySearchHashes(this.mHashes, size, 0);
        if(index < 0 || (this.mArray[index << 1] == null)) return index;
        int end;
        for(end = index + 1; end < size && this.mHashes[end] == 0; ++end) {
            if(this.mArray[end << 1] == null) return end;
        }
        --index;
        while(index >= 0 && this.mHashes[index] == 0) {
            if(this.mArray[index << 1] == null) return index;

            --index;
        }
        return ~end;
    }

    // Takes the arrays from the pool when one of a fitting size is free, else allocates new ones.
    private void allocArrays(int size) {
        // Only capacities of exactly 8 or 4 can come from a pool. Any other size, or an empty
        // pool, falls through to fresh arrays.
        if(size == 8) {
            // The pools and their counts are shared by all instances, so every access holds the
            // lock on ArrayMap.class.
            synchronized(ArrayMap.class) {
                if(SimpleArrayMap.mTwiceBaseCache != null) {
                    this.mArray = SimpleArrayMap.mTwiceBaseCache;
                    // Pops the pool head: slot 0 links to the next cached array and slot 1 holds
                    // its hash array. Both slots are nulled before use so the map starts with no
                    // stale links.
                    SimpleArrayMap.mTwiceBaseCache = (Object[]) this.mArray[0];
                    this.mHashes = (int[]) this.mArray[1];
                    this.mArray[1] = null;
                    this.mArray[0] = null;
                    --SimpleArrayMap.mTwiceBaseCacheSize;
                    return;
                }
            }
        }
        else if(size == 4) {
            synchronized(ArrayMap.class) {
                if(SimpleArrayMap.mBaseCache != null) {
                    this.mArray = SimpleArrayMap.mBaseCache;
                    SimpleArrayMap.mBaseCache = (Object[]) this.mArray[0];
                    this.mHashes = (int[]) this.mArray[1];
                    this.mArray[1] = null;
                    this.mArray[0] = null;
                    --SimpleArrayMap.mBaseCacheSize;
                    return;
                }
            }
        }

        // Fresh arrays hold zero hashes and null slots, and the object array is twice as long as
        // the hash array.
        this.mHashes = new int[size];
        this.mArray = new Object[size << 1];
    }

    // Returns arrays of capacity 4 or 8 to the pool, which holds at most 10 of each.
    private static void freeArrays(int[] hashes, Object[] array, int size) {
        int index;
        if(hashes.length == 8) {
            synchronized(ArrayMap.class) {
                if(SimpleArrayMap.mTwiceBaseCacheSize < 10) {
                    array[0] = SimpleArrayMap.mTwiceBaseCache;
                    array[1] = hashes;
                    // Clears the key and value slots from index 2 up to 2*size-1 so the pooled
                    // array keeps no entries reachable. Slots 0 and 1 were just overwritten with
                    // the link and the hashes. Example: size 3 clears slots 5, 4, 3 and 2.
                    index = (size << 1) - 1;
                    while(index >= 2) {
                        array[index] = null;
                        --index;
                    }

                    SimpleArrayMap.mTwiceBaseCache = array;
                    ++SimpleArrayMap.mTwiceBaseCacheSize;
                }

                // Returns whether or not the array was pooled. When the pool already holds 10, the
                // arrays are simply dropped.
                return;
            }
        }

        // Arrays of any length other than 4 or 8, including the shared empty ones, are never
        // pooled.
        if(hashes.length == 4) {
            synchronized(ArrayMap.class) {
                if(SimpleArrayMap.mBaseCacheSize < 10) {
                    array[0] = SimpleArrayMap.mBaseCache;
                    array[1] = hashes;
                    index = (size << 1) - 1;
                    while(index >= 2) {
                        array[index] = null;
                        --index;
                    }

                    SimpleArrayMap.mBaseCache = array;
                    ++SimpleArrayMap.mBaseCacheSize;
                }

                return;
            }
        }
    }

    /**
     * Starts on the shared empty arrays, so the first put allocates capacity 4.
     */
    public SimpleArrayMap() {
        this.mHashes = ContainerHelpers.EMPTY_INTS;
        this.mArray = ContainerHelpers.EMPTY_OBJECTS;
        this.mSize = 0;
    }

    /**
     * Any nonzero capacity is allocated as given. Only 4 or 8 can be served from a pool.
     */
    public SimpleArrayMap(int capacity) {
        if(capacity == 0) {
            this.mHashes = ContainerHelpers.EMPTY_INTS;
            this.mArray = ContainerHelpers.EMPTY_OBJECTS;
        }
        else {
            this.allocArrays(capacity);
        }

        this.mSize = 0;
    }

    /**
     * A null source yields an empty map. Otherwise the entries are copied through putAll.
     */
    public SimpleArrayMap(SimpleArrayMap<K, V> map) {
        this();
        if(map != null) {
            this.putAll(map);
        }
    }

    /**
     * Swaps in the empty arrays before handing the old ones to the pool, so this map never points
     * at arrays another map may take.
     */
    public void clear() {
        if(this.mSize > 0) {
            int[] oldHashes = this.mHashes;
            Object[] oldArray = this.mArray;
            int oldSize = this.mSize;
            this.mHashes = ContainerHelpers.EMPTY_INTS;
            this.mArray = ContainerHelpers.EMPTY_OBJECTS;
            this.mSize = 0;
            SimpleArrayMap.freeArrays(oldHashes, oldArray, oldSize);
        }

        if(this.mSize > 0) {
            throw new ConcurrentModificationException();
        }
    }

    /**
     * Grows only when the hash array is shorter than requested and never shrinks. The new arrays
     * may come from a pool. The live entries are copied over before the old arrays are freed.
     */
    public void ensureCapacity(int minimumCapacity) {
        int size = this.mSize;
        if(this.mHashes.length < minimumCapacity) {
            int[] oldHashes = this.mHashes;
            Object[] oldArray = this.mArray;
            this.allocArrays(minimumCapacity);
            if(this.mSize > 0) {
                System.arraycopy(oldHashes, 0, this.mHashes, 0, size);
                System.arraycopy(oldArray, 0, this.mArray, 0, size << 1);
            }

            SimpleArrayMap.freeArrays(oldHashes, oldArray, size);
        }

        if(this.mSize != size) {
            throw new ConcurrentModificationException();
        }
    }

    public boolean containsKey(Object key) {
        return this.indexOfKey(key) >= 0;
    }

    public int indexOfKey(Object key) {
        return key == null ? this.indexOfNull() : this.indexOf(key, key.hashCode());
    }

    /**
     * Linear scan of the value slots, the odd indices of mArray. It returns the entry index (slot 5
     * gives entry 2) or -1. Null is matched by identity.
     */
    int indexOfValue(Object value) {
        int i;
        int end = this.mSize * 2;
        Object[] array = this.mArray;
        int j = 1;
        if(value == null) {
            i = 1;
            while(i < end) {
                // i >> 1 turns an odd value slot into its entry index, for example slot 5 into
                // entry 2.
                if(array[i] == null) return i >> 1;

                i += 2;
            }
        }
        else {
            while(j < end) {
                if(value.equals(array[j])) return j >> 1;

                j += 2;
            }
        }

        return -1;
    }

    public boolean containsValue(Object value) {
        return this.indexOfValue(value) >= 0;
    }

    public V get(Object key) {
        int index = this.indexOfKey(key);
        // Returns null both for an absent key and for a key mapped to null. containsKey tells the
        // two apart.
        return index >= 0 ? (V) this.mArray[(index << 1) + 1] : null;
    }

    public K keyAt(int index) {
        // There is no check against mSize: an index past the live entries reads an unused null
        // slot, or throws once it passes the array's end.
        return (K) this.mArray[index << 1];
    }

    public V valueAt(int index) {
        return (V) this.mArray[(index << 1) + 1];
    }

    public V setValueAt(int index, V value) {
        int slot = (index << 1) + 1;
        V old = (V) this.mArray[slot];
        this.mArray[slot] = value;
        return old;
    }

    public boolean isEmpty() {
        return this.mSize <= 0;
    }

    /**
     * Replaces the value in place when the key exists and returns the old value. Otherwise it
     * inserts at the sorted position given by the negative lookup result and returns null.
     */
    public V put(K key, V value) {
        int index;
        int hash;
        int size = this.mSize;
        if(key == null) {
            index = this.indexOfNull();
            hash = 0;
        }
        else {
            hash = key.hashCode();
            index = this.indexOf(key, hash);
        }

        if(index >= 0) {
            index = (index << 1) + 1;
            V old = (V) this.mArray[index];
            this.mArray[index] = value;
            return old;
        }

        // Turns the encoded miss into the insertion point that keeps mHashes sorted.
        index = ~index;
        if(size >= this.mHashes.length) {
            int capacity = 4;
            // Growth steps: sizes 0 to 3 get capacity 4 and 4 to 7 get 8. From 8 up the capacity
            // is size + size/2, so 8 becomes 12 and 12 becomes 18.
            if(size >= 8) {
                capacity = (size >> 1) + size;
            }
            else if(size >= 4) {
                capacity = 8;
            }

            int[] oldHashes = this.mHashes;
            Object[] oldArray = this.mArray;
            this.allocArrays(capacity);
            if(size != this.mSize) {
                throw new ConcurrentModificationException();
            }

            if(this.mHashes.length > 0) {
                System.arraycopy(oldHashes, 0, this.mHashes, 0, oldHashes.length);
                System.arraycopy(oldArray, 0, this.mArray, 0, oldArray.length);
            }

            SimpleArrayMap.freeArrays(oldHashes, oldArray, size);
        }

        // Shifts the entries from index onward one place right in both arrays to open the slot.
        if(index < size) {
            System.arraycopy(this.mHashes, index, this.mHashes, index + 1, size - index);
            System.arraycopy(this.mArray, index << 1, this.mArray, index + 1 << 1, this.mSize - index << 1);
        }

        // Writes the entry only if no other call changed the size meanwhile and the slot is inside
        // the array.
        if(size == this.mSize && index < this.mHashes.length) {
            this.mHashes[index] = hash;
            int slot = index << 1;
            this.mArray[slot] = key;
            this.mArray[slot + 1] = value;
            ++this.mSize;
            return null;
        }

        throw new ConcurrentModificationException();
    }

    /**
     * An empty target copies the source's sorted arrays directly, after ensureCapacity has made
     * room. A non-empty target inserts entry by entry so the hash order and duplicate keys are
     * handled by put.
     */
    public void putAll(SimpleArrayMap<? extends K, ? extends V> map) {
        int count = map.mSize;
        this.ensureCapacity(this.mSize + count);
        if(this.mSize == 0) {
            if(count > 0) {
                System.arraycopy(map.mHashes, 0, this.mHashes, 0, count);
                System.arraycopy(map.mArray, 0, this.mArray, 0, count << 1);
                this.mSize = count;
            }

            return;
        }

        int i = 0;
        while(i < count) {
            this.put(map.keyAt(i), map.valueAt(i));
            ++i;
        }
    }

    public V remove(Object key) {
        int index = this.indexOfKey(key);
        return index >= 0 ? this.removeAt(index) : null;
    }

    /**
     * Removing the only entry hands the arrays to the pool and returns to the shared arrays from
     * ContainerHelpers.
     */
    public V removeAt(int index) {
        Object old = this.mArray[(index << 1) + 1];
        int size = this.mSize;
        int newSize = 0;
        if(size <= 1) {
            SimpleArrayMap.freeArrays(this.mHashes, this.mArray, size);
            this.mHashes = ContainerHelpers.EMPTY_INTS;
            this.mArray = ContainerHelpers.EMPTY_OBJECTS;
        }
        else {
            newSize = size - 1;
            // Keeps the current arrays when capacity is at most 8 or the map is at least a third
            // full. The entries after index then slide left one place.
            if(this.mHashes.length <= 8 || this.mSize >= this.mHashes.length / 3) {
                if(index < newSize) {
                    System.arraycopy(this.mHashes, index + 1, this.mHashes, index, newSize - index);
                    System.arraycopy(this.mArray, index + 1 << 1, this.mArray, index << 1, newSize - index << 1);
                }

                // Nulls the vacated last key and value so they are not kept reachable.
                this.mArray[newSize << 1] = null;
                this.mArray[(newSize << 1) + 1] = null;
            }
            else {
                // Shrink the arrays when they are mostly empty.
                int capacity = 8;
                if(size > 8) {
                    // Shrunk capacity is 8 for up to 8 entries, else size + size/2. Example:
                    // capacity 36 holding 11 entries fails 11 >= 12 and shrinks to 16.
                    capacity = size + (size >> 1);
                }

                int[] oldHashes = this.mHashes;
                Object[] oldArray = this.mArray;
                this.allocArrays(capacity);
                if(size != this.mSize) {
                    throw new ConcurrentModificationException();
                }

                // Copies the entries before index, then those after it, into the new arrays,
                // dropping the removed entry.
                if(index > 0) {
                    System.arraycopy(oldHashes, 0, this.mHashes, 0, index);
                    System.arraycopy(oldArray, 0, this.mArray, 0, index << 1);
                }

                if(index < newSize) {
                    System.arraycopy(oldHashes, index + 1, this.mHashes, index, newSize - index);
                    System.arraycopy(oldArray, index + 1 << 1, this.mArray, index << 1, newSize - index << 1);
                }
            }
        }

        // The new size is committed only if mSize was not changed during the copy.
        if(size == this.mSize) {
            this.mSize = newSize;
            return (V) old;
        }

        throw new ConcurrentModificationException();
    }

    public int size() {
        return this.mSize;
    }

    @Override
    public boolean equals(Object object) {
        if(this == object) {
            return true;
        }

        if((object instanceof SimpleArrayMap)) {
            if(this.size() != (((SimpleArrayMap<?, ?>)object).size())) {
                return false;
            }

            int i = 0;
            try {
                while(i < this.mSize) {
                    Object key = this.keyAt(i);
                    Object value = this.valueAt(i);
                    Object otherValue = ((SimpleArrayMap<?, ?>)object).get(key);
                    if(value == null) {
                        if(otherValue != null) {
                            return false;
                        }

                        if(!((SimpleArrayMap<?, ?>)object).containsKey(key)) {
                            return false;
                        }
                    }
                    else if(!value.equals(otherValue)) {
                        return false;
                    }

                    ++i;
                }
            }
            catch(NullPointerException ex) {
                return false;
            }
            catch(ClassCastException ex) {
                return false;
            }

            return true;
        }
        else if((object instanceof Map)) {
            if(this.size() != (((Map<?, ?>)object).size())) {
                return false;
            }

            int i = 0;
            try {
                while(i < this.mSize) {
                    Object key = this.keyAt(i);
                    Object value = this.valueAt(i);
                    Object otherValue = ((Map<?, ?>)object).get(key);
                    if(value == null) {
                        if(otherValue != null) {
                            return false;
                        }

                        if(!((Map<?, ?>)object).containsKey(key)) {
                            return false;
                        }
                    }
                    else if(!value.equals(otherValue)) {
                        return false;
                    }

                    ++i;
                }
            }
            catch(NullPointerException ex) {
                return false;
            }
            catch(ClassCastException ex) {
                return false;
            }

            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        int[] hashes = this.mHashes;
        Object[] array = this.mArray;
        int size = this.mSize;
        int slot = 1;
        int i = 0;
        int result = 0;
        while(i < size) {
            Object value = array[slot];
            int hash = hashes[i];
            int valueHash = value == null ? 0 : value.hashCode();
            result += valueHash ^ hash;
            ++i;
            slot += 2;
        }

        return result;
    }

    @Override
    public String toString() {
        Object item;
        if(this.isEmpty()) {
            return "{}";
        }

        // Reserves about 28 characters per entry as a starting capacity.
        StringBuilder builder = new StringBuilder(this.mSize * 28);
        builder.append('{');
        int i;
        for(i = 0; i < this.mSize; ++i) {
            if(i > 0) {
                builder.append(", ");
            }

            item = this.keyAt(i);
            // A key or value that is this map itself is written as "(this Map)", so printing it
            // does not recurse.
            if(item != this) {
                builder.append(item);
            }
            else {
                builder.append("(this Map)");
            }

            builder.append('=');
            item = this.valueAt(i);
            if(item != this) {
                builder.append(item);
            }
            else {
                builder.append("(this Map)");
            }
        }

        builder.append('}');
        return builder.toString();
    }
}
