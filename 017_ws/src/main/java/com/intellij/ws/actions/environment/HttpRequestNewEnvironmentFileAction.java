/*
 * Creates an HTTP client environment JSON file from an internal file template and opens it in the
 * editor. The target directory is resolved from the event's data context: the single directory
 * selected in the IDE view if there is exactly one, otherwise the directory holding the current
 * file. The protected helpers let subclasses check whether a file already exists there and create
 * the file inside an undoable write command. getEnvFilename maps each EnvironmentType to the first
 * file name in the matching list of the environment input filter.
 */
package com.intellij.ws.actions.environment;

import com.intellij.ide.IdeView;
import com.intellij.ide.actions.CreateFileFromTemplateAction;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.json.JsonFileType;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.ws.http.request.HttpClientDataKeys;
import com.intellij.ws.http.request.environment.HttpRequestEnvironmentInputFilter;
import com.intellij.ws.rest.client.RestClientBundle;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class HttpRequestNewEnvironmentFileAction extends AnAction implements DumbAware {

  protected HttpRequestNewEnvironmentFileAction(@Nullable String actionName, @NotNull String description) {
    // Every action built from this base shows the JSON file type icon.
    super(actionName, description, JsonFileType.INSTANCE.getIcon());
  }

  @Override
  public boolean isDumbAware() {
    return true;
  }

  /**
   * Returns true only when there is a project, a directory can be resolved, and that directory has
   * a direct child with exactly this name; otherwise false.
   */
  protected boolean isFileExistsInCurrentDirectory(@NotNull AnActionEvent e, @NotNull String filename) {
    final Project project = e.getProject();
    if (project != null) {
      final PsiDirectory psiDir = getPsiDirectory(e);
      VirtualFile virtualDir = psiDir != null ? psiDir.getVirtualFile() : null;
      if (virtualDir != null) {
        return virtualDir.isDirectory() && virtualDir.findChild(filename) != null;
      }
    }
    return false;
  }

  protected void createHttpClientEnvFile(@NotNull final AnActionEvent e, @Nullable final String filename,
                                         @NotNull final String templateName) {
    // Directory and default variable name are read from the event before the write command, so the
    // lambda only uses values captured here.
    final PsiDirectory psiDirectory = getPsiDirectory(e);
    final String defaultVariableName = e.getData(HttpClientDataKeys.ENV_VARIABLE_DEFAULT_NAME);

    // Wrapping creation in a named write command makes it one undoable step; if no directory was
    // resolved the command does nothing.
    WriteCommandAction.writeCommandAction(e.getProject()).withName(
      RestClientBundle.message("http.request.create.new.environment.file.command.name")
    ).run(() -> {
      if (psiDirectory != null) {
        final FileTemplate template = FileTemplateManager.getInstance(psiDirectory.getProject()).getInternalTemplate(templateName);
        // The template receives a "name" variable only when the event supplies a default variable
        // name; otherwise it gets an empty map.
        Map<String, String> variables =
          defaultVariableName != null ? ContainerUtil.immutableMapBuilder().put("name", defaultVariableName).build() : Collections.emptyMap();
        PsiFile file = CreateFileFromTemplateAction.createFileFromTemplate(filename, template, psiDirectory, null, true, variables);

        // A successfully created file with a backing virtual file is opened in an editor with
        // focus requested.
        if (file != null) {
          VirtualFile virtualFile = file.getVirtualFile();
          if (virtualFile != null) {
            FileEditorManager.getInstance(file.getProject()).openFile(virtualFile, true);
          }
        }
      }
    });
  }

  @Nullable
  private static PsiDirectory getPsiDirectory(AnActionEvent e) {
    final DataContext dataContext = e.getDataContext();
    final IdeView view = LangDataKeys.IDE_VIEW.getData(dataContext);
    if (view != null) {
      PsiDirectory[] directories = view.getDirectories();
      if (directories.length == 1) {
        return directories[0];
      }
    }
    final VirtualFile currentFile = CommonDataKeys.VIRTUAL_FILE.getData(dataContext);
    // A project is required here because PsiManager is looked up per project.
    if (currentFile != null && e.getProject() != null) {
      final PsiFile currentPsiFile = PsiManager.getInstance(e.getProject()).findFile(currentFile);
      if (currentPsiFile != null && currentPsiFile.getContainingDirectory() != null) {
        return currentPsiFile.getContainingDirectory();
      }
    }

    return null;
  }

  @Nullable
  public static String getEnvFilename(@NotNull EnvironmentType environmentType) {
    switch (environmentType) {
      case PRIVATE:
        return HttpRequestEnvironmentInputFilter.ENV_PRIVATE_FILE_NAMES[0];
      case PUBLIC:
        return HttpRequestEnvironmentInputFilter.ENV_FILE_NAMES[0];
    }
    return null;
  }

  /**
   * Text shown for this action in the group's list popup.
   */
  @Nls
  @NotNull
  public abstract String getDetailedDescription();

  /**
   * Kinds of environment file: PUBLIC and PRIVATE each map to their own list of file names.
   */
  public enum EnvironmentType {
    PUBLIC,
    PRIVATE
  }
}
