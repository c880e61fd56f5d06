/*
 * Drives the settings pages of the quality tools through their Swing forms. A static dialog hook
 * answers the setup dialog that the page's browse button opens. One test types in a tool program,
 * presses Validate and reads the message next to the button, which shows whether the form accepts
 * that program's version output. Another test shows that a timeout that is not a number is refused
 * while the tool path is still applied.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.ui.ComboboxWithBrowseButton;
import com.jetbrains.php.tools.quality.messDetector.MessDetectorConfigurable;
import com.jetbrains.php.tools.quality.messDetector.MessDetectorConfiguration;
import com.jetbrains.php.tools.quality.messDetector.MessDetectorConfigurationManager;
import com.jetbrains.php.tools.quality.phpCSFixer.PhpCSFixerConfigurable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import static com.jetbrains.php.tools.quality.QualityToolTestProject.FIXER;
import static com.jetbrains.php.tools.quality.QualityToolTestProject.open;
import static org.junit.jupiter.api.Assertions.*;

class QualityToolConfigurableFormTest {
  @Test
  void theMessDetectorAndFixerSetupFormsAcceptTheirOwnToolAndRefuseAnotherByItsVersionOutput(@TempDir Path dir) throws Exception {
    Project project = open(dir);
    // Start of the message the form shows when it cannot read a version from the program's output.
    String cannot = "Cannot determine the version of the tool from its output: ";
    assertShown("OK, PHPMD 2.", validate(project, MessDetectorConfigurable.class, "/usr/bin/phpmd"));
    assertShown(cannot + "PHP_CodeSniffer version 3.", validate(project, MessDetectorConfigurable.class, "/usr/bin/phpcs"));
    // FIXER is the helper's program for PHP CS Fixer; its output names a version that the fixer
    // form accepts.
    assertShown("OK, PHP CS Fixer replacement 1.0.0", validate(project, PhpCSFixerConfigurable.class, FIXER));
    // Each form refuses another tool's program, and the message quotes the start of that program's
    // output.
    assertShown(cannot + "PHPMD 2.", validate(project, PhpCSFixerConfigurable.class, "/usr/bin/phpmd"));
  }

  private static void assertShown(String start, String shown) {
    // Only the start is compared, because the message goes on with the rest of the program's
    // output; the full text is the failure message.
    assertTrue(shown.startsWith(start), shown);
  }

  /**
   * Opens the setups from the tool's registered settings page, as its browse button does, gives the local setup the
   * program and answers what the form's check shows.
   */
  private static String validate(Project project, Class<? extends Configurable> page, String program) {
    // Carries the label text out of the hook's lambda.
    AtomicReference<String> shown = new AtomicReference<>();
    editSetups(project, page, setups -> {
      ((JTextField)find(setups, JTextField.class::isInstance)).setText(program);
      AbstractButton check = (AbstractButton)find(setups, c -> c instanceof AbstractButton && "Validate".equals(((AbstractButton)c).getText()));
      check.doClick();
      Container form = check.getParent();
      // The result is read from the label placed right after the Validate button in the same
      // container.
      shown.set(((JLabel)form.getComponent(Arrays.asList(form.getComponents()).indexOf(check) + 1)).getText());
      // Answers false, where the timeout test answers true to have its edits applied.
      return false;
    });
    return shown.get();
  }

  @Test
  void aTimeoutThatIsNoNumberIsReportedAndKeptWhileTheToolPathIsApplied(@TempDir Path dir) throws Exception {
    Project project = open(dir);
    // Saves the timeout before the dialog runs, to show later that it was kept.
    int timeout = MessDetectorConfigurationManager.getInstance(project).getLocalSettings().getTimeout();
    editSetups(project, MessDetectorConfigurable.class, setups -> {
      ((JTextField)find(setups, JTextField.class::isInstance)).setText("/usr/bin/phpmd");
      ((JTextField)find(setups, c -> c instanceof JTextField && !(c.getParent() instanceof TextFieldWithBrowseButton))).setText("soon");
      return true;
    });
    MessDetectorConfiguration local = MessDetectorConfigurationManager.getInstance(project).getLocalSettings();
    assertEquals("/usr/bin/phpmd", local.getToolPath());
    // "soon" is not a number, so the stored timeout keeps its old value while the path still
    // changes.
    assertEquals(timeout, local.getTimeout());
  }

  /**
   * Opens the setups from the tool's registered settings page, as its browse button does, with the user in the dialog.
   */
  private static void editSetups(Project project, Class<? extends Configurable> page, Predicate<JComponent> user) {
    // createComponent must run before reset, so that reset has a form to load the stored settings
    // into.
    Configurable configurable = Configurable.PROJECT_CONFIGURABLE.findExtension(page, project);
    Component component = configurable.createComponent();
    configurable.reset();
    // The hook must be set before the click, since the click opens the setup dialog and the hook
    // answers it.
    DialogWrapper.setUser(user);
    try {
      ((ComboboxWithBrowseButton)find(component, ComboboxWithBrowseButton.class::isInstance)).getButton().doClick();
    }
    finally {
      // Clearing the hook in finally keeps it from answering later dialogs even when the click
      // throws.
      DialogWrapper.setUser(null);
    }
  }

  /**
   * Depth-first search that returns the first component the predicate accepts, the start component
   * included, or null if none matches.
   */
  private static Component find(Component component, Predicate<Component> wanted) {
    if (wanted.test(component)) return component;
    if (component instanceof Container container) {
      for (Component child : container.getComponents()) {
        Component found = find(child, wanted);
        if (found != null) return found;
      }
    }
    return null;
  }
}
