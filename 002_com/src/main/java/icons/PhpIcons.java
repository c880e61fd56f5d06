/*
 * Declares icons as static constants, each loaded once through IconManager when the class is
 * initialized. The two load overloads differ only in whose resources the path is resolved against.
 * The one-argument form uses this class, so the /icons paths resolve among the plugin's own
 * resources. The two-argument form takes an owner class, and the deprecated Constant and Include
 * constants pass AllIcons so that they point at platform icons.
 */
package icons;

import com.intellij.icons.AllIcons;
import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

/**
 * Final and made up only of static members, so its icons are reached as PhpIcons.Name.
 */
public final class PhpIcons {
	@NotNull
	public static final Icon Add_to_skip_list2 = load("/icons/Add_to_skip_list2.svg");
	@NotNull
	public static final Icon Composer = load("/icons/composer.svg");
	@NotNull
	public static final Icon Constructor = load("/icons/constructor.svg");
	@NotNull
	public static final Icon Debug_listen_off = load("/icons/debug_listen_off.svg");
	@NotNull
	public static final Icon Debug_listen_on = load("/icons/debug_listen_on.svg");
	@NotNull
	public static final Icon Debug_show_addresses = load("/icons/debug_show_addresses.svg");
	@NotNull
	public static final Icon LocalHHVM_interpreter = load("/icons/localHHVM_interpreter.svg");
	@NotNull
	public static final Icon LocalPHP_interpreter = load("/icons/localPHP_interpreter.svg");
	@NotNull
	public static final Icon Metadata = load("/icons/metadata.svg");
	@NotNull
	public static final Icon Php_function = load("/icons/php-function.svg");
	@NotNull
	public static final Icon Php_icon = load("/icons/php-icon.svg");
	@NotNull
	public static final Icon Php_local = load("/icons/php-local.svg");
	@NotNull
	public static final Icon Php_remote = load("/icons/php-remote.svg");
	@NotNull
	public static final Icon PhpProject = load("/icons/phpProject.svg");
	@NotNull
	public static final Icon PhpRuntime = load("/icons/phpRuntime.svg");
	@NotNull
	public static final Icon Phpunit = load("/icons/phpunit.svg");
	@NotNull
	public static final Icon Profiler_file_type = load("/icons/profiler_file_type.svg");
	@NotNull
	public static final Icon Run_http_request = load("/icons/run_http_request.svg");
	@NotNull
	public static final Icon Run_remote_debug = load("/icons/run_remote_debug.svg");
	@NotNull
	public static final Icon Run_web_app = load("/icons/run_web_app.svg");
	@NotNull
	public static final Icon Show_empty_superglobals = load("/icons/show_empty_superglobals.svg");
	@NotNull
	public static final Icon SmartyFileIcon = load("/icons/smartyFileIcon.svg");
	@NotNull
	public static final Icon Trait = load("/icons/trait.svg");
	@NotNull
	public static final Icon Xdebug_logo = load("/icons/xdebug_logo.svg");

	/**
	 * Constant and Include are marked deprecated and scheduled for removal. They reuse platform
	 * icons from AllIcons rather than files under /icons.
	 */
	@Deprecated
	@ApiStatus.ScheduledForRemoval(inVersion = "2020.1")
	@NotNull
	public static final Icon Constant = load("/nodes/constant.svg", AllIcons.class);

	@Deprecated
	@ApiStatus.ScheduledForRemoval(inVersion = "2020.1")
	@NotNull
	public static final Icon Include = load("/fileTypes/addAny.svg", AllIcons.class);


	/**
	 * Resolves the path against PhpIcons, which is why each path above starts with /icons/.
	 */
	@NotNull
	private static Icon load(@NotNull String path) {
		final Icon icon = IconManager.getInstance().getIcon(path, PhpIcons.class);
		return icon;
	}

	/**
	 * The owner class decides which class's resources are searched; AllIcons lets the /nodes and
	 * /fileTypes paths resolve among the platform icons.
	 */
	@NotNull
	private static Icon load(@NotNull String path, @NotNull Class<?> owner) {
		final Icon icon = IconManager.getInstance().getIcon(path, owner);
		return icon;
	}
}
