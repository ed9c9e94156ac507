package android.support.v4.util;

/**
 * Shared empty arrays and the hash search of SimpleArrayMap.
 */
class ContainerHelpers {
    static final int[] EMPTY_INTS = new int[0];
    static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * Binary search over the first size hashes. It returns the index of hash, or the bitwise
     * complement of the slot where it would be inserted when it is absent.
     */
    static int binarySearch(int[] hashes, int size, int hash) {
        int low = 0;
        int high = size - 1;
        while(low <= high) {
            int mid = (low + high) >>> 1;
            int midHash = hashes[mid];
            if(midHash < hash) {
                low = mid + 1;
            }
            else if(midHash > hash) {
                high = mid - 1;
            }
            else {
                return mid;
            }
        }

        return ~low;
    }
}
