/*
 * Shows the saved accounts in a RecyclerView and lets the user remove an account or switch to it.
 * Each row binds one TextFields: name is the title, subtitle is an image URL loaded with Glide,
 * description is compared with userID to find the signed-in account, and url holds a
 * semicolon-separated cookie string. Switching runs as a timed chain on the main thread. onClick
 * clears notifications, session and cache, saves the cookie and drops session cookies. About 200
 * ms later syncCookies loads each cookie into the CookieManager, and 300 ms after that openLogin
 * restarts the login screen over a cleared task.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.SimpleApplication;
import com.dalsarix.simple.app.pro.activities.SimpleLogin;
import com.dalsarix.simple.app.pro.main.MainActivity;
import com.dalsarix.simple.app.pro.main.NewPageActivity;
import com.dalsarix.simple.app.pro.services.NotificationService;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Adapter for the RecyclerView in the Accounts Manager.
 *
 */
public class AccountListAdapter extends RecyclerView.Adapter {

    /**
     * The constructor stores the caller's list without copying it, so removals here also change
     * the caller's list.
     */
    public ArrayList<TextFields> users;
    public Context context;
    public String userID;

    public AccountListAdapter(Context context, ArrayList<TextFields> userData, String userID) {
        this.context = context;
        this.users = userData;
        this.userID = userID;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AccountViewHolder userViewHolder = (AccountViewHolder) holder;

        TextFields mUserData = users.get(position);
        userViewHolder.userData = mUserData;
        userViewHolder.name.setText(mUserData.name);
        if (mUserData.subtitle != null && !mUserData.subtitle.isEmpty()) {

            // A placeholder shows while the image loads and a second drawable replaces it if the
            // load fails. DiskCacheStrategy.ALL keeps both the source and the decoded image on
            // disk.
            Glide.with(context).load(mUserData.subtitle)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_facebook).error(R.drawable.ic_fb_round).into(userViewHolder.userImage);
        }

        // A row counts as signed in when its description equals userID. With a null userID the
        // test is false and every row is treated as another account.
        if ((userID != null) & mUserData.description.equals(userID)) {
            // The signed-in account shows the online marker and cannot be removed. Others show
            // offline and offer switching. Both branches set every view they change, since a
            // recycled holder may have shown the other kind of account.
            userViewHolder.isLoggedIn.setBackground(ContextCompat.getDrawable(context, R.drawable.round_online));
            userViewHolder.removeUser.setVisibility(View.GONE);
            userViewHolder.userSwitch.setText(null);
        } else {
            userViewHolder.isLoggedIn.setBackground(ContextCompat.getDrawable(context, R.drawable.round_offline));
            userViewHolder.removeUser.setVisibility(View.VISIBLE);
            userViewHolder.userSwitch.setText(context.getString(R.string.switch_to_account));
        }
        // The holder itself handles both clicks and reads its position at click time, so one
        // listener serves whatever row the holder shows now.
        userViewHolder.holder.setOnClickListener(userViewHolder);
        userViewHolder.removeUser.setOnClickListener(userViewHolder);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_items, parent, false);
        return new AccountViewHolder(v);
    }


    /**
     * An inner class, so clicks can reach the adapter's users, userID, context and notify methods.
     */
    public class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView userImage, removeUser, isLoggedIn;
        public TextView name, userSwitch;
        public TextFields userData;
        public RelativeLayout holder;

        public AccountViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.user_name);
            removeUser = itemView.findViewById(R.id.remove_user);
            userImage = itemView.findViewById(R.id.user_image);
            userSwitch = itemView.findViewById(R.id.user_profile_switch);
            holder = itemView.findViewById(R.id.user_holder);
            isLoggedIn = itemView.findViewById(R.id.online_user);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.remove_user:
                    // The position is read at click time rather than bind time, so it follows
                    // earlier removals.
                    int position = getAdapterPosition();
                    TextFields user = users.get(position);
                    if (user.description != null && user.description.equals(userID)) {
                        AppUtils.makeToast(context, context.getString(R.string.cannot_delete), true).show();
                        break;
                    }
                    // Drops the saved cookie string on the removed object as well as removing it
                    // from the list.
                    user.url = null;
                    users.remove(user);
                    // Rebinds every row, which also refreshes the positions that later clicks
                    // read.
                    notifyDataSetChanged();
                    break;
                case R.id.user_holder:
                    int pos = getAdapterPosition();
                    TextFields clicked = users.get(pos);
                    String cookie;
                    // Tapping the signed-in account opens its profile page in NewPageActivity
                    // instead of switching.
                    if (clicked.description != null && clicked.description.equals(userID)) {
                        Intent intent = new Intent(context, NewPageActivity.class);
                        intent.putExtra("url", "https://m.facebook.com/profile.php");
                        context.startActivity(intent);
                    } else {
                        try {
                            NotificationService.cancelAlarm(context);
                            NotificationService.clearNotifications(context);
                            // The toast shows the first word of the name. "Ann Lee" has its space
                            // at 3, giving "Ann". A name with no space gives indexOf -1, so
                            // substring(0, -1) throws StringIndexOutOfBoundsException, a subclass
                            // of IndexOutOfBoundsException, and the generic toast is shown
                            // instead.
                            AppUtils.makeToast(context, context.getString(R.string.switching_to, userData.name.substring(0,userData.name.indexOf(" "))), true).show();
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                            AppUtils.makeToast(context, context.getString(R.string.switching_to_other), true).show();
                        }
                        AppUtils.clearSession();
                        AppUtils.clearCache();

                        // The chosen account's whole cookie string is saved under "cookie_key"
                        // before the CookieManager is touched. syncCookies overwrites it later.
                        cookie = userData.url;
                        PreferenceManager.getDefaultSharedPreferences(SimpleApplication.appContext).edit()
                                .putString("cookie_key", cookie)
                                .apply();
                        final CookieManager cookieManager = CookieManager.getInstance();
                        cookieManager.removeSessionCookie();
                        // A Handler made here uses the click thread's looper. The 200 ms delay
                        // lets removeSessionCookie take effect before new cookies are set.
                        new Handler().postDelayed(() -> syncCookies(cookieManager), 200);
                    }
                    break;
            }
        }

        public void syncCookies(CookieManager cookieManager) {
            try {
                String cookie;
                // "a=1; b=2" splits into "a=1" and " b=2", and each is set for the site's domain.
                // After each set, the merged cookie header is read back and saved, so the
                // preference ends up holding the header read after the last item. Any exception,
                // such as a null url, is logged and the login screen still opens.
                final String[] cookies = userData.url.split(";");
                for (String cookieItem : cookies) {
                    cookieManager.setCookie(".facebook.com", cookieItem);
                    cookie = cookieManager.getCookie("https://facebook.com");
                    PreferenceManager.getDefaultSharedPreferences(SimpleApplication.appContext).edit()
                            .putString("cookie_key", cookie)
                            .apply();
                }
                // Writes the new cookies to persistent storage before the login screen reads them.
                cookieManager.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
            new Handler().postDelayed(() -> openLogin(), 300);
        }

        public void openLogin() {
            try {
                // MainActivity.activity is a static reference. If it is null, requireNonNull
                // throws, the outer catch logs it and no screen is opened.
                MainActivity mainActivity = (MainActivity) MainActivity.activity;
                Objects.requireNonNull(mainActivity);
                try {
                    Intent loginIntent = new Intent(mainActivity, SimpleLogin.class);
                    // Starts the login screen in a new task and clears the existing one, removing
                    // MainActivity's stack, with no transition animation.
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mainActivity.startActivity(loginIntent);
                } catch (NullPointerException ignored) {
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


}
