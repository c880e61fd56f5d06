/*
 * Holds Blade icons as shared constants, each loaded once from an SVG resource path when the class
 * initializes.
 */
package icons;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class BladeIcons {

    @NotNull
    private static Icon load(@NotNull String resource) {
        // Passing BladeIcons.class lets IconManager resolve the path through this class's class
        // loader.
        return IconManager.getInstance().getIcon(resource, BladeIcons.class);
    }

    public static final @NotNull Icon Blade = load("/icons/blade.svg");
    public static final @NotNull Icon Directive = load("/icons/directive.svg");
    public static final @NotNull Icon Section = load("/icons/section.svg");
}
