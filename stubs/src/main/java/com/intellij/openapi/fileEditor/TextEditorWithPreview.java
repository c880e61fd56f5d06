// Stand-in for the host IDE's editor with preview: a text editor and a preview side by side under toolbars of the subclass's actions, whose buttons show what the actions' update sets.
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
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.beans.PropertyChangeListener;
import java.util.LinkedHashMap;
import java.util.Map;

public class TextEditorWithPreview extends UserDataHolderBase implements FileEditor {
  private final TextEditor myEditor;
  private final FileEditor myPreview;
  private final String myName;
  private final Map<AbstractButton, AnAction> myButtons = new LinkedHashMap<>();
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

  /**
   * Built when first asked for: the toolbars over the editor and the preview, which are side by side with half the width
   * each; the toolbar's actions see the file and the editor's data.
   */
  @Override
  public JComponent getComponent() {
    if (myComponent == null) {
      JPanel toolbar = new JPanel(new ToolbarLayout());
      ActionGroup left = createLeftToolbarActionGroup();
      ActionGroup right = createRightToolbarActionGroup();
      if (left != null) addActions(toolbar, left);
      if (left != null && right != null) toolbar.add(new JSeparator(SwingConstants.VERTICAL));
      if (right != null) addActions(toolbar, right);
      JPanel panel = new EditorPanel();
      panel.add(toolbar, BorderLayout.NORTH);
      JSplitPane panes = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(myEditor.getComponent()), myPreview.getComponent()) {
        private boolean myDividerPlaced;

        @Override
        public void doLayout() {
          if (!myDividerPlaced && getWidth() > 0) {
            myDividerPlaced = true;
            setDividerLocation(getWidth() / 2);
          }
          super.doLayout();
        }
      };
      panes.setResizeWeight(0.5);
      panel.add(panes, BorderLayout.CENTER);
      myComponent = panel;
      updateButtons();
    }
    return myComponent;
  }

  /** A group shown in place adds its children; a popup group is a button that opens a menu of them. */
  private void addActions(JComponent toolbar, ActionGroup group) {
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

  /** A toggle action is a toggle button (a check box action a check box) that shows whether it is selected. */
  private AbstractButton createButton(AnAction action) {
    AbstractButton button;
    if (action instanceof ToggleAction toggle) {
      button = action instanceof CheckboxAction ? new JCheckBox(action.getTemplateText()) : new JToggleButton(action.getTemplateText());
      button.addActionListener(e -> {
        toggle.setSelected(event(action, button), button.isSelected());
        updateButtons();
      });
    }
    else {
      button = new JButton(action.getTemplateText());
      button.addActionListener(e -> perform(action, button));
    }
    if (!(action instanceof CheckboxAction)) button.setIcon(action.getTemplatePresentation().getIcon());
    button.setToolTipText(action.getTemplatePresentation().getDescription());
    myButtons.put(button, action);
    return button;
  }

  /** Each button shows what its action's update sets: its text and whether it is enabled; a toggle whether it is selected. */
  private void updateButtons() {
    myButtons.forEach((button, action) -> {
      AnActionEvent event = event(action, button);
      action.update(event);
      button.setText(event.getPresentation().getText());
      button.setEnabled(event.getPresentation().isEnabled());
      if (action instanceof ToggleAction toggle) button.setSelected(toggle.isSelected(event));
    });
    myComponent.revalidate();
    myComponent.repaint();
  }

  private static AnActionEvent event(AnAction action, JComponent component) {
    return AnActionEvent.createFromDataContext("Toolbar", action.getTemplatePresentation().copy(), DataManager.getInstance().getDataContext(component));
  }

  /** Performs the action where its update enables it; then the buttons show the state it leaves. */
  private void perform(AnAction action, JComponent component) {
    AnActionEvent event = event(action, component);
    action.update(event);
    if (event.getPresentation().isEnabled()) action.actionPerformed(event);
    updateButtons();
  }

  /** The toolbar's controls in a row that goes on in another where the editor's width ends, so that each is seen. */
  private static final class ToolbarLayout extends FlowLayout {
    ToolbarLayout() {
      super(FlowLayout.LEFT, 2, 0);
    }

    /** The toolbar spans its parent, whose width is set before the toolbar's own: its rows are counted at that width. */
    @Override
    public Dimension preferredLayoutSize(Container target) {
      Container parent = target.getParent();
      Insets insets = target.getInsets();
      int width = parent == null || parent.getWidth() == 0 ? Integer.MAX_VALUE : parent.getWidth() - parent.getInsets().left - parent.getInsets().right;
      int maxWidth = width - insets.left - insets.right - getHgap() * 2;
      int rowWidth = 0;
      int rowHeight = 0;
      int widest = 0;
      int height = 0;
      for (Component component : target.getComponents()) {
        if (!component.isVisible()) continue;
        Dimension size = component.getPreferredSize();
        if (rowWidth > 0 && rowWidth + size.width > maxWidth) {
          widest = Math.max(widest, rowWidth);
          height += rowHeight + getVgap();
          rowWidth = 0;
          rowHeight = 0;
        }
        rowWidth += (rowWidth > 0 ? getHgap() : 0) + size.width;
        rowHeight = Math.max(rowHeight, size.height);
      }
      return new Dimension(Math.max(widest, rowWidth) + insets.left + insets.right + getHgap() * 2,
                           height + rowHeight + insets.top + insets.bottom + getVgap() * 2);
    }

    @Override
    public Dimension minimumLayoutSize(Container target) {
      return preferredLayoutSize(target);
    }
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
