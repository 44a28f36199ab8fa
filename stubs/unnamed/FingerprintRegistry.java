// Stand-in for Reprint's ReprintInternal (com.github.ajalt.reprint, not served): keeps the one
// module whose hardware is present; with no sensor, module stays null.
package unnamed;

import android.content.Context;

public enum FingerprintRegistry {
    INSTANCE;

    public Context context;
    public FingerprintModule module;

    public void registerModule(FingerprintModule module) {
        if (module == null || (this.module != null && this.module.isHardwarePresent())) {
            return;
        }
        if (module.isHardwarePresent()) {
            this.module = module;
        }
    }

    public boolean isHardwarePresent() {
        return module != null && module.isHardwarePresent();
    }
}
