package app;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowShortcutManager;

/**
 * The host's ShortcutManager answering as a device's: getDynamicShortcuts gives a list that the
 * caller may change, where Robolectric's own gives an immutable one. Registered for the tests and
 * the start in robolectric.properties.
 */
@Implements(ShortcutManager.class)
public class DeviceShortcutManager extends ShadowShortcutManager {

    @Implementation
    @Override
    protected List<ShortcutInfo> getDynamicShortcuts() {
        return new ArrayList<>(super.getDynamicShortcuts());
    }
}
