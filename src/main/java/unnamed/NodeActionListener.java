/*
 * A callback for a jsoup node being inserted at, or removed from, the given position.
 */
package unnamed;

import org.jsoup.nodes.Node;

public interface NodeActionListener {
  void onNodeInserted(Node node, int at);

  void onNodeRemoved(Node node, int at);
}
