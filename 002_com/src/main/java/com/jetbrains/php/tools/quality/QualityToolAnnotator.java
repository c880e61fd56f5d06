/*
 * Runs an external PHP quality tool on a copy of the edited file and turns the tool's output into
 * editor annotations. collectAnnotatorInfo gathers what the run needs and returns null whenever
 * analysis should be skipped. doAnnotate then runs in the background: it writes a temporary copy
 * through a PhpSdkFileTransfer (local, or through the configured interpreter), lets the subclass's
 * runTool feed output into a QualityToolMessageProcessor, and always removes the copy. apply hands
 * the processor to an appender that writes into the AnnotationHolder. Failures become error
 * notifications with action links, or log warnings.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInsight.daemon.impl.SeverityRegistrar;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.InspectionProfile;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.SuppressionUtil;
import com.intellij.codeInspection.ex.LocalInspectionToolWrapper;
import com.intellij.execution.ExecutionException;
import com.intellij.lang.annotation.AnnotationBuilder;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.ExternalAnnotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.profile.codeInspection.InspectionProfileManager;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.config.interpreters.PhpInterpretersManagerImpl;
import com.jetbrains.php.config.interpreters.PhpSdkAdditionalData;
import com.jetbrains.php.config.interpreters.PhpSdkFileTransfer;
import com.jetbrains.php.config.interpreters.PhpSdkHelpersManager;
import com.jetbrains.php.lang.PhpLanguage;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.run.remote.PhpRemoteInterpreterManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class QualityToolAnnotator extends
                                           ExternalAnnotator<QualityToolAnnotatorInfo, QualityToolMessageProcessor> {
  /**
   * Shared by the log helpers below and by test mode, which logs instead of notifying.
   */
  private static final Logger LOG = Logger.getInstance(QualityToolAnnotator.class);
  /**
   * Notification group used by every notification this class posts, including those from the
   * listeners.
   */
  private static final String GROUP_ID = "PHP External Quality Tools";

  /**
   * Returns null, skipping analysis, as soon as one check fails, in this order: tool present in
   * the profile, enabled (on the fly only), file suitable, not suppressed, configured tool path,
   * remote credentials for batch runs. The inspection is cast to QualityToolValidationInspection,
   * so the tool registered under getInspectionId must be of that type.
   */
  @SuppressWarnings("unchecked")
  public final QualityToolAnnotatorInfo collectAnnotatorInfo(@NotNull PsiFile file, @Nullable Editor editor, boolean isOnTheFly) {

    final InspectionProfile inspectionProfile = InspectionProjectProfileManager.getInstance(file.getProject()).getCurrentProfile();
    String id = getInspectionId();
    final LocalInspectionToolWrapper toolWrapper = (LocalInspectionToolWrapper)inspectionProfile.getInspectionTool(id, file);
    // && binds tighter than ||, so a missing wrapper always skips, while the enabled flag is
    // checked only for on-the-fly runs; batch runs ignore it here.
    if (toolWrapper == null || isOnTheFly && !inspectionProfile.isToolEnabled(HighlightDisplayKey.find(id), file)) {
      return null;
    }

    final LocalInspectionTool inspection = toolWrapper.getTool();
    if (!isFileSuitable(file, (QualityToolValidationInspection)inspection)) {
      return null;
    }

    if (SuppressionUtil.inspectionResultSuppressed(file, inspection)) {
      return null;
    }

    final Project project = file.getProject();
    final QualityToolConfiguration configuration = getConfiguration(project, inspection);
    // An empty tool path means the tool is not configured, so nothing can run.
    if (configuration == null || StringUtil.isEmpty(configuration.getToolPath())) {
      return null;
    }

    if (!isOnTheFly && StringUtil.isNotEmpty(configuration.getInterpreterId())) {
      // tools located on remote server can be launched not only on fly, but
      // we should know access information beforehand
      final String interpreterId = configuration.getInterpreterId();
      // data may be null for an unknown id; how producesSshSdkCredentials treats that is up to the
      // manager. If no remote manager exists, the run goes ahead.
      final PhpSdkAdditionalData data = PhpInterpretersManagerImpl.getInstance(project).findInterpreterDataById(interpreterId);
      PhpRemoteInterpreterManager manager = PhpRemoteInterpreterManager.getInstance();
      if (manager != null && !manager.producesSshSdkCredentials(data)) {
        return null;
      }
    }

    final QualityToolAnnotatorInfo info =
      createAnnotatorInfo(file, (QualityToolValidationInspection)inspection, project, configuration, isOnTheFly);
    // Only on-the-fly runs with an editor get a context element; batch runs leave it unset.
    if (isOnTheFly && editor != null) {
      // Lookup current function/method for on-the-fly inspections
      int caretPos = editor.getCaretModel().getOffset();
      // Looks at the element just before the caret, so a caret placed right after a token still
      // finds that token.
      PsiElement currElement = file.findElementAt(caretPos - 1);
      if (currElement != null) {
        // find function/method
        PsiElement parent = currElement;
        // Walks up the parents until it reaches a group statement or the file itself, so the
        // context is the innermost enclosing group statement or the whole file.
        do {
          if (parent == null) {
            break;
          }
          if (PhpElementTypes.ANY_GROUP_STATEMENT.contains(parent.getNode().getElementType()) || parent instanceof PsiFile) {
            break;
          }
          parent = parent.getParent();
        }
        while (true);
        // If the walk ran past the root without meeting a PsiFile, the whole file is used as
        // context.
        if (parent == null) {
          parent = file;
        }
        info.setContextElement(parent);
      }
    }
    // Called last, so subclasses see the info with its context element already set.
    addAdditionalAnnotatorInfo(info, (QualityToolValidationInspection)inspection);
    return info;
  }


  /**
   * Hook that lets subclasses return a subtype of QualityToolAnnotatorInfo carrying extra data.
   */
  @NotNull
  protected QualityToolAnnotatorInfo createAnnotatorInfo(@NotNull PsiFile file,
                                                         QualityToolValidationInspection inspection,
                                                         Project project,
                                                         QualityToolConfiguration configuration,
                                                         boolean isOnTheFly) {
    return new QualityToolAnnotatorInfo(file, inspection, project, configuration, isOnTheFly);
  }

  protected void addAdditionalAnnotatorInfo(QualityToolAnnotatorInfo info, QualityToolValidationInspection inspection) {
  }

  /**
   * Accepts only real PHP files whose base language is PHP and which have no context, which rules
   * out fragments injected into other files.
   */
  protected boolean isFileSuitable(@NotNull PsiFile file, @NotNull QualityToolValidationInspection inspection) {
    return file instanceof PhpFile &&
           file.getViewProvider().getBaseLanguage() == PhpLanguage.INSTANCE &&
           file.getContext() == null;
  }

  /**
   * Entry point used by the editor: files with syntax errors are skipped, and every run from here
   * counts as on the fly.
   */
  @Nullable
  @Override
  public QualityToolAnnotatorInfo collectInformation(@NotNull PsiFile file, @NotNull Editor editor, boolean hasErrors) {
    return hasErrors ? null : collectAnnotatorInfo(file, editor, true);
  }

  /**
   * Returns null by default, so a subclass that overrides neither getConfiguration overload makes
   * collectAnnotatorInfo skip every file.
   */
  @Nullable
  @Deprecated
  protected QualityToolConfiguration getConfiguration(@NotNull Project project) {
    return null;
  }

  /**
   * The inspection-aware overload delegates to the deprecated one by default, so older subclasses
   * keep working.
   */
  @Nullable
  protected QualityToolConfiguration getConfiguration(@NotNull Project project, @NotNull LocalInspectionTool inspection) {
    return getConfiguration(project);
  }

  /**
   * Folder name handed to the transfer when the temporary copy is created.
   */
  @NotNull
  protected abstract String getTemporaryFilesFolder();

  /**
   * Used both to look up the tool in the inspection profile and to find its HighlightDisplayKey.
   */
  @NotNull
  protected abstract String getInspectionId();

  /**
   * Background step that runs in this order: validate the context, use the test path in unit
   * tests, skip injected fragments, resolve the transfer, create the copy, run the tool, and
   * always delete the copy. Returns null if the copy cannot be created or the processor reports a
   * fatal error. If runTool throws, the processor is still returned unless it is fatal.
   */
  @SuppressWarnings("unchecked")
  @Override
  @Nullable
  public final QualityToolMessageProcessor doAnnotate(final QualityToolAnnotatorInfo collectedInfo) {
    if (!isContextValid(collectedInfo)) {
      return null;
    }
    // Test mode is checked before the injection check, so tests take their own path through
    // testTool.
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      return testTool(collectedInfo);
    }
    if (InjectedLanguageManager.getInstance(collectedInfo.getProject()).isInjectedFragment(collectedInfo.getPsiFile())) {
      return null;
    }
    final String id = collectedInfo.getInterpreterId();
    // Without an interpreter id, null is passed to getSdkFileTransfer for the local case.
    final PhpSdkAdditionalData sdkData = StringUtil.isEmpty(id) ? null :
                                         PhpInterpretersManagerImpl.getInstance(collectedInfo.getProject())
                                           .findInterpreterDataById(id);
    final PhpSdkFileTransfer transfer = PhpSdkFileTransfer.getSdkFileTransfer(sdkData);
    // Lets a cancelled highlighting pass stop before the file I/O starts.
    ProgressManager.checkCanceled();
    try {
      createTempFile(collectedInfo, transfer);
    }
    catch (ExecutionException e) {
      // getMessage may be null for an ExecutionException, so a bundle message is used as fallback
      // text.
      showProcessErrorMessage(collectedInfo, StringUtil.notNullize(e.getMessage(), PhpBundle.message("quality.tool.can.not.create.temporary.file")));
      logWarning(collectedInfo, "Can not create temporary file", e);
      return null;
    }
    catch (IOException e) {
      showProcessErrorMessage(collectedInfo, e.getMessage());
      logWarning(collectedInfo, "Can not create temporary file", e);
      return null;
    }
    ProgressManager.checkCanceled();
    final QualityToolMessageProcessor messageProcessor = createMessageProcessor(collectedInfo);
    try {
      runTool(messageProcessor, collectedInfo, transfer);
    }
    catch (ExecutionException e) {
      showProcessErrorMessage(collectedInfo, e.getMessage());
      logWarning(collectedInfo, "Can not execute quality tool", e);
    }
    finally {
      try {
        removeTempFile(collectedInfo, transfer);
      }
      catch (ExecutionException e) {
        logWarning(collectedInfo, "Can not remove temporary file", e);
      }
    }
    // A fatal error yields null, so apply receives no results for this pass.
    return messageProcessor.isFatalError() ? null : messageProcessor;
  }

  /**
   * Rejects null info, a disposed project, any file containing a PsiErrorElement, and PSI that is
   * no longer valid. A fresh ContextValidator is created each time because its flag never resets.
   */
  protected boolean isContextValid(QualityToolAnnotatorInfo collectedInfo) {
    return collectedInfo != null &&
           !collectedInfo.getProject().isDisposed() &&
           new ContextValidator().isValid(collectedInfo.getPsiFile()) &&
           ReadAction.compute(() -> collectedInfo.getPsiFile().isValid());
  }

  /**
   * Builds messages such as "Can not create temporary file for '/proj/a.php' on local: reason",
   * with the suffix left out when e is null.
   */
  public static void logWarning(@NotNull QualityToolAnnotatorInfo collectedInfo, @NotNull String prefix, @Nullable final Exception e) {
    String message = prefix + " for '" + collectedInfo.getOriginalFile().getPath() + "' on " + toPresentableLocation(collectedInfo);
    LOG.warn(message + (e == null ? "" : ": " + e.getMessage()));
  }

  /**
   * Falls back to "local" when no interpreter id is set, the project is disposed, or the
   * interpreter cannot be found.
   */
  private static String toPresentableLocation(@NotNull QualityToolAnnotatorInfo collectedInfo) {
    String interpreterId = collectedInfo.getInterpreterId();
    if (StringUtil.isNotEmpty(interpreterId)) {
      Project project = collectedInfo.getProject();
      if (!project.isDisposed()) {
        PhpInterpreter interpreter = PhpInterpretersManagerImpl.getInstance(project).findInterpreterById(interpreterId);
        if (interpreter != null) {
          return interpreter.getPhpSdkAdditionalData().toPresentablePath();
        }
      }
    }
    return "local";
  }
  /**
   * Does nothing by default, so a subclass that overrides neither runTool overload leaves the
   * processor empty.
   */
  @SuppressWarnings({"UnusedParameters", "DeprecatedIsStillUsed"})
  @Deprecated
  protected void runTool(@NotNull QualityToolMessageProcessor messageProcessor, @NotNull QualityToolAnnotatorInfo annotatorInfo)
    throws ExecutionException {
    // Does nothing by default
  }

  /**
   * The transfer-aware overload delegates to the deprecated one, dropping the transfer.
   */
  @SuppressWarnings("UnusedParameters")
  protected void runTool(@NotNull QualityToolMessageProcessor messageProcessor, @NotNull QualityToolAnnotatorInfo annotatorInfo, @NotNull PhpSdkFileTransfer transfer)
    throws ExecutionException {
    runTool(messageProcessor, annotatorInfo);
  }

  protected abstract QualityToolMessageProcessor createMessageProcessor(@NotNull QualityToolAnnotatorInfo collectedInfo);

  /**
   * Test double for doAnnotate: it still creates and removes the temporary copy, but reads the
   * tool output from a .txt file whose name is built from the original path without its extension.
   * Returns null if that file is missing, the processor reports a fatal error, or any exception
   * occurs.
   */
  @Nullable
  private QualityToolMessageProcessor testTool(@NotNull QualityToolAnnotatorInfo annotatorInfo) {
    final QualityToolMessageProcessor messageProcessor = createMessageProcessor(annotatorInfo);
    final String id = annotatorInfo.getInterpreterId();
    final PhpSdkAdditionalData sdkData = StringUtil.isEmpty(id) ? null :
                                         PhpInterpretersManagerImpl.getInstance(annotatorInfo.getProject())
                                           .findInterpreterDataById(id);
    final PhpSdkFileTransfer transfer = PhpSdkFileTransfer.getSdkFileTransfer(sdkData);
    try {
      createTempFile(annotatorInfo, transfer);
      final File testFile = new File(FileUtilRt.getNameWithoutExtension(annotatorInfo.getOriginalFile().getPath()) + ".txt");
      if (testFile.exists()) {
        BufferedReader input = new BufferedReader(
          new InputStreamReader(new FileInputStream(testFile), StandardCharsets.UTF_8)
        );
        try {
          // lines() strips the line terminators, so '\n' is added back before each line reaches
          // parseLine.
          input.lines()
               .map(line -> line + '\n')
               .forEach(messageProcessor::parseLine);
          // done() runs only after every line has been parsed, and before isFatalError is checked.
          messageProcessor.done();
        }
        finally {
          input.close();
        }
        return messageProcessor.isFatalError() ? null : messageProcessor;
      }
      return null;
    }
    catch (Exception e) {
      LOG.warn("Can not run quality tool: " + e.getMessage());
    }
    finally {
      try {
        removeTempFile(annotatorInfo, transfer);
      }
      catch (ExecutionException e) {
        LOG.warn("Can not remove temporary file: " + e.getMessage());
      }
    }
    return null;
  }

  /**
   * The tool sees the file under a path relative to the project base if the file lies strictly
   * inside it, otherwise under its bare name. For example, base /proj and file /proj/src/a.php
   * give "src/a.php", while /tmp/a.php gives "a.php".
   */
  private void createTempFile(@NotNull QualityToolAnnotatorInfo collectedInfo, @NotNull PhpSdkFileTransfer transfer) throws IOException, ExecutionException {
    final Project project = collectedInfo.getProject();
    String localPath = null;
    final String basePath = project.getBasePath();
    // Converted to '/' separators so the ancestor test and relative path match the '/' used for
    // basePath.
    final String pathToOriginalFile = FileUtil.toSystemIndependentName(collectedInfo.getOriginalFile().getPath());
    if (StringUtil.isNotEmpty(basePath) && FileUtil.isAncestor(basePath, pathToOriginalFile, true)) {
      localPath = FileUtil.getRelativePath(basePath, pathToOriginalFile, '/');
    }
    if (StringUtil.isEmpty(localPath)) {
      localPath = collectedInfo.getOriginalFile().getName();
    }
    // Checked just before the transfer, because the project may have been disposed while this
    // background pass was running.
    if (project.isDisposed()) {
      throw new ExecutionException("Cannot create file because project is already disposed");
    }
    // Creation and deletion each get half of the info's timeout, so both together fit within it.
    final String file =
      transfer.createFile(
        project,
        localPath,
        getFileContent(collectedInfo.getPsiFile()),
        getTemporaryFilesFolder(),
        collectedInfo.getTimeout()/2);
    // The path returned by the transfer is stored on the info for the later steps.
    collectedInfo.setTempFile(file);
  }

  /**
   * A read action is needed because doAnnotate runs outside the event thread.
   */
  private static String getFileContent(@NotNull PsiFile file) {
    return ReadAction.compute(() -> file.getText());
  }

  /**
   * Returns early when the info reports no file, for example when creation failed before
   * setTempFile was called.
   */
  private static void removeTempFile(@NotNull QualityToolAnnotatorInfo collectedInfo, @NotNull PhpSdkFileTransfer transfer)
    throws ExecutionException {
    final String tempFile = collectedInfo.getFile();
    if (tempFile == null) {
      return;
    }

    transfer.delete(
      collectedInfo.getProject(),
      collectedInfo.getTimeout()/2, false);
  }
  
  /**
   * Shows a notification only for on-the-fly runs on a live project, otherwise just logs. Newlines
   * become <br>. If the text ends with a link, the disable link follows on the same line after "
   * or ". For example, "Failed\nsee <a href='update'>update</a>" becomes "Failed<br>see <a
   * href='update'>update</a> or <a href='disable'>Disable inspection</a>".
   */
  public static void showProcessErrorMessage(@NotNull final QualityToolAnnotatorInfo collectedInfo, @NotNull final String messageText) {
    // Notifications are shown for on-the-fly inspection only, otherwise the message is logged
    if (collectedInfo.isOnTheFly() && !collectedInfo.getProject().isDisposed()) {
      final QualityToolValidationInspection inspection = collectedInfo.getInspection();
      final String text = messageText.replace("\n", "<br>") +
                          (StringUtil.endsWith(messageText, "</a>") ? " or " : "<br>") +
                          "<a href='disable'>Disable inspection</a>";
      final NotificationListener listener = new NotificationListener() {
        @Override
        public void hyperlinkUpdate(@NotNull Notification notification, @NotNull HyperlinkEvent event) {
          // The href of the clicked link selects the action: "disable" comes from this method,
          // "update" only from message texts that callers supply.
          final String description = event.getDescription();
          final Project project = collectedInfo.getProject();
          if (project.isDisposed()) {
            return;
          }
          if ("disable".equals(description)) {
            // Turns the inspection off in the current profile by its ID, which stops further runs
            // through the enabled check in collectAnnotatorInfo.
            InspectionProfileManager.getInstance(project).getCurrentProfile().setToolEnabled(inspection.getID(), false);
            showInfoNotification(inspection.getDisplayName() + " was disabled.");
          }
          else if ("update".equals(description)) {
            final PhpInterpreter interpreter =
              PhpInterpretersManagerImpl.getInstance(project).findInterpreterById(collectedInfo.getInterpreterId());
            if (interpreter == null) {
              showWarningNotification(PhpBundle.message("quality.tool.configuration.interpreter.is.undefined", inspection.getToolName()));
              return;
            }
            try {
              // Reloads the interpreter's helpers. Any failure is shown as a warning and logged
              // rather than thrown out of the listener.
              PhpSdkHelpersManager.getHelpersManager(interpreter.getPhpSdkAdditionalData()).update(project, null);
              showInfoNotification(PhpBundle.message("quality.tool.configuration.interpreter.was.reloaded"));
            }
            catch (Exception e) {
              showWarningNotification(e.getMessage());
              LOG.warn(e);
            }
          }
        }

        private void showWarningNotification(@NotNull String warning) {
          Notifications.Bus.notify(new Notification(GROUP_ID, inspection.getToolName(), warning, NotificationType.WARNING));
        }

        private void showInfoNotification(@NotNull String info) {
          Notifications.Bus.notify(new Notification(GROUP_ID, inspection.getToolName(), info, NotificationType.INFORMATION));
        }
      };
      showProcessErrorMessage(inspection, text, listener);
    }
    else {
      LOG.warn(messageText);
    }
  }

  /**
   * Unlike the overload above, this always notifies, whether or not the run is on the fly. Its one
   * link has an empty href, so any click on it adds the original file to the black list. A
   * confirmation is shown only when addFile returns true.
   */
  public static void showProcessErrorMessage(@NotNull final QualityToolAnnotatorInfo collectedInfo,
                                             @NotNull QualityToolBlackList blackList,
                                             @NotNull String messageText) {
    final QualityToolValidationInspection inspection = collectedInfo.getInspection();
    final String text = messageText.replace("\n", "<br>") +
                        "<br><a href=''>Exclude " + collectedInfo.getOriginalFile().getName() +
                        " from " + inspection.getToolName() + " analysis.</a>";
    showProcessErrorMessage(inspection, text, (notification, event) -> {
      final VirtualFile originalFile = collectedInfo.getOriginalFile();
      if (blackList.addFile(originalFile)) {
        Notifications.Bus
          .notify(new Notification(GROUP_ID, inspection.getToolName(), PhpBundle.message("quality.tools.0.added.to.ignored.files.list", originalFile.getName()),
                                   NotificationType.INFORMATION));
      }
    });
  }

  /**
   * All error notifications end up here, posted as ERROR type in GROUP_ID and titled with the
   * tool's name.
   */
  public static void showProcessErrorMessage(@NotNull QualityToolValidationInspection inspection,
                                             @NotNull String messageText,
                                             @Nullable NotificationListener listener) {
    Notifications.Bus.notify(new Notification(GROUP_ID, inspection.getToolName(), messageText, NotificationType.ERROR, listener));
  }

  @Override
  public void apply(@NotNull PsiFile file, QualityToolMessageProcessor annotationResult, @NotNull AnnotationHolder holder) {
    // A new appender is built for each result, writing into the given holder through
    // OnTheFlyAnnotationTarget.
    new OnTheFlyAnnotationAppender(file, new OnTheFlyAnnotationTarget(file.getProject(), holder)).apply(annotationResult);
  }

  private static class OnTheFlyAnnotationAppender extends QualityToolAnnotationAppender {
    OnTheFlyAnnotationAppender(PsiFile file, AnnotationTarget target) {
      super(file, target);
    }
  }

  /**
   * Adapts the appender's target interface to the AnnotationHolder of the current highlighting
   * pass.
   */
  protected static class OnTheFlyAnnotationTarget implements QualityToolAnnotationAppender.AnnotationTarget {
    private final AnnotationHolder myHolder;
    private final Project myProject;

    public OnTheFlyAnnotationTarget(Project project, AnnotationHolder holder) {
      myHolder = holder;
      myProject = project;
    }

    @Override
    public void createAnnotation(
      HighlightDisplayLevel severity,
      TextRange range,
      String messageText,
      IntentionAction... actions) {
      TextAttributes key;
      // Only INFORMATION severity gets explicit text attributes from the project's severity
      // registrar; other severities use the holder's defaults.
      if (severity.getSeverity() == HighlightSeverity.INFORMATION) {
        key = SeverityRegistrar.getSeverityRegistrar(myProject).getTextAttributesBySeverity(severity.getSeverity());
      }
      else {
        key = null;
      }
      // needsUpdateOnTyping lets the editor clear the annotation when the text changes, before the
      // next tool run.
      AnnotationBuilder builder = myHolder.newAnnotation(severity.getSeverity(), messageText)
        .needsUpdateOnTyping()
        .range(range);
      if (key != null) {
        builder = builder.enforcedTextAttributes(key);
      }
      // Each quick fix is attached in the order it was given.
      for (IntentionAction fix : actions) {
        builder = builder.withFix(fix);
      }
      builder.create();
    }

    /**
     * Reports a problem with the run itself as a file-level WARNING covering the whole file.
     */
    @Override
    public void creteInternalErrorAnnotation(@NotNull PsiFile file, @NotNull String messageText, IntentionAction... quickFix) {
      AnnotationBuilder builder = myHolder.newAnnotation(HighlightSeverity.WARNING, messageText)
        .range(file)
        .fileLevel()
        .needsUpdateOnTyping();
      Arrays.stream(quickFix)
        .forEach(q -> builder.withFix(q));
      builder.create();
    }
  }

  /**
   * Single-use visitor: once it finds a PsiErrorElement, its flag stays false for good.
   */
  private static class ContextValidator extends PsiRecursiveElementVisitor {
    private boolean myIsValid = true;

    public boolean isValid(PsiElement rootElement) {
      // A null root counts as valid, so only a real file with error elements fails the check.
      if (rootElement == null) {
        return true;
      }
      // The PSI walk needs a read action because it is called from the background doAnnotate.
      ApplicationManager.getApplication().runReadAction(() -> visitElement(rootElement));
      return myIsValid;
    }

    @Override
    public void visitElement(@NotNull PsiElement element) {
      // Stops descending once an error is found, so the rest of the tree is not visited.
      if (!myIsValid) {
        return;
      }
      if (element instanceof PsiErrorElement) {
        myIsValid = false;
        return;
      }
      super.visitElement(element);
    }
  }
}
