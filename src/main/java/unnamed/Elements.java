package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * A list of elements, with methods that act on every element in the list.
 */
public class Elements extends ArrayList<org.jsoup.nodes.i> {

    public Elements() {
    }

    public Elements(int initialCapacity) {
        super(initialCapacity);
    }

    public Elements(List<org.jsoup.nodes.i> elements) {
        super(elements);
    }

    public Elements(org.jsoup.nodes.i... elements) {
        super(Arrays.asList(elements));
    }

	/**
     * Get an attribute value from the first matched element that has the attribute.
     * @param attributeKey The attribute key.
     * @return The attribute value from the first matched element that has the attribute. If no elements were matched (isEmpty() == true),
     * or if the no elements have the attribute, returns empty string.
     */
    public String attr(String attributeKey) {
        for (org.jsoup.nodes.i element : this) {
            if (element.m(attributeKey))
                return element.b(attributeKey);
        }
        return "";
    }


    /**
     * Get the element at the specified index in this list.
     * @param index the index of the element to be fetched
     * @return a new list holding only the element at this index, or an empty list if the index is out of range
     * @see List#get(int)
     */
    public Elements eq(int index) {
        return size() > index ? new Elements(get(index)) : new Elements();
    }

    @Override
    public Object clone() {
        // Each element is cloned as well, so changes to the copy's elements do not reach this
        // list's elements.
        Elements clone = new Elements(size());
        for (org.jsoup.nodes.i e : this)
            clone.add(e.clone());
        return clone;
    }

    /**
     * Get the first matched element.
     * @return The first matched element, or <code>null</code> if contents is empty.
     */
    public org.jsoup.nodes.i first() {
        return isEmpty() ? null : get(0);
    }


    /**
     * Find matching elements within this element list.
     * @param query the selector query
     * @return the filtered list of elements, or an empty list if none match.
     */
    public Elements select(String query) {
        AppUtils.checkNotEmpty(query);
        AppUtils.checkNotNull(this);

        Evaluator eval = QueryParser.h(query);
        ArrayList<org.jsoup.nodes.i> elements = new ArrayList<org.jsoup.nodes.i>();
        // Keyed by identity, not equals, so an element reached from two roots, such as a root and
        // one of its descendants, is added once, in first-found order.
        IdentityHashMap<org.jsoup.nodes.i, Boolean> seen = new IdentityHashMap<org.jsoup.nodes.i, Boolean>();
        
        for (org.jsoup.nodes.i root : this) {
        	AppUtils.checkNotNull(eval);
        	AppUtils.checkNotNull(root);
        	final List<org.jsoup.nodes.i> found = AppUtils.selectNodes(eval, root);
            for (org.jsoup.nodes.i el : found) {
                if (!seen.containsKey(el)) { 
                    elements.add(el);
                    seen.put(el, Boolean.TRUE);
                }
            }
        }
        return new Elements(elements);
    }

	/**
     * Combine the wrapped elements into a String, separated by a space.
     * @return merged text
     */
    public String text() {
        StringBuilder sb = new StringBuilder();
        for (org.jsoup.nodes.i element : this) {
            // The separator goes only between entries, so an empty list gives "". If the first
            // element's text is empty, no space comes before the second.
            if (sb.length() != 0)
                sb.append(" ");
            sb.append(element.N());
        }
        return sb.toString();
    }

    /**
     * Combine the wrapped elements into a String, one element per line.
     * @see #text()
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (org.jsoup.nodes.i element : this) {
            // Same joining rule as text(), with one element's output per line.
            if (sb.length() != 0)
                sb.append("\n");
            sb.append(element.r());
        }
        return sb.toString();
    }
}
