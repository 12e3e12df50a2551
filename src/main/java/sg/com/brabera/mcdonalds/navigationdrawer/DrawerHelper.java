package sg.com.brabera.mcdonalds.navigationdrawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sg.com.brabera.mcdonalds.R;

/**
 * Builds the navigation drawer of the home screens: section headers with the entries of the home
 * menus under them, in one set for a logged-in customer and one for a guest.
 */
public class DrawerHelper {

    private static DrawerHelper sInstance = new DrawerHelper();

    private List<DrawerItem> mLoggedInItems;
    private List<DrawerItem> mLoggedOutItems;

    public static DrawerHelper instance() {
        return sInstance;
    }

    /**
     * Builds both item sets with the context's current strings, so it is called again on each
     * home creation to follow a language change.
     */
    public void initDrawerItems(Context context) {
        mLoggedInItems = buildItems(context, true);
        mLoggedOutItems = buildItems(context, false);
    }

    /**
     * An adapter over the set for the given login state. The items are built first if
     * initDrawerItems has not run yet.
     */
    public ListAdapter getDrawerAdapter(Context context, boolean userLoggedIn) {
        if (mLoggedInItems == null || mLoggedOutItems == null) {
            initDrawerItems(context);
        }
        return new DrawerAdapter(context, userLoggedIn ? mLoggedInItems : mLoggedOutItems);
    }

    private List<DrawerItem> buildItems(Context context, boolean userLoggedIn) {
        List<DrawerItem> items = new ArrayList<DrawerItem>();

        // Delivery: ordering, and the customer's own pages once logged in
        items.add(new SectionItem(context.getString(R.string.drawer_head_mcdelivery_title)));
        items.add(new DrawerEntryItem(context.getString(R.string.drawer_sub_order_title),
                R.drawable.drawer_icon_mcdelivery, R.id.action_order));
        if (userLoggedIn) {
            items.add(new DrawerEntryItem(context.getString(R.string.drawer_sub_track_order_title),
                    R.drawable.drawer_icon_tracking, R.id.action_track_order));
            items.add(new DrawerEntryItem(context.getString(R.string.drawer_sub_profile_title),
                    R.drawable.drawer_icon_profile, R.id.action_profile));
        }

        // Eat: the menu and the restaurants
        items.add(new SectionItem(context.getString(R.string.drawer_head_eat_title)));
        items.add(new DrawerEntryItem(context.getString(R.string.drawer_sub_menu_title),
                R.drawable.drawer_icon_menu, R.id.action_menu));
        items.add(new DrawerEntryItem(context.getString(R.string.drawer_sub_storeLocator_title),
                R.drawable.drawer_icon_store_locator, R.id.action_store_locator));

        // Apps
        items.add(new SectionItem(context.getString(R.string.drawer_head_apps_title)));
        items.add(new DrawerEntryItem(context.getString(R.string.drawer_sub_apps_title),
                R.drawable.drawer_icon_game, R.id.action_applications));

        // About
        items.add(new SectionItem(context.getString(R.string.drawer_head_about_title)));
        items.add(new DrawerEntryItem(context.getString(R.string.drawer_sub_moreInfo_title),
                R.drawable.drawer_icon_about, R.id.action_about));
        items.add(new DrawerEntryItem(context.getString(R.string.drawer_sub_contactUs_title),
                R.drawable.drawer_icon_contact, R.id.action_contact_us));
        items.add(new DrawerEntryItem(context.getString(R.string.drawer_sub_about_this_app_title),
                R.drawable.drawer_icon_about_this_app, R.id.action_about_this_app));
        if (userLoggedIn) {
            items.add(new DrawerEntryItem(context.getString(R.string.drawer_sub_logout_title),
                    R.drawable.drawer_icon_logout, R.id.action_logout));
        }

        return items;
    }

    /**
     * A section header.
     */
    private static class SectionItem extends DrawerItem {

        SectionItem(String title) {
            super(title);
        }

        @Override
        public boolean isSection() {
            return true;
        }
    }

    /**
     * Shows headers with drawer_list_item_section and entries with drawer_list_item_entry. Headers
     * are not enabled, so they take no taps or focus.
     */
    private static class DrawerAdapter extends ArrayAdapter<DrawerItem> {

        private static final int TYPE_SECTION = 0;
        private static final int TYPE_ENTRY = 1;

        private final LayoutInflater mInflater;

        DrawerAdapter(Context context, List<DrawerItem> items) {
            super(context, 0, items);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).isSection() ? TYPE_SECTION : TYPE_ENTRY;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return !getItem(position).isSection();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DrawerItem item = getItem(position);
            View view = convertView;

            if (item.isSection()) {
                if (view == null) {
                    view = mInflater.inflate(R.layout.drawer_list_item_section, parent, false);
                }
                ((TextView) view.findViewById(R.id.list_item_section_text)).setText(item.getTitle());
            } else {
                if (view == null) {
                    view = mInflater.inflate(R.layout.drawer_list_item_entry, parent, false);
                }
                DrawerEntryItem entryItem = (DrawerEntryItem) item;
                ((TextView) view.findViewById(R.id.list_item_entry_title)).setText(entryItem.getTitle());
                ((ImageView) view.findViewById(R.id.list_item_entry_drawable)).setImageResource(entryItem.getIconResId());
            }

            return view;
        }
    }
}
