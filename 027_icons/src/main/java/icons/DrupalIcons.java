/*
 * Loads three SVG icons once, when the class initializes, through the platform IconManager and
 * exposes them as shared constants.
 */
package icons;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class DrupalIcons {
    @NotNull
    private static Icon load(@NotNull String path) {
        // Passing DrupalIcons.class tells IconManager which class's loader should find the
        // resource paths given below.
        Icon icon = IconManager.getInstance().getIcon(path, DrupalIcons.class);

        return icon;
    }

    @NotNull
    public static final Icon Drupal = load("/icons/drupal.svg");
    @NotNull
    public static final Icon ImplementedHook = load("/icons/implementedHook.svg");
    @NotNull
    public static final Icon ImplementingHook = load("/icons/implementingHook.svg");
}
