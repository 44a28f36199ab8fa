/*
 * Turns a menu resource into bottom navigation items. The constructor inflates the resource into a
 * detached popup menu, and populateNavigation copies each entry's title and icon into a fresh item
 * list, clears the given bar and adds the list to it, logging a warning when there are more than
 * five items.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.MenuRes;
import androidx.appcompat.widget.PopupMenu;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;

import java.util.ArrayList;
import java.util.List;

public class BottomNavMenu {

    public Menu menu;
    public List<AHBottomNavigationItem> items;

    public BottomNavMenu(Activity context, @MenuRes int menuRes){
        // The popup has no anchor view and is never shown; it only supplies a Menu for the
        // inflater to fill.
        PopupMenu popupMenu = new PopupMenu(context, null);
        menu = popupMenu.getMenu();
        context.getMenuInflater().inflate(menuRes, menu);
    }

    public void populateNavigation(AHBottomNavigation navView){
        if(items == null)
            items = new ArrayList<>();
        else
            items.clear();

        if(menu == null)
            return;

        for(int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);

            // A null title becomes the text "null" through String.valueOf.
            AHBottomNavigationItem drawerItem = new AHBottomNavigationItem(String.valueOf(item.getTitle()), item.getIcon());
            items.add(drawerItem);
        }

        navView.removeAllItems();


        if (items.size() <= 5) {
            int existingItemsCount = navView.getItemsCount();

            if (items.size() + existingItemsCount > 5) {
                Log.w("AHBottomNavigation", "The items list should not have more than 5 items");
            }
        }
        else {
            Log.w("AHBottomNavigation", "The items list should not have more than 5 items");
        }

        navView.addItems(items);
    }
}
