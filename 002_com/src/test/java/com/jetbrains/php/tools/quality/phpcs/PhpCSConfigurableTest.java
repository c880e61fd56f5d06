/*
 * Opens the PHPCS project settings page registered as a project configurable and reads the setup
 * names through the combo box's renderer. It then picks the second setup, ticks the inspection
 * checkbox and applies. Afterwards it checks four things: the chosen id is stored, that setup
 * resolves to the same object as the local settings, the inspection is on in the current profile,
 * and the page no longer reports changes. find locates controls by walking the component tree
 * depth first.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.ui.ComboboxWithBrowseButton;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

import static com.jetbrains.php.tools.quality.QualityToolTestProject.open;
import static org.junit.jupiter.api.Assertions.*;

class PhpCSConfigurableTest {
  @Test
  void theProjectsPageOffersTheLocalSetupFirstAndAppliesTheChosenSetupAndTheInspectionsState(@TempDir Path dir) throws Exception {
    Project project = open(dir);
    Configurable configurable = Configurable.PROJECT_CONFIGURABLE.findExtension(PhpCSConfigurable.class, project);
    Container page = (Container)configurable.createComponent();
    // reset fills the new page from the stored settings before anything on it is read.
    configurable.reset();
    JComboBox<Object> setups = find(page, ComboboxWithBrowseButton.class).getComboBox();
    List<String> names = new ArrayList<>();
    for (int i = 0; i < setups.getItemCount(); i++) {
      // The items are setup objects, so their shown names come from the renderer's JLabel; a
      // throwaway JList serves as its list.
      names.add(((JLabel)setups.getRenderer().getListCellRendererComponent(new JList<>(), setups.getItemAt(i), i, false, false)).getText());
    }
    assertEquals(List.of("Local", "By default project interpreter"), names);
    setups.setSelectedIndex(1);
    // find answers the first JCheckBox in depth-first order, which here is the inspection's
    // checkbox.
    find(page, JCheckBox.class).setSelected(true);
    assertTrue(configurable.isModified());
    configurable.apply();

    PhpCSProjectConfiguration configuration = PhpCSProjectConfiguration.getInstance(project);
    assertEquals("DEFAULT_INTERPRETER", configuration.getSelectedConfigurationId());
    // assertSame requires the interpreter setup to resolve to the very object held as local
    // settings, not to an equal copy.
    assertSame(PhpCSConfigurationManager.getInstance(project).getLocalSettings(), configuration.findSelectedConfiguration(project));
    assertTrue(InspectionProjectProfileManager.getInstance(project).getCurrentProfile()
                 .isToolEnabled(HighlightDisplayKey.find("PhpCSValidationInspection"), null));
    // After apply, the page and the stored state agree, so isModified turns false again.
    assertFalse(configurable.isModified());
  }

  /**
   * Checks the component itself before its children, then searches each child subtree in order and
   * answers the first match. It answers null when nothing in the tree matches.
   */
  private static <T> T find(Component component, Class<T> type) {
    if (type.isInstance(component)) return type.cast(component);
    if (component instanceof Container container) {
      for (Component child : container.getComponents()) {
        T found = find(child, type);
        if (found != null) return found;
      }
    }
    return null;
  }
}
