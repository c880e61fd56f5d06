/*
 * createComponent builds one form for each setup that yields one. It keeps three index-aligned
 * lists (setups, forms, names) and a card panel keyed by name, and selecting a name in the list
 * flips to that card. isModified, apply and reset fan out to every form. Apply then hands the
 * setups to the manager and records the id of the selected one, found by the same index.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The settings page of all setups of a quality tool: their list, and the form of the selected one (the tool's own form
 * for the local setup, its provider's for the others). Applying it stores the setups and the last one selected.
 */
public class QualityToolConfigurableList<C extends QualityToolConfiguration> implements Configurable {
  private final Project myProject;
  private final QualityToolConfigurationManager<C> myManager;
  private final Function<C, QualityToolConfigurableForm<C>> myLocalForm;
  @Nullable private final String myInitialName;
  /**
   * Index-aligned with myForms and with the entries of myList; a setup whose form is null is kept
   * in none of them.
   */
  private final List<C> myConfigurations = new ArrayList<>();
  private final List<Configurable> myForms = new ArrayList<>();
  private JList<String> myList;
  @Nullable private String myLastSelectedItemId;

  public QualityToolConfigurableList(@NotNull Project project,
                                     @NotNull QualityToolConfigurationManager<C> manager,
                                     @NotNull Function<C, QualityToolConfigurableForm<C>> localForm,
                                     @Nullable String initialName) {
    myProject = project;
    myManager = manager;
    myLocalForm = localForm;
    myInitialName = initialName;
  }

  @Override
  public String getDisplayName() {
    return myManager.getQualityToolName();
  }

  @Override
  public JComponent createComponent() {
    CardLayout cards = new CardLayout();
    JPanel forms = new JPanel(cards);
    List<String> names = new ArrayList<>();
    // With no provider registered, every setup, remote or not, gets the local form.
    QualityToolConfigurationProvider<C> provider = myManager.myApplicationManager.getConfigurationProvider();
    for (C configuration : myManager.getAllSettings()) {
      Configurable form = configuration.isLocal() || provider == null ? myLocalForm.apply(configuration)
                                                                       : provider.createConfigurationForm(myProject, configuration);
      if (form == null) continue;
      String name = configuration.getPresentableName(myProject);
      myConfigurations.add(configuration);
      myForms.add(form);
      names.add(name);
      // The card is keyed by the presentable name, the same string the list shows, so the
      // selection listener can find it by that name.
      forms.add(form.createComponent(), name);
    }
    myList = new JList<>(names.toArray(new String[0]));
    myList.addListSelectionListener(e -> {
      if (myList.getSelectedValue() != null) cards.show(forms, myList.getSelectedValue());
    });
    // Selects the named setup when it is on the list, else the first; the selection listener then
    // shows its card.
    myList.setSelectedValue(myInitialName != null && names.contains(myInitialName) ? myInitialName : names.get(0), true);
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JScrollPane(myList), BorderLayout.WEST);
    panel.add(forms, BorderLayout.CENTER);
    return panel;
  }

  @Override
  public boolean isModified() {
    return myForms.stream().anyMatch(Configurable::isModified);
  }

  @Override
  public void apply() {
    // Forms apply before the setups are stored, so the manager receives them with the edits. The
    // list's selected index maps into myConfigurations because both were filled in the same order.
    myForms.forEach(Configurable::apply);
    myManager.setSettings(myConfigurations);
    int selected = myList.getSelectedIndex();
    myLastSelectedItemId = selected < 0 ? null : myConfigurations.get(selected).getId();
  }

  @Override
  public void reset() {
    myForms.forEach(Configurable::reset);
  }

  /**
   * The id of the setup selected when the page was applied.
   */
  @Nullable
  public String getLastSelectedItemId() {
    return myLastSelectedItemId;
  }
}
