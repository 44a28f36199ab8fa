/*
 * Hands the item at the clicked position to the adapter's listener when one is set; position must
 * be a valid index into the items.
 */
package unnamed;

import android.view.View;

public class RecyclerItemClickListener implements RecyclerTouchListener.ClickListener {

  public final ChooserAdapter owner;

  public RecyclerItemClickListener(ChooserAdapter owner) {
    this.owner = owner;
  }

  @Override
  public void onItemClick(View v, int position) {
    if (owner.listener != null)
      owner.listener.onItemSelected(owner.dataHolder.items.get(position));
  }
}
