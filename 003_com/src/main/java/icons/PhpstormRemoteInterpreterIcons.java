/*
 * Holds two interpreter icons as constants, each loaded once when the class initializes, by the
 * shared load helper through the platform IconManager.
 */
package icons;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class PhpstormRemoteInterpreterIcons {
    @NotNull
    public static final Icon RemoteHHVM_interpreter = PhpstormRemoteInterpreterIcons.load("/icons/remoteHHVM_interpreter.svg");
    @NotNull
    public static final Icon RemotePHP_interpreter = PhpstormRemoteInterpreterIcons.load("/icons/remotePHP_interpreter.svg");

    private static @NotNull Icon load(@NotNull String path) {
        // Passing this class lets IconManager find the SVG through its class loader.
        Icon icon = IconManager.getInstance().getIcon(path, PhpstormRemoteInterpreterIcons.class);
        return icon;
    }
}
