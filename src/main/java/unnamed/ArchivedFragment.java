/*
 * Gives InboxFragment the archived-messages folder as the page this tab shows.
 */
package unnamed;

/**
 * The archived messages tab of MessageTabsActivity.
 */
public class ArchivedFragment extends InboxFragment {
    @Override
    public String folderUrl() {
        return "https://m.facebook.com/messages/?folder=action%3Aarchived";
    }
}
