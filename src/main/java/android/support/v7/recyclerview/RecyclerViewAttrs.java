package android.support.v7.recyclerview;

/**
 * Attribute ids and indices for the RecyclerView styleable.
 */
public final class RecyclerViewAttrs
{
  public static final class Styleable
  {
    /**
     * Attribute ids in the order the index constants below refer to; reordering the array breaks
     * those indices.
     */
    public static final int[] RecyclerView;
    public static final int RecyclerView_android_descendantFocusability = 1;
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_layoutManager = 2;
    public static final int RecyclerView_reverseLayout = 4;
    public static final int RecyclerView_spanCount = 3;
    public static final int RecyclerView_stackFromEnd = 5;

    static
    {
    	int[] arrayOfInt = new int[6];
    		arrayOfInt[0] = 16842948;
    		arrayOfInt[1] = 16842993;
    		arrayOfInt[2] = 2130772185;
    		arrayOfInt[3] = 2130772186;
    		arrayOfInt[4] = 2130772187;
    		arrayOfInt[5] = 2130772188;
    		
    		 RecyclerView = arrayOfInt;
    }
  }
}
