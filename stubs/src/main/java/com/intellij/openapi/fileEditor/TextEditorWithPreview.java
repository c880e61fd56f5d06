// Stand-in for the host IDE's editor with preview: a text editor and a preview side by side under toolbars of the subclass's actions.
package com.intellij.openapi.fileEditor;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.actionSystem.ex.CheckboxAction;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.beans.PropertyChangeListener;

public class TextEditorWithPreview extends UserDataHolderBase implements FileEditor {
  private final TextEditor myEditor;
  private final FileEditor myPreview;
  private final String myName;
  private JComponent myComponent;

  public TextEditorWithPreview(TextEditor editor, FileEditor preview, String editorName) {
    myEditor = editor;
    myPreview = preview;
    myName = editorName;
  }

  public TextEditor getTextEditor() {
    return myEditor;
  }

  public FileEditor getPreviewEditor() {
    return myPreview;
  }

  protected ActionGroup createLeftToolbarActionGroup() {
    return null;
  }

  protected ActionGroup createRightToolbarActionGroup() {
    return null;
  }

  public VirtualFile getFile() {
    return myEditor.getFile();
  }

  /** Built when first asked for: the toolbars over the editor and the preview; the toolbar's actions see the file and the editor's data. */
  @Override
  public JComponent getComponent() {
    if (myComponent == null) {
      JPanel toolbars = new JPanel(new BorderLayout());
      ActionGroup left = createLeftToolbarActionGroup();
      ActionGroup right = createRightToolbarActionGroup();
      if (left != null) toolbars.add(createToolbar(left), BorderLayout.WEST);
      if (right != null) toolbars.add(createToolbar(right), BorderLayout.EAST);
      JPanel panel = new EditorPanel();
      panel.add(toolbars, BorderLayout.NORTH);
      panel.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, myEditor.getComponent(), myPreview.getComponent()), BorderLayout.CENTER);
      myComponent = panel;
    }
    return myComponent;
  }

  private static JPanel createToolbar(ActionGroup group) {
    JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
    addActions(toolbar, group);
    return toolbar;
  }

  /** A group shown in place adds its children; a popup group is a button that opens a menu of them. */
  private static void addActions(JComponent toolbar, ActionGroup group) {
    for (AnAction action : group.getChildren(null)) {
      if (action instanceof Separator) {
        toolbar.add(new JSeparator(SwingConstants.VERTICAL));
      }
      else if (action instanceof ActionGroup child && !child.isPopup()) {
        addActions(toolbar, child);
      }
      else if (action instanceof ActionGroup child) {
        JButton button = new JButton(child.getTemplateText(), child.getTemplatePresentation().getIcon());
        button.addActionListener(e -> {
          JPopupMenu menu = new JPopupMenu();
          for (AnAction item : child.getChildren(null)) {
            if (item instanceof Separator) menu.addSeparator();
            else menu.add(item.getTemplateText()).addActionListener(ie -> perform(item, button));
          }
          menu.show(button, 0, button.getHeight());
        });
        toolbar.add(button);
      }
      else {
        toolbar.add(createButton(action));
      }
    }
  }

  /** A toggle action is a toggle button (a check box action a check box) that shows whether it is selected when built and after each click. */
  private static AbstractButton createButton(AnAction action) {
    AbstractButton button;
    if (action instanceof ToggleAction toggle) {
      button = action instanceof CheckboxAction ? new JCheckBox(action.getTemplateText()) : new JToggleButton(action.getTemplateText());
      button.addActionListener(e -> {
        toggle.setSelected(event(action, button), button.isSelected());
        button.setSelected(toggle.isSelected(event(action, button)));
      });
      button.setSelected(toggle.isSelected(event(action, button)));
    }
    else {
      button = new JButton(action.getTemplateText());
      button.addActionListener(e -> perform(action, button));
    }
    if (!(action instanceof CheckboxAction)) button.setIcon(action.getTemplatePresentation().getIcon());
    button.setToolTipText(action.getTemplatePresentation().getDescription());
    return button;
  }

  private static AnActionEvent event(AnAction action, JComponent component) {
    return AnActionEvent.createFromDataContext("Toolbar", action.getTemplatePresentation().copy(), DataManager.getInstance().getDataContext(component));
  }

  private static void perform(AnAction action, JComponent component) {
    AnActionEvent event = event(action, component);
    action.update(event);
    if (event.getPresentation().isEnabled()) action.actionPerformed(event);
  }

  private final class EditorPanel extends JPanel implements DataProvider {
    EditorPanel() {
      super(new BorderLayout());
    }

    @Override
    public Object getData(String dataId) {
      if (CommonDataKeys.VIRTUAL_FILE.getName().equals(dataId)) return getFile();
      return myEditor.getComponent() instanceof DataProvider provider ? provider.getData(dataId) : null;
    }
  }

  @Override
  public JComponent getPreferredFocusedComponent() {
    return myEditor.getPreferredFocusedComponent();
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public void setState(FileEditorState state) {
    myEditor.setState(state);
  }

  @Override
  public boolean isModified() {
    return myEditor.isModified() || myPreview.isModified();
  }

  @Override
  public boolean isValid() {
    return myEditor.isValid() && myPreview.isValid();
  }

  @Override
  public void selectNotify() {
    myEditor.selectNotify();
    myPreview.selectNotify();
  }

  @Override
  public void deselectNotify() {
    myEditor.deselectNotify();
    myPreview.deselectNotify();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    myEditor.addPropertyChangeListener(listener);
    myPreview.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    myEditor.removePropertyChangeListener(listener);
    myPreview.removePropertyChangeListener(listener);
  }

  @Override
  public FileEditorLocation getCurrentLocation() {
    return myEditor.getCurrentLocation();
  }

  @Override
  public BackgroundEditorHighlighter getBackgroundHighlighter() {
    return myEditor.getBackgroundHighlighter();
  }

  /** Disposes both editors; what is registered with this editor goes when it is disposed through Disposer. */
  @Override
  public void dispose() {
    Disposer.dispose(myEditor);
    Disposer.dispose(myPreview);
  }
}
