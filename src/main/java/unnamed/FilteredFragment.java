package unnamed;

/**
 * The filtered messages tab of MessageTabsActivity.
 */
public class FilteredFragment extends InboxFragment {
    @Override
    public String folderUrl() {
        return "https://m.facebook.com/messages/?folder=other";
    }
}
