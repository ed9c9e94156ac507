package android.support.v4.e;

import java.util.ConcurrentModificationException;
import java.util.Map;

/**
 * Map kept in two parallel arrays. f holds each entry's key hash, and g holds the key at slot 2*i
 * and the value at slot 2*i+1. Only the first h_3 entries are live. A size that stops matching the
 * arrays throws ConcurrentModificationException.
 */
public class k<K, V> {
    // Pool of freed arrays for maps of capacity 4, and its length.
    static Object[] b;
    static int c_3;
    // Pool of freed arrays for maps of capacity 8, and its length.
    static Object[] d;
    static int e;
    int h_3;
    Object[] g;
    int[] f;

    /**
     * A negative search result is returned unchanged. Otherwise the neighbours with the same hash
     * are checked in both directions for an equal key. With no match it returns ~end, the slot
     * just past that run, which put uses as the insert position. Example: hashes [3,5,5,7] and an
     * absent key with hash 5 give ~3 = -4.
     */
    int a(Object key, int hash) {
        int size = this.h_3;
        if(size == 0) return -1;
        int index = k.a(this.f, size, hash);
        if(index < 0 || (key.equals(this.g[index << 1]))) return index;
        int end;
        for(end = index + 1; end < size && this.f[end] == hash; ++end) {
            if(key.equals(this.g[end << 1])) return end;
        }
        --index;
        while(index >= 0 && this.f[index] == hash) {
            if(key.equals(this.g[index << 1])) return index;

            --index;
        }
        return ~end;
    }

    /**
     * An ArrayIndexOutOfBoundsException here means size and array disagree, so it is reported as
     * concurrent modification.
     */
    private static int a(int[] hashes, int size, int hash) {
        try {
            return c.a(hashes, size, hash);
        } catch(ArrayIndexOutOfBoundsException ex) {
            throw new ConcurrentModificationException();
        }
    }

    /**
     * Same search for the null key, which is always stored with hash 0 and matched by identity.
     */
    int a() {
        int size = this.h_3;
        if(size == 0) return -1;
        int index = k.a(this.f, size, 0);
        if(index < 0 || (this.g[index << 1] == null)) return index;
        int end;
        for(end = index + 1; end < size && this.f[end] == 0; ++end) {
            if(this.g[end << 1] == null) return end;
        }
        --index;
        while(index >= 0 && this.f[index] == 0) {
            if(this.g[index << 1] == null) return index;

            --index;
        }
        return ~end;
    }

    // Takes the arrays from the pool when one of a fitting size is free, else allocates new ones.
    private void e(int size) {
        // Only lengths 4 and 8 are pooled. A pooled array keeps the next pooled array in slot 0
        // and its own hash array in slot 1. Both slots are cleared before the map uses the array.
        if(size == 8) {
            // The pools and their counts are shared by all instances, so every access holds the
            // lock on a_2.class.
            synchronized(a_2.class) {
                if(k.d != null) {
                    this.g = k.d;
                    k.d = (Object[]) this.g[0];
                    this.f = (int[]) this.g[1];
                    this.g[1] = null;
                    this.g[0] = null;
                    --k.e;
                    return;
                }
            }
        }
        else if(size == 4) {
            synchronized(a_2.class) {
                if(k.b != null) {
                    this.g = k.b;
                    k.b = (Object[]) this.g[0];
                    this.f = (int[]) this.g[1];
                    this.g[1] = null;
                    this.g[0] = null;
                    --k.c_3;
                    return;
                }
            }
        }

        this.f = new int[size];
        this.g = new Object[size << 1];
    }

    // Returns arrays of capacity 4 or 8 to the pool, which holds at most 10 of each.
    private static void a(int[] hashes, Object[] array, int size) {
        int index;
        // Slots from 2 up to 2*size-1 are cleared. Slots 0 and 1 are reused for the pool link and
        // the hash array. Arrays of other lengths are just dropped.
        if(hashes.length == 8) {
            synchronized(a_2.class) {
                // With 10 already pooled, the arrays are left to the garbage collector.
                if(k.e < 10) {
                    array[0] = k.d;
                    array[1] = hashes;
                    index = (size << 1) - 1;
                    while(index >= 2) {
                        array[index] = null;
                        --index;
                    }

                    k.d = array;
                    ++k.e;
                }

                return;
            }
        }

        if(hashes.length == 4) {
            synchronized(a_2.class) {
                if(k.c_3 < 10) {
                    array[0] = k.b;
                    array[1] = hashes;
                    index = (size << 1) - 1;
                    while(index >= 2) {
                        array[index] = null;
                        --index;
                    }

                    k.b = array;
                    ++k.c_3;
                }

                return;
            }
        }
    }

    public k() {
        super();
        this.f = c.a;
        this.g = c.c;
        this.h_3 = 0;
    }

    public k(int capacity) {
        super();
        if(capacity == 0) {
            this.f = c.a;
            this.g = c.c;
        }
        else {
            this.e(capacity);
        }

        this.h_3 = 0;
    }

    public k(k<K, V> map) {
        this();
        // A null map gives an empty copy.
        if(map != null) {
            this.a(map);
        }
    }

    public void clear() {
        // Fields are reset before the old arrays go to the pool, so this map no longer refers to
        // arrays another map may take.
        if(this.h_3 > 0) {
            int[] oldHashes = this.f;
            Object[] oldArray = this.g;
            int oldSize = this.h_3;
            this.f = c.a;
            this.g = c.c;
            this.h_3 = 0;
            k.a(oldHashes, oldArray, oldSize);
        }

        // A non-zero size here means entries were added during the clear.
        if(this.h_3 > 0) {
            throw new ConcurrentModificationException();
        }
    }

    /**
     * Grows to at least minimumCapacity, keeping all entries, and never shrinks. The old arrays go
     * to the pool after copying.
     */
    public void a(int minimumCapacity) {
        int size = this.h_3;
        if(this.f.length < minimumCapacity) {
            int[] oldHashes = this.f;
            Object[] oldArray = this.g;
            this.e(minimumCapacity);
            if(this.h_3 > 0) {
                System.arraycopy(oldHashes, 0, this.f, 0, size);
                System.arraycopy(oldArray, 0, this.g, 0, size << 1);
            }

            k.a(oldHashes, oldArray, size);
        }

        if(this.h_3 != size) {
            throw new ConcurrentModificationException();
        }
    }

    public boolean containsKey(Object key) {
        int index = this.a(key);
        return index >= 0 ? true : false;
    }

    public int a(Object key) {
        int index = key == null ? this.a() : this.a(key, key.hashCode());
        return index;
    }

    /**
     * Linear scan of the value slots, the odd indices of g. It returns the entry index (slot 5
     * gives entry 2) or -1. Null is matched by identity.
     */
    int b(Object value) {
        int i;
        int end = this.h_3 * 2;
        Object[] array = this.g;
        int j = 1;
        if(value == null) {
            i = 1;
            while(i < end) {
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
        int index = this.b(value);
        return index >= 0 ? true : false;
    }

    public V get(Object key) {
        int index = this.a(key);
        return index >= 0 ? (V) this.g[(index << 1) + 1] : null;
    }

    /**
     * index must lie in 0..size-1, and it is not checked against the size.
     */
    public K b(int index) {
        return (K) this.g[index << 1];
    }

    public V c(int index) {
        return (V) this.g[(index << 1) + 1];
    }

    public V a(int index, V value) {
        int slot = (index << 1) + 1;
        V old = (V) this.g[slot];
        this.g[slot] = value;
        return old;
    }

    public boolean isEmpty() {
        boolean empty = this.h_3 <= 0 ? true : false;
        return empty;
    }

    public V put(K key, V value) {
        int index;
        int hash;
        int size = this.h_3;
        if(key == null) {
            index = this.a();
            hash = 0;
        }
        else {
            hash = key.hashCode();
            index = this.a(key, hash);
        }

        if(index >= 0) {
            // An existing key keeps its slot; only the value is replaced and the old one returned.
            index = (index << 1) + 1;
            V old = (V) this.g[index];
            this.g[index] = value;
            return old;
        }

        index = ~index;
        // Full arrays grow. Below 4 entries the capacity becomes 4, from 4 to 7 it becomes 8, and
        // from 8 on it becomes size plus half. So 8 becomes 12, and 12 becomes 18.
        if(size >= this.f.length) {
            int capacity = 4;
            if(size >= 8) {
                capacity = (size >> 1) + size;
            }
            else if(size >= 4) {
                capacity = 8;
            }

            int[] oldHashes = this.f;
            Object[] oldArray = this.g;
            this.e(capacity);
            if(size != this.h_3) {
                throw new ConcurrentModificationException();
            }

            if(this.f.length > 0) {
                System.arraycopy(oldHashes, 0, this.f, 0, oldHashes.length);
                System.arraycopy(oldArray, 0, this.g, 0, oldArray.length);
            }

            k.a(oldHashes, oldArray, size);
        }

        // Shifts later entries one step right. Shifts bind looser than + and -, so index + 1 << 1
        // is (index+1)*2.
        if(index < size) {
            System.arraycopy(this.f, index, this.f, index + 1, size - index);
            System.arraycopy(this.g, index << 1, this.g, index + 1 << 1, this.h_3 - index << 1);
        }

        // A size changed while growing, or a slot past the arrays, means another thread changed
        // the map.
        if(size == this.h_3 && index < this.f.length) {
            this.f[index] = hash;
            int slot = index << 1;
            this.g[slot] = key;
            this.g[slot + 1] = value;
            ++this.h_3;
            return null;
        }

        throw new ConcurrentModificationException();
    }

    /**
     * Reserves room for both maps first. An empty map copies the other's arrays straight over.
     * Otherwise each entry goes through put, where equal keys overwrite.
     */
    public void a(k<? extends K, ? extends V> map) {
        int count = map.h_3;
        this.a(this.h_3 + count);
        if(this.h_3 == 0) {
            if(count > 0) {
                System.arraycopy(map.f, 0, this.f, 0, count);
                System.arraycopy(map.g, 0, this.g, 0, count << 1);
                this.h_3 = count;
            }

            return;
        }

        int i = 0;
        while(i < count) {
            this.put(map.b(i), map.c(i));
            ++i;
        }
    }

    public V remove(Object key) {
        int index = this.a(key);
        return index >= 0 ? this.d(index) : null;
    }

    /**
     * Removing the only entry hands the arrays to the pool and returns to the shared arrays from
     * c.
     */
    public V d(int index) {
        Object old = this.g[(index << 1) + 1];
        int size = this.h_3;
        int newSize = 0;
        if(size <= 1) {
            k.a(this.f, this.g, size);
            this.f = c.a;
            this.g = c.c;
        }
        else {
            newSize = size - 1;
            // Arrays of length 8 or less, or with the old size at least a third of the length, are
            // kept. The freed last pair is nulled so it holds no references.
            if(this.f.length <= 8 || this.h_3 >= this.f.length / 3) {
                if(index < newSize) {
                    System.arraycopy(this.f, index + 1, this.f, index, newSize - index);
                    System.arraycopy(this.g, index + 1 << 1, this.g, index << 1, newSize - index << 1);
                }

                this.g[newSize << 1] = null;
                this.g[(newSize << 1) + 1] = null;
            }
            else {
                // Shrink the arrays when they are mostly empty.
                int capacity = 8;
                // New capacity is 8, or 1.5 times the old size above 8. For example, size 9 on
                // length 30 gives 13.
                if(size > 8) {
                    capacity = size + (size >> 1);
                }

                int[] oldHashes = this.f;
                Object[] oldArray = this.g;
                this.e(capacity);
                if(size != this.h_3) {
                    throw new ConcurrentModificationException();
                }

                if(index > 0) {
                    System.arraycopy(oldHashes, 0, this.f, 0, index);
                    System.arraycopy(oldArray, 0, this.g, 0, index << 1);
                }

                if(index < newSize) {
                    System.arraycopy(oldHashes, index + 1, this.f, index, newSize - index);
                    System.arraycopy(oldArray, index + 1 << 1, this.g, index << 1, newSize - index << 1);
                }
            }
        }

        // The new size is committed only if nothing changed it during the removal.
        if(size == this.h_3) {
            this.h_3 = newSize;
            return (V) old;
        }

        throw new ConcurrentModificationException();
    }

    public int size() {
        return this.h_3;
    }

    @Override
    public boolean equals(Object object) {
        if(this == object) {
            return true;
        }

        if((object instanceof k)) {
            if(this.size() != (((k<?, ?>)object).size())) {
                return false;
            }

            int i = 0;
            try {
                while(i < this.h_3) {
                    Object key = this.b(i);
                    Object value = this.c(i);
                    Object otherValue = ((k<?, ?>)object).get(key);
                    if(value == null) {
                        if(otherValue != null) {
                            return false;
                        }

                        if(!((k<?, ?>)object).containsKey(key)) {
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
                while(i < this.h_3) {
                    Object key = this.b(i);
                    Object value = this.c(i);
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
        int[] hashes = this.f;
        Object[] array = this.g;
        int size = this.h_3;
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

        // Assumes about 28 characters per entry. A key or value that is this map prints as "(this
        // Map)" so toString does not recurse.
        StringBuilder builder = new StringBuilder(this.h_3 * 28);
        builder.append('{');
        int i;
        for(i = 0; i < this.h_3; ++i) {
            if(i > 0) {
                builder.append(", ");
            }

            item = this.b(i);
            if(item != this) {
                builder.append(item);
            }
            else {
                builder.append("(this Map)");
            }

            builder.append('=');
            item = this.c(i);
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
