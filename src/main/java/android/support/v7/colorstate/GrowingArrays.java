package android.support.v7.colorstate;

import java.util.Arrays;

/**
 * Appends to arrays that are filled up to a current size, growing them when they are full.
 */
final class GrowingArrays {

    private GrowingArrays() {
    }

    /**
     * Puts the element at currentSize and returns the array, a larger copy when it was full.
     */
    public static int[] append(int[] array, int currentSize, int element) {
        // Callers must keep the returned array, because a full one is replaced by a larger copy.
        if (currentSize + 1 > array.length) {
            array = Arrays.copyOf(array, growSize(currentSize));
        }
        array[currentSize] = element;
        return array;
    }

    public static <T> T[] append(T[] array, int currentSize, T element) {
        if (currentSize + 1 > array.length) {
            array = Arrays.copyOf(array, growSize(currentSize));
        }
        array[currentSize] = element;
        return array;
    }

    /**
     * Grows to 8 while the array holds 4 or fewer, and doubles after that: a full array of 3
     * becomes 8, and a full array of 10 becomes 20.
     */
    private static int growSize(int currentSize) {
        return currentSize <= 4 ? 8 : currentSize * 2;
    }
}
