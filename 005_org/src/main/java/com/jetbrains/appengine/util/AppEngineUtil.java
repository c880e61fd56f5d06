package com.jetbrains.appengine.util;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.appengine.facet.AppEngineFacet;
import com.jetbrains.python.psi.PyArgumentList;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

/**
 * App Engine helpers: where GQL is written in Python code, and where the App Engine SDK keeps what a project uses.
 */
public final class AppEngineUtil {
  private static final Set<String> GQL_CALLS = ContainerUtil.newHashSet("GqlQuery", "gql");

  private AppEngineUtil() {
  }

  /**
   * Whether the literal is the query of a call such as db.GqlQuery("…", …) or Model.gql("…", …): its first argument.
   */
  public static boolean isGql(@NotNull PyStringLiteralExpression literal) {
    if (!(literal.getParent() instanceof PyArgumentList) || !(literal.getParent().getParent() instanceof PyCallExpression)) return false;
    PyArgumentList arguments = (PyArgumentList)literal.getParent();
    PyCallExpression call = (PyCallExpression)arguments.getParent();
    PyReferenceExpression callee = call.getCallee();
    PyExpression[] values = arguments.getArguments();
    return callee != null && GQL_CALLS.contains(callee.getName()) && values.length > 0 && values[0] == literal;
  }

  /**
   * The bin folder of the Django that the SDK bundles (lib/django/django/bin), or null where it has none.
   */
  @Nullable
  public static VirtualFile getDjangoBinFolder(@Nullable String sdkFolder) {
    if (sdkFolder == null) return null;
    Path bin = Path.of(sdkFolder, "lib", "django", "django", "bin");
    return Files.isDirectory(bin) ? new VirtualFile(bin) : null;
  }

  /**
   * Points the module's App Engine facet at the SDK and the application root. The SDK's code is no library of the
   * module, so the root model is left as it is.
   */
  public static void initAppEngineModuleLibrary(@NotNull Module module, ModifiableRootModel model, String sdkFolder, String projectRoot) {
    AppEngineFacet facet = AppEngineFacet.getInstance(module);
    if (facet == null) return;
    facet.getConfiguration().setSdkFolder(sdkFolder);
    facet.getConfiguration().setProjectRoot(projectRoot);
  }
}
