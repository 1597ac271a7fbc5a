/*
 * Maps keys to values by reference equality and uses hashCode only to pick a bucket. Keys and
 * values sit in arrays. Each bucket is an int array whose slot 0 holds the next free position, and
 * whose following slots hold pairs of key index and value index. put overwrites the value of a
 * present key or appends a new one, rebuilding the buckets when the target bucket is full. get
 * walks the pairs of one bucket.
 */
package fstore;

/**
 * An IdentityMap only uses the identity operator == for comparison
 * 
 * This implementation does not accept null as key and does not allow values
 * to be removed from the map.
 * Currently no attempt at minimizing the space used by a map if is was at some
 * time much bigger than needed is done. It is a growing map only.
 * 
 * This class is not thread safe.
 */
public final class IdentityMap {
    // list of keys
    private Object[] keys;
    private Object[] values;
    
    /**
     * Index of the last used slot in keys and values; -1 means none.
     */
    private int keyCount = -1;
    private int valueCount = -1;

    private int[][] buckets;
    /**
     * Bucket length at which put rebuilds; it starts at 21, which fits 10 pairs after the count
     * slot.
     */
    private int threshold;
    
    public IdentityMap() {
        this(500, 24);
    }
    
    private IdentityMap(int size) {
        this(500, 24);
    }

    private IdentityMap(int totalSize, int nbBuckets) {
        this.keys = new Object[totalSize];
        this.values = new Object[totalSize];
        this.buckets = new int[nbBuckets][];
        
        threshold = 21;       
        int i = nbBuckets;
        
        while (--i >= 0) {
            buckets[i] = new int[threshold];
            buckets[i][0] = 1;
        }
    }
    
    final public Object get(Object key) {
       	// Masking the sign bit keeps the remainder non-negative for negative hash codes.
       	int index = (key.hashCode() & 0x7FFFFFFF) % buckets.length;
        int[] bucket = buckets[index];
        int count = bucket[0];

        // Walks the pairs from the last one back: with bucket[0] at 5, it checks the key index at
        // bucket[3], then bucket[1], and returns the value whose index sits next to the matching
        // key.
        while (--count > 0) 
            if (key == keys[bucket[--count]])
                return values[bucket[count + 1]];

       	return null;
    }
    
    final public void put(Object key, Object value) {
    	int count;
    	int[] bucket;
        int index;
        while (true) {
	    	index = (key.hashCode() & 0x7FFFFFFF) % buckets.length;
	       	bucket = buckets[index];	       	
	    	count = bucket[0];
	    	int j = count;
	
	        // A present key has its value slot overwritten, so no new key or value index is used.
	        while (--j > 0) 
	            if (key == keys[bucket[--j]]) {
	                values[bucket[j + 1]] = value;
	                return;
	            }
	          
            // count equals threshold only when every pair slot is taken; otherwise the new pair
            // goes at bucket[count].
            if (count != threshold)
            	break;
 
            // the bucket is full: rebuild the buckets, alternating between
            // more buckets and longer buckets
        	boolean accelerate = true;
        	boolean resize;
        	int newLength;
        	int newNbBuckets;
        	
    		// Each rebuild first doubles the bucket count at the same length. If a new bucket
    		// fills during redistribution, accelerate flips and the loop rebuilds again with
    		// longer buckets at the same count, for example 21 growing to 43.
    		do {
        		resize = false;
                Object[] oldValues = values;
                
                // Values are re-appended in redistribution order, so value indexes are compacted
                // and renumbered while key indexes stay as they were.
                values = new Object[keys.length];
                valueCount = -1;

                int[][] oldBuckets = buckets;

                if (accelerate) {
                	newLength = buckets[0].length;
                	newNbBuckets = buckets.length << 1;
                }
                else {
                	newLength = ((threshold << 1) + 1);
                    threshold = newLength;
                    newNbBuckets = buckets.length;
                }

                buckets = new int[newNbBuckets][];
                
                for (int u = newNbBuckets; --u >= 0;) {
                    buckets[u] = new int[newLength];
                    buckets[u][0] = 1;
                }
                for (int u = oldBuckets.length; --u >= 0;) {
                    int[] oldBucket = oldBuckets[u];
                    for (int z = oldBucket[0]; --z > 0;) {
                        Object containedKey = keys[oldBucket[--z]];
                        int newIndex =
                            (containedKey.hashCode() & 0x7FFFFFFF) % newNbBuckets;
                        int[] newBucket = buckets[newIndex];
                        int newBucketId = newBucket[0];
                        if (newBucketId == newBucket.length - 2) {
                            if (!resize) {
                            	accelerate = !accelerate;
                                resize = true;
                            }                                                                    
                            System.arraycopy(
                                newBucket, 0,
                                (newBucket = new int[newBucketId + 2]), 0,
                                    newBucketId);
                            buckets[newIndex] = newBucket;
                        }

                        newBucket[newBucketId] = oldBucket[z];
                        newBucket[newBucketId + 1] =
                        		indexValue(oldValues[oldBucket[z + 1]]);
                        newBucket[0] = newBucketId + 2;
                    }
                }
                
            } while (resize);
        }
 
        // if here, this means the key has not been found
        
        try {
        	// keys doubles when full. The new key's index is keyCount, paired with its value index
        	// in the bucket chosen by the last pass of the outer loop.
        	keys[++keyCount] = key;
        } catch (ArrayIndexOutOfBoundsException e) {
            System.arraycopy(keys, 0, keys = new Object[keyCount << 1], 0, keyCount);
            keys[keyCount] = key;
        }
 
        bucket[count] = keyCount;
        bucket[count + 1] = indexValue(value);
       	// bucket[0] moves past the new pair so later lookups include it.
       	bucket[0] = count + 2;
       
    }
    
    /**
     * Appends value and returns its index, doubling the values array when full.
     */
    private int indexValue(Object value) {
    	try {
        	values[++valueCount] = value;
        } catch (ArrayIndexOutOfBoundsException e) {
            System.arraycopy(values, 0, values = new Object[valueCount << 1], 0, valueCount);
            values[valueCount] = value;
        }
    
        return valueCount;
    }
    
    /**
     * Easy debug method.
     */
    @Override
    final public String toString() {
        int[][] _buckets = buckets;
        int[] bucket;
        Object[] _keys = keys;        
        Object[] _values = values;
        StringBuffer sb = new StringBuffer();
        sb.append("{ ");
        int i = _buckets.length;
        
        while (--i >= 0)
            for (int j = (bucket = _buckets[i])[0]; --j > 0; j--)
            	if (bucket[j] >= 0)
                sb.append(
                    (_keys[bucket[j - 1]] == null)
                        ? "null"
                        : _keys[bucket[j - 1]].toString())
                    .append('=')
                    .append(
                        (_values[bucket[j]] == null)
                            ? "null"
                            : _values[bucket[j]].toString())
                    .append(
                        ", ");

        sb.append('}');
        return sb.toString();
    }
}
