/*
 * Lists the SSH configurations visible at one visibility in a combo box and tracks the choice by
 * its presentable id. reload rebuilds the items from the manager, and a listener registered on the
 * manager calls it again when configurations change. The getters look the chosen id up again in
 * the same visible data, so the visibility last passed to reload decides what counts as found. A
 * data listener, when set, runs on every combo action.
 */
package com.intellij.ssh.ui.unified;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.remote.PresentableId;
import com.intellij.ssh.config.unified.SshConfig;
import com.intellij.ssh.config.unified.SshConfigManager;
import com.intellij.ssh.ui.unified.SshConfigConfigurable.Visibility;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

/**
 * Chooses an SSH configuration among those seen at a visibility. A chosen id that matches none stays chosen by its
 * name, so the form can tell that it is missing.
 */
public class SshConfigComboBox extends JPanel {
  private final SshConfigManager myManager;
  private final JComboBox<PresentableId> myComboBox = new JComboBox<>();
  /**
   * Changed by each two-argument reload; the no-argument reload and the getters reuse it.
   */
  private Visibility myVisibility;
  private @Nullable Runnable myDataListener;

  public SshConfigComboBox(@Nullable Project project, Disposable parentDisposable, Visibility visibility) {
    super(new BorderLayout());
    myManager = SshConfigManager.getInstance(project);
    myVisibility = visibility;
    add(myComboBox, BorderLayout.CENTER);
    myComboBox.addActionListener(e -> {
      if (myDataListener != null) myDataListener.run();
    });
    // Each change in the manager rebuilds the list while keeping the current choice.
    myManager.addListener(this::reload);
    reload(null, visibility);
  }

  public JComboBox<PresentableId> getComboBox() {
    return myComboBox;
  }

  public void setDataListener(Runnable listener) {
    myDataListener = listener;
  }

  /**
   * Reloads the configurations, keeping the chosen one.
   */
  public void reload() {
    reload((PresentableId)myComboBox.getSelectedItem(), myVisibility);
  }

  public void reload(@Nullable PresentableId selected, Visibility visibility) {
    myVisibility = visibility;
    myComboBox.removeAllItems();
    for (SshUiData data : myManager.getVisibleData(visibility)) {
      myComboBox.addItem(data.getConfig().createPresentableId());
    }
    SshUiData found = SshConfigManager.findData(myManager.getVisibleData(visibility), selected);
    if (found != null) {
      myComboBox.setSelectedItem(found.getConfig().createPresentableId());
    }
    else if (selected != null) {
      myComboBox.addItem(selected);
      myComboBox.setSelectedItem(selected);
    }
    else {
      // Needed because adding the first item to an emptied combo box selects it; without this, an
      // empty choice would silently become the first configuration.
      myComboBox.setSelectedIndex(-1);
    }
  }

  public @Nullable Pair<@Nullable SshUiData, PresentableId> getSelectedUiDataAndPresentableId() {
    PresentableId selected = (PresentableId)myComboBox.getSelectedItem();
    if (selected == null) return null;
    // The first element is null when the choice is the kept missing entry; the pair itself is null
    // only when nothing is chosen.
    return new Pair<>(SshConfigManager.findData(myManager.getVisibleData(myVisibility), selected), selected);
  }

  public @Nullable Pair<@Nullable SshUiData, String> getSelectedUiDataAndName() {
    Pair<SshUiData, PresentableId> selected = getSelectedUiDataAndPresentableId();
    return selected == null ? null : new Pair<>(selected.first, selected.second.getName());
  }

  public @Nullable SshConfig getSelectedSshConfig() {
    Pair<SshUiData, PresentableId> selected = getSelectedUiDataAndPresentableId();
    // Null both when nothing is chosen and when the choice matches no visible configuration.
    return selected == null || selected.first == null ? null : selected.first.getConfig();
  }
}
