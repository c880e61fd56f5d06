/*
 * Exposes one shared icon, loaded once at class initialization from an SVG resource through
 * IntelliJ's IconManager.
 */
package icons;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class CodeceptionIcons {
    public static final @NotNull Icon Codeception = load("/icons/codeception.svg");

    private static @NotNull Icon load(@NotNull String path) {
        // The path is looked up relative to this class's resources.
        Icon icon = IconManager.getInstance().getIcon(path, CodeceptionIcons.class);
        return icon;
    }
}
