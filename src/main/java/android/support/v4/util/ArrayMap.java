package android.support.v4.util;

/**
 * Its class object is the lock that guards SimpleArrayMap's array pools.
 */
class ArrayMap {
}
