/*
 * Builds a small Swing panel holding a hyperlink that opens a chosen settings page, and optionally
 * lets the caller adjust that page. On a click, the listener reads the focused data context
 * asynchronously. If a settings dialog is open there, it selects the matching configurable and
 * runs the consumer once selection is done. Otherwise it builds a configurable for the focused
 * project, runs the consumer on it, and then opens it in its own editor dialog. If the context has
 * neither a settings dialog nor a project, the click does nothing.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ex.Settings;
import com.intellij.openapi.project.Project;
import com.intellij.ui.HyperlinkLabel;
import com.intellij.util.ui.JBUI;
import com.jetbrains.php.ui.PhpUiUtil;

import java.awt.BorderLayout;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpInspectionsUtil {
  public static <T extends Configurable> JPanel createPanelWithSettingsLink(@NotNull String linkText,
                                                                           @NotNull Class<T> configurableClass,
                                                                           @NotNull Function<Project, T> configurableConstructor) {
    // Delegates with a null consumer, so the page is opened without any extra setup.
    return createPanelWithSettingsLink(linkText, configurableClass, configurableConstructor, null);
  }
  
  public static <T extends Configurable> JPanel createPanelWithSettingsLink(@NotNull String linkText,
                                                                           @NotNull Class<T> configurableClass,
                                                                           @NotNull Function<Project, T> configurableConstructor,
                                                                           @Nullable Consumer<T> consumer) {
    HyperlinkLabel settingsLink = new HyperlinkLabel(linkText);
    settingsLink.addHyperlinkListener(new HyperlinkListener() {
      @Override
      public void hyperlinkUpdate(HyperlinkEvent e) {
        // The context comes from whatever component holds focus at click time, not from the panel
        // itself, and the lambda runs only when the async lookup succeeds.
        DataManager.getInstance().getDataContextFromFocusAsync().onSuccess(dataContext -> {
          Settings settings = Settings.KEY.getData(dataContext);
          if (settings != null) {
            T configurable = settings.find(configurableClass);
            // The consumer waits for the selection to finish, so it acts on the page that is
            // actually shown in the open dialog.
            settings.select(configurable).doWhenDone(() -> {
              if (consumer != null) {
                consumer.accept(configurable);
              }
            });
          } else {
            Project project = dataContext.getData(CommonDataKeys.PROJECT);
            if (project != null) {
              // The consumer runs before editConfigurable, so the new page is already adjusted
              // when its dialog appears.
              T configurable = configurableConstructor.apply(project);
              if (consumer != null) {
                consumer.accept(configurable);
              }
              PhpUiUtil.editConfigurable(project, configurable);
            }
          }
        });
      }
    });
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    // Placing the link at NORTH of a BorderLayout keeps it at the top at its preferred height,
    // with a 5-unit empty gap above it.
    panel.setBorder(JBUI.Borders.emptyTop(5));
    panel.add(settingsLink, BorderLayout.NORTH);
    
    return panel;
  }
}
