/*
 * Backs a combo box with a browse button for picking a quality tool configuration, filled from the
 * configuration manager's settings. It also adds remote interpreters that have no configuration
 * yet. reset() rebuilds the list through getItems and setModel, then rewires the browse button so
 * it opens a configurable list; after editing, editConfigurableList calls reset again with the id
 * to select. Combo selections and every reset notify change listeners through one event
 * dispatcher. Subclasses supply the configurable list and the configuration manager.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.CollectionComboBoxModel;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.ComboboxWithBrowseButton;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.util.EventDispatcher;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.config.interpreters.PhpInterpretersManagerImpl;
import com.jetbrains.php.run.remote.PhpRemoteInterpreterManager;
import com.jetbrains.php.ui.PhpUiUtil;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JList;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class QualityToolConfigurationComboBox<C extends QualityToolConfiguration> extends ComboboxWithBrowseButton {
  /**
   * The entry that stands for the project interpreter; setModel compares the chosen item to it by
   * identity, so this single instance must be reused rather than recreated.
   */
  private final QualityToolConfigurationItem myDefaultConfigurationItem = new QualityToolConfigurationItem("DEFAULT_INTERPRETER",
                                                                                                           "By default project interpreter");
  protected final Project myProject;
  /**
   * Remembers the listener last attached to the browse button so reset can detach it first;
   * otherwise each reset would stack another handler and one click would open the editor several
   * times.
   */
  private ActionListener myButtonActionListener = null;
  private final EventDispatcher<ChangeListener> myEventDispatcher = EventDispatcher.create(ChangeListener.class);

  public QualityToolConfigurationComboBox(@Nullable Project project) {
    super(new ComboBox());
    myProject = project;
    // Only QualityToolConfigurationItem values append text, so any other value renders as an empty
    // cell.
    getComboBox().setRenderer(new ColoredListCellRenderer() {
      @Override
      protected void customizeCellRenderer(@NotNull JList list,
                                           Object value,
                                           int index,
                                           boolean selected,
                                           boolean hasFocus) {
        if (value instanceof QualityToolConfigurationItem) {
          ((QualityToolConfigurationItem)value).render(this);
        }
      }
    });
    // Selection actions on the inner combo are forwarded to registered listeners as ChangeEvents
    // whose source is this component.
    getComboBox().addActionListener(e -> fireChanged());

    // Fixes the width at 200 pixels while keeping the height the default layout computed.
    setPreferredSize(new Dimension(200, getPreferredSize().height));
  }

  public void addChangeListener(ChangeListener listener) {
    // The listener is tied to this component as parent disposable, so it is dropped when the
    // component is disposed.
    myEventDispatcher.addListener(listener, this);
  }

  private void fireChanged() {
    myEventDispatcher.getMulticaster().stateChanged(new ChangeEvent(this));
  }

  @Nullable
  public String getSelectedItemId() {
    QualityToolConfigurationItem selectedItem = getSelectedItem();
    return selectedItem == null ? null : selectedItem.getId();
  }

  @Nullable
  public QualityToolConfigurationItem getSelectedItem() {
    // Null when nothing is selected or the selected value is not an item.
    return ObjectUtils.tryCast(getComboBox().getSelectedItem(), QualityToolConfigurationItem.class);
  }

  public void reset(@NotNull final Project project) {
    // Rebuilds the list while keeping whatever id is selected now.
    reset(project, getSelectedItemId());
  }

  public void reset(@NotNull final Project project, @Nullable String selectedItemId) {
    List<C> configurations = getItems();
    // Sorts in place, which sets the order of the entries that follow the selected and default
    // ones.
    Collections.sort(configurations);
    setModel(configurations, selectedItemId);

    // Detaches the handler from the previous reset before the new one is attached.
    if (myButtonActionListener != null) {
      getButton().removeActionListener(myButtonActionListener);
    }

    myButtonActionListener = createBrowserAction(project);

    getButton().addActionListener(myButtonActionListener);
    // Fires even when the selected id did not change, because the model itself was replaced.
    fireChanged();
  }

  @NotNull
  protected ActionListener createBrowserAction(@NotNull final Project project) {
    return e -> {
      // The selection is read at click time, so the editor opens on whatever is selected then, not
      // at the last reset.
      final QualityToolConfigurationItem selectedItem = getSelectedItem();
      editConfigurableList(getQualityToolConfigurableList(project, selectedItem == null ? null : selectedItem.getName()), selectedItem);
    };
  }

  protected abstract QualityToolConfigurableList<C> getQualityToolConfigurableList(@NotNull Project project, @Nullable String name);

  public void setModel(@NotNull List<C> items, @Nullable String selectedItemId) {
    final LinkedList<QualityToolConfigurationItem> myItems = new LinkedList<>();
    // With no id, the local default's presentable name is used in its place; if that matches no
    // configuration id below, getSelectedItem falls back to the local default item.
    if (selectedItemId == null) selectedItemId = getDefaultItem().getPresentableName(myProject);
    final QualityToolConfigurationItem selected = getSelectedItem(items, selectedItemId);

    // Order is the selected entry, then the default-interpreter entry unless it is the selection,
    // then every configuration whose id differs; e.g. ids A, B, C with B chosen gives B, default,
    // A, C.
    myItems.addFirst(selected);
    if (selected != myDefaultConfigurationItem) myItems.add(myDefaultConfigurationItem);
    for (C item : items) {
      if (!item.getId().equals(selectedItemId)) {
        myItems.add(new QualityToolConfigurationItem(item.getId(), item.getPresentableName(myProject)));
      }
    }
    // The model gets the selected entry as its initial selection, and the combo is told the same.
    getComboBox().setModel(new CollectionComboBoxModel(myItems, selected));
    getComboBox().setSelectedItem(selected);
  }

  @NotNull
  private QualityToolConfigurationItem getSelectedItem(@NotNull List<C> configurations, @Nullable String selectedId) {
    // The default-interpreter id wins before any configuration is searched.
    if (QualityToolProjectConfiguration.isByDefaultInterpreter(selectedId)) {
      return myDefaultConfigurationItem;
    }
    if (selectedId != null) {
      for (C configuration : configurations) {
        if (selectedId.equals(configuration.getId())) {
          return new QualityToolConfigurationItem(configuration.getId(), configuration.getPresentableName(myProject));
        }
      }
    }
    // Reached when the id is null or matches no configuration: the manager's local settings are
    // used.
    final C defaultItem = getDefaultItem();
    return new QualityToolConfigurationItem(defaultItem.getId(), defaultItem.getPresentableName(myProject));
  }

  protected void editConfigurableList(QualityToolConfigurableList configurableList,
                                      @Nullable final QualityToolConfigurationItem item) {
    // On a true result, a selected default-interpreter entry is kept; otherwise the list's last
    // selected id is taken. On false, the box is rebuilt with its current selection.
    if (PhpUiUtil.editConfigurable(myProject, configurableList)) {
      String newSelectedId;
      String oldSelectedId = item == null ? null : item.getId();
      if (QualityToolProjectConfiguration.isByDefaultInterpreter(oldSelectedId)) {
        newSelectedId = oldSelectedId;
      }
      else {
        newSelectedId = configurableList.getLastSelectedItemId();
      }
      reset(myProject, newSelectedId);
    }
    else {
      reset(myProject);
    }
  }

  @SuppressWarnings("ConstantConditions")
  @NotNull
  protected List<C> getItems() {
    final List<C> settings = getConfigurationManager(myProject).getAllSettings();
    // For each remote interpreter with no configuration whose interpreter id matches, a
    // configuration is added if the remote manager exists and can run background tools for it.
    ContainerUtil.filter(PhpInterpretersManagerImpl.getInstance(myProject).getInterpreters(), PhpInterpreter::isRemote).
      forEach(remoteInterpreter -> {
        if (!ContainerUtil.exists(settings, configuration -> StringUtil.equals(configuration.getInterpreterId(), remoteInterpreter.getId()))) {
          PhpRemoteInterpreterManager remoteManager = PhpRemoteInterpreterManager.getInstance();
          if (remoteManager != null &&
              remoteManager.canRunBackgroundTool(myProject, remoteInterpreter.getPhpSdkAdditionalData())) {
            // Created with onTheFly true, so the manager does not store it; it lives only in the
            // returned list.
            settings.add(getConfigurationManager(myProject).getOrCreateConfigurationByInterpreter(remoteInterpreter, true));
          }
        }
      });
    return settings;
  }

  protected C getDefaultItem() {
    return getConfigurationManager(myProject).getLocalSettings();
  }

  protected abstract QualityToolConfigurationManager<C> getConfigurationManager(@NotNull final Project project);

  /**
   * Display entry for the combo: the id is what selection and matching use, the name is the text
   * the renderer draws.
   */
  protected static class QualityToolConfigurationItem {
    private final String myId;
    private final String myName;
    private final SimpleTextAttributes myAttributes;

    protected QualityToolConfigurationItem(@NotNull final String id, @NotNull final String name, @NotNull final SimpleTextAttributes attributes) {
      myId = id;
      myName = name;
      myAttributes = attributes;
    }

    protected QualityToolConfigurationItem(@NotNull final String id, @NotNull final String name) {
      this(id, name, SimpleTextAttributes.REGULAR_ATTRIBUTES);
    }

    @NotNull
    public String getId() {
      return myId;
    }

    @NotNull
    public String getName() {
      return myName;
    }

    public void render(@NotNull SimpleColoredComponent wrapper) {
      wrapper.append(myName, myAttributes);
    }
  }
}
