/*
 * Callback that receives the index of the first visible item and how many items are visible.
 */
package unnamed;

public interface ScrollListener {
    void onScrolled(int firstVisibleItem, int visibleItemCount);
}
