package sg.com.brabera.mcdonalds.navigationdrawer;

/**
 * A row of the navigation drawer: either a section header or an entry (DrawerEntryItem) that
 * triggers an action.
 */
public abstract class DrawerItem {

    private final String mTitle;

    protected DrawerItem(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * True for section headers, which ignore taps.
     */
    public abstract boolean isSection();
}
