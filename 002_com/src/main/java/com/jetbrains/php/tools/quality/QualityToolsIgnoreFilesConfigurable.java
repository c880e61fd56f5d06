/*
 * Edits the list of file paths a quality tool leaves out, through a Swing list with a Remove
 * button. The page works on its own copy of the paths in a list model. reset fills that copy from
 * the black list, and the button removes rows from the copy only. isModified compares the copy
 * with the stored paths, and apply writes the copy back. The black list does not change until
 * apply runs.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.openapi.options.Configurable;
import com.jetbrains.php.PhpBundle;

import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import java.awt.BorderLayout;

import org.jetbrains.annotations.NotNull;

/**
 * The settings page of the files a quality tool leaves out: their list, from which files can be removed.
 */
public abstract class QualityToolsIgnoreFilesConfigurable implements Configurable {
  private final QualityToolBlackList myBlackList;
  private final String myToolName;
  private final DefaultListModel<String> myPaths = new DefaultListModel<>();

  protected QualityToolsIgnoreFilesConfigurable(@NotNull QualityToolBlackList blackList, @NotNull String toolName) {
    myBlackList = blackList;
    myToolName = toolName;
  }

  @Override
  public String getDisplayName() {
    return PhpBundle.message("quality.tool.ignored.files.of", myToolName);
  }

  @Override
  public JComponent createComponent() {
    JList<String> list = new JList<>(myPaths);
    JButton remove = new JButton(PhpBundle.message("quality.tool.ignored.files.remove"));
    // The selected values are collected before any removal, so removing a row does not shift the
    // later picks; removeElement drops the first equal entry.
    remove.addActionListener(e -> list.getSelectedValuesList().forEach(myPaths::removeElement));
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JScrollPane(list), BorderLayout.CENTER);
    panel.add(remove, BorderLayout.SOUTH);
    return panel;
  }

  @Override
  public boolean isModified() {
    return !myBlackList.getPaths().equals(Collections.list(myPaths.elements()));
  }

  @Override
  public void apply() {
    myBlackList.setPaths(Collections.list(myPaths.elements()));
  }

  @Override
  public void reset() {
    myPaths.clear();
    myBlackList.getPaths().forEach(myPaths::addElement);
  }
}
