package com.fenreren.product;

public class IntSearch {

	public IntSearch() {
		this(1);
	}

	public IntSearch(int alevel) {
		ProductLogger plogger = new ProductLogger(null);
		plogger.setLevel(1);
	}

	/**
	 * Search into a sorted table marked with an key
	 * <pre>
	 * Search table for key:
	 *      returns:
	 *          index     if t[index] == key
	 *          -2        if key < t[0]
	 *          -1        if key > t[size]
	 *          other     such that   t[index] <= key < t[index+1]
	 * </pre>
	 *
	 */
	public static int search(int[] t, int start, int size, int key) {
		// size is the last index, not a count: after the increment the search reads t[0] to
		// t[size], so t needs size + 1 sorted entries.
		size++;
		int rightBound = size;
		int leftBound = 0;

		int idx = (leftBound + rightBound) / 2;
		int value = t[idx];
		while (true) {
			if (value == key)
				return idx; // key found
			if (value < key)
				leftBound = idx + 1;
			else
				rightBound = idx;
			if (leftBound == rightBound)
				break;

			idx = (leftBound + rightBound) / 2;
			value = t[idx];
		}

		// here, leftBound == rightBound
		if (leftBound == 0) // == rightBound
			return -2; // key < t[0]
		else if (leftBound == size) // == rightBound
			return -1; // key > t[size]
		// Example: t = {10, 20, 30}, size 2, key 25 gives 1, because t[1] <= 25 < t[2].
		return leftBound - 1;
	}

}
