/*
 * Opens a project on a temporary directory holding one small PHP file and climbs the PSI tree from
 * a token inside a closure up to the file. For each ancestor the breadcrumbs provider accepts, it
 * collects the breadcrumb text and the tooltip. Before that, it checks the PHP plugin's
 * registrations: the count returned by createRegisteredClasses, and that no project or application
 * service key is registered twice. The provider is fetched through the breadcrumbs extension
 * point, so the lookup fails unless it is registered there.
 */
package com.jetbrains.php.lang.psi;

import com.intellij.ide.plugins.PluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.ui.breadcrumbs.BreadcrumbsProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class PhpBreadcrumbsInfoProviderTest {
  @Test
  void aPhpFileOpenedInTheHostGetsTheTrailOfNamespaceClassMethodAndClosure(@TempDir Path dir) throws Exception {
    assertEquals(154, PluginManagerCore.getPlugin("com.jetbrains.php").createRegisteredClasses());
    List<String> services = PluginManagerCore.getPlugin("com.jetbrains.php").getRegistrations().stream()
      .filter(registration -> registration.isService("project") || registration.isService("application")).map(PluginDescriptor.Registration::serviceKey).toList();
    // A set built from the keys has the same size as the list only when no service key occurs
    // twice.
    assertEquals(new HashSet<>(services).size(), services.size());
    BreadcrumbsProvider provider = ExtensionPointName.<BreadcrumbsProvider>create("com.intellij.breadcrumbsInfoProvider")
      .findExtensionOrFail(PhpBreadcrumbsInfoProvider.class);

    String text = """
      <?php
      namespace Shop;
      interface Cart {}
      class Basket implements Cart {
          public function total() { return array_sum(array_map(function ($item) { return $item->price; }, $this->items)); }
      }
      """;
    Files.writeString(dir.resolve("basket.php"), text);
    Project project = ProjectManager.getInstance().openProject(dir);
    PsiFile file = PsiManager.getInstance(project).findFile(project.getBaseDir().findChild("basket.php"));
    List<String> trail = new ArrayList<>();
    List<String> tooltips = new ArrayList<>();
    // The walk starts at the leaf inside the closure and visits the closure, method, class and
    // namespace, innermost first; inserting each at index 0 reverses that, so the trail reads
    // outermost first.
    for (PsiElement e = file.findElementAt(text.indexOf("price")); e != null; e = e.getParent()) {
      if (provider.acceptElement(e)) {
        trail.add(0, provider.getElementInfo(e));
        tooltips.add(0, provider.getElementTooltip(e));
      }
    }
    assertEquals(List.of("\\Shop", "Basket", "total()", "ƛ()"), trail);
    // After the reversal index 1 holds the entry for Basket, so its tooltip names a class.
    assertEquals("Class", tooltips.get(1));
    // findElementAt gives the leaf token of the first "Cart", which is the interface's name; its
    // parent is the interface declaration whose tooltip is checked.
    PsiElement cart = file.findElementAt(text.indexOf("Cart")).getParent();
    assertEquals("Interface", provider.getElementTooltip(cart));
  }
}
