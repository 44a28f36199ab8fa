package unnamed;

/**
 * The requests messages tab of MessageTabsActivity.
 */
public class RequestsFragment extends InboxFragment {
    @Override
    public String folderUrl() {
        return "https://m.facebook.com/messages/?folder=pending";
    }
}
