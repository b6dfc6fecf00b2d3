/*
 * Holds RecyclerView's styleable attribute-id array and constants giving each named attribute's
 * index into it.
 */
package android.support.v7.recyclerview;

public final class RecyclerViewAttrs
{
  public static final class Styleable
  {
    /**
     * Each index constant below points into this array, so reordering it changes which attribute
     * each constant reads.
     */
    public static final int[] RecyclerView = {
        16842948, 16842993, 2130772185, 2130772186, 2130772187, 2130772188
    };
    public static final int RecyclerView_android_descendantFocusability = 1;
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_layoutManager = 2;
    public static final int RecyclerView_reverseLayout = 4;
    public static final int RecyclerView_spanCount = 3;
    public static final int RecyclerView_stackFromEnd = 5;
  }
}
