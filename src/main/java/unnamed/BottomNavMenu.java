package unnamed;

import android.app.Activity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.MenuRes;
import androidx.appcompat.widget.PopupMenu;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import java.util.ArrayList;
import java.util.List;

public class BottomNavMenu {

    public Menu menu;
    public List<DrawerItem> items;

    /**
     * A PopupMenu with no anchor is created only to get an inflatable Menu. It is never shown.
     */
    public BottomNavMenu(Activity context, @MenuRes int menuRes){
        PopupMenu m = new PopupMenu(context, null);
        menu = m.getMenu();
        context.getMenuInflater().inflate(menuRes, menu);
    }

    /**
     * Rebuilds items from the menu on every call, clearing and reusing the existing list.
     */
    public void populateNavigation(AHBottomNavigation navView){
        if(items == null)
            items = new ArrayList<>();
        else
            items.clear();

        // With no menu, items stays empty and navView is not touched.
        if(menu == null)
            return;

        for(int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);

            DrawerItem drawerItem = new DrawerItem(String.valueOf(item.getTitle()), item.getIcon());
            items.add(drawerItem);
        }

        navView.e.clear();
        navView.c();


        // More than five items only logs a warning, and all items are still added below.
        if (items.size() <= 5) {
            int existingItemsCount = navView.e.size();

            if (items.size() + existingItemsCount > 5) {
                Log.w("AHBottomNavigation", "The items list should not have more than 5 items");
            }
        }
        else {
            Log.w("AHBottomNavigation", "The items list should not have more than 5 items");
        }

        navView.e.addAll(items);
        navView.c();
    }
}
