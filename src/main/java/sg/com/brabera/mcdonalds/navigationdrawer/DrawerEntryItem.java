package sg.com.brabera.mcdonalds.navigationdrawer;

/**
 * A tappable drawer entry: a title, an icon and the menu action id (R.id.action_*) it triggers,
 * the same ids the home screen's options menu uses.
 */
public class DrawerEntryItem extends DrawerItem {

    private final int mIconResId;
    private final int mAction;

    public DrawerEntryItem(String title, int iconResId, int action) {
        super(title);
        mIconResId = iconResId;
        mAction = action;
    }

    public int getIconResId() {
        return mIconResId;
    }

    /**
     * The R.id.action_* id handed to AbstractHomeActivity.onActionSelected.
     */
    public int getAction() {
        return mAction;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
