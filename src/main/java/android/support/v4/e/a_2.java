package android.support.v4.e;

/**
 * Its class object is the lock that guards k's array pools.
 */
class a_2 {
}
