package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsarix.simple.app.pro.R;

/**
 * The accounts sheet as a dialog fragment (menu item main_accounts): the same list and buttons as
 * the toolbar avatar's sheet, handled by the hosting DrawerActivity; the list is saved on dismiss.
 */
public class AccountsDialogFragment extends DialogFragment {

    public AccountListAdapter accountAdapter;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        DrawerActivity host = (DrawerActivity) requireActivity();
        accountAdapter = new AccountListAdapter(host, Prefs.getUsers(), PermissionUtils.getUserId());
        host.accountAdapter = accountAdapter;
        @SuppressLint("InflateParams") View menuView = host.getLayoutInflater().inflate(R.layout.custom_bottomsheet, null);
        RecyclerView recyclerView = menuView.findViewById(R.id.recycler_users);
        recyclerView.setLayoutManager(new LinearLayoutManager(host));
        recyclerView.setAdapter(accountAdapter);
        menuView.findViewById(R.id.policy_button).setOnClickListener(host::onPrivacyPolicyClick);
        menuView.findViewById(R.id.terms_button).setOnClickListener(host::onTermsClick);
        LinearLayout addItem = menuView.findViewById(R.id.user_add);
        addItem.setOnClickListener(v -> {
            host.onSwitchAccountClick(host, addItem, v);
            dismiss();
        });
        LinearLayout settingsItem = menuView.findViewById(R.id.face_settings);
        settingsItem.setOnClickListener(v -> {
            host.onSettingsItemClick(settingsItem, v);
            dismiss();
        });
        ImageView brand = menuView.findViewById(R.id.brand);
        brand.setOnClickListener(v -> {
            host.onDeveloperPageClick(brand, v);
            dismiss();
        });
        return new AlertDialog.Builder(host).setView(menuView).create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        Prefs.saveAccounts(accountAdapter.users);
    }
}
