// Stand-in for the host IDE's text editor provider: a text editor tab over the file's document.
package com.intellij.openapi.fileEditor;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;

import javax.swing.JComponent;
import java.beans.PropertyChangeListener;

public final class TextEditorProvider {
  private static final TextEditorProvider ourInstance = new TextEditorProvider();

  public static TextEditorProvider getInstance() {
    return ourInstance;
  }

  public FileEditor createEditor(Project project, VirtualFile file) {
    return new TextEditorImpl(EditorFactory.getInstance().createEditor(FileDocumentManager.getInstance().getDocument(file), project), file);
  }

  private static final class TextEditorImpl extends UserDataHolderBase implements TextEditor {
    private final Editor myEditor;
    private final VirtualFile myFile;

    TextEditorImpl(Editor editor, VirtualFile file) {
      myEditor = editor;
      myFile = file;
    }

    @Override
    public Editor getEditor() {
      return myEditor;
    }

    @Override
    public VirtualFile getFile() {
      return myFile;
    }

    @Override
    public boolean canNavigateTo(Navigatable navigatable) {
      return navigatable.canNavigate();
    }

    @Override
    public void navigateTo(Navigatable navigatable) {
      navigatable.navigate(true);
    }

    @Override
    public JComponent getComponent() {
      return myEditor.getComponent();
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
      return myEditor.getContentComponent();
    }

    @Override
    public String getName() {
      return "Text";
    }

    /**
     * The state is ignored here, where IntelliJ restores the caret and scroll positions from it.
     */
    @Override
    public void setState(FileEditorState state) {
    }

    /** The document is written back when documents are saved (FileDocumentManager). */
    @Override
    public boolean isModified() {
      // This is always false here, unlike IntelliJ, where a text editor is modified while its
      // document has unsaved changes.
      return false;
    }

    @Override
    public boolean isValid() {
      // This is always true here, where IntelliJ's text editor is valid only while its file is.
      return true;
    }

    @Override
    public void selectNotify() {
    }

    @Override
    public void deselectNotify() {
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
    }

    @Override
    public FileEditorLocation getCurrentLocation() {
      return null;
    }

    @Override
    public BackgroundEditorHighlighter getBackgroundHighlighter() {
      return null;
    }

    @Override
    public void dispose() {
      EditorFactory.getInstance().releaseEditor(myEditor);
    }
  }
}
