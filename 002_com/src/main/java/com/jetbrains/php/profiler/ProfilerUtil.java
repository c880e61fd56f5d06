/*
 * Static helpers for the PHP profiler UI: render time or memory values, with a value's share of a
 * total, into a coloured text component; post balloon notifications; open a profiler model as an
 * in-memory snapshot file in a pinned editor tab; resolve profiled file paths to local PSI
 * elements; and split a fully qualified PHP function name into a function or method callable. Path
 * resolution runs from a view facade to a path mapper to a file locator, and
 * findCallableAtSourcePosition uses that locator to reach the PSI file and the element around a
 * line. Both snapshot openers store the model on the virtual file before navigation is scheduled.
 */
package com.jetbrains.php.profiler;

import com.intellij.ide.impl.ProjectUtil;
import com.intellij.ide.util.PsiNavigationSupport;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx;
import com.intellij.openapi.fileEditor.impl.EditorWindow;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.ui.GuiUtils;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.containers.Interner;
import com.intellij.util.messages.MessageBusConnection;
import com.jetbrains.php.config.servers.PhpServer;
import com.jetbrains.php.debug.zend.connection.ZendDebuggerConnection;
import com.jetbrains.php.profiler.model.ProfilerFileLocator;
import com.jetbrains.php.profiler.model.ProfilerModel;
import com.jetbrains.php.profiler.model.impl.CallableImpl;
import com.jetbrains.php.profiler.model.impl.FunctionCallable;
import com.jetbrains.php.profiler.model.impl.MethodCallable;
import com.jetbrains.php.profiler.model.impl.ProfilerSourcePositionData;
import com.jetbrains.php.profiler.ui.ProfilerTimeMeasurementUnit;
import com.jetbrains.php.profiler.ui.ProfilerViewFacade;
import com.jetbrains.php.profiler.ui.xmodel.XProfilerViewFacade;
import com.jetbrains.php.profiler.xdebug.model2.XModel;
import com.jetbrains.php.util.pathmapper.PhpPathMapper;

import java.awt.Font;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProfilerUtil {

  /**
   * Shared balloon group that every notification created by showNotification belongs to.
   */
  public static final @NotNull NotificationGroup NOTIFICATION_GROUP = NotificationGroup.balloonGroup("PHP Profiler");

  public static final @NotNull String XDEBUG_MAIN = "{main}";
  public static final @NotNull String ZEND_DEBUGGER_MAIN = "(main)";

  private ProfilerUtil() {
  }

  /**
   * @param timeMeasurementUnit one of ProfilerTimeMeasurementUnit#SECOND ProfilerTimeMeasurementUnit#MILLISECOND
   */
  public static void renderRelation(long part,
                                    long whole,
                                    ProfilerTimeMeasurementUnit timeMeasurementUnit,
                                    @NotNull SimpleColoredComponent coloredComponent) {
    // Divisor applied to the raw value. SECOND divides by 1000000 and MILLISECOND by 1000, which
    // implies the raw values are microseconds. Any other unit, including null, leaves the value
    // unchanged.
    int unitDenominator;
    if (timeMeasurementUnit == ProfilerTimeMeasurementUnit.SECOND) {
      unitDenominator = 1000000;
    }
    else if (timeMeasurementUnit == ProfilerTimeMeasurementUnit.MILLISECOND) {
      unitDenominator = 1000;
    }
    else {
      unitDenominator = 1;
    }

    // With SECOND, part 2500000 renders as "2" because the shared overload uses integer division
    // and drops the fraction.
    renderRelation(part, whole, unitDenominator, coloredComponent);
  }

  public static void renderRelation(long part, long whole, @NotNull SimpleColoredComponent coloredComponent) {
    renderRelation(part, whole, 1, coloredComponent);
  }

  /**
   * Formats with the default locale's grouping, so 1234567 shows as "1,234,567" under an English
   * locale.
   */
  public static void renderMemoryData(long data, @NotNull SimpleColoredComponent coloredComponent) {
    coloredComponent.append(
      NumberFormat.getNumberInstance().format(data),
      SimpleTextAttributes.REGULAR_ATTRIBUTES
    );
  }

  /**
   * Appends part divided by unitDenominator, then two spaces and part's share of whole. Integer
   * division truncates the displayed value, and a unitDenominator of zero throws
   * ArithmeticException.
   */
  public static void renderRelation(long part, long whole, int unitDenominator, @NotNull SimpleColoredComponent coloredComponent) {
    coloredComponent.append(
      NumberFormat.getNumberInstance().format(part / unitDenominator),
      SimpleTextAttributes.REGULAR_ATTRIBUTES
    );
    NumberFormat percentInstance = NumberFormat.getPercentInstance();
    // Setting one minimum fraction digit also raises the maximum to one, so 0.75 formats as
    // "75.0%".
    percentInstance.setMinimumFractionDigits(1);
    // When both values are zero, the code shows 100% instead of dividing 0 by 0. When whole is
    // zero and part is not, the double division gives an infinite ratio rather than an exception.
    double percents = part == 0 && whole == 0 ? 1 : (double)part / (double)whole;
    String formattedPercents = percentInstance.format(percents);
    // A share of at least 50% is shown bold in the synthetic foreground colour; anything lower is
    // grey. For example, 300 of 400 gives 75.0% in bold, and 100 of 400 gives 25.0% in grey.
    coloredComponent.append(
      "  " + formattedPercents,
      percents >= 0.5 ? new SimpleTextAttributes(Font.BOLD, SimpleTextAttributes.SYNTHETIC_ATTRIBUTES.getFgColor())
                      : SimpleTextAttributes.GRAY_ATTRIBUTES
    );
  }

  public static void showNotification(@NotNull Project project,
                                      @NotNull NotificationType notificationType,
                                      @NotNull String title, @NotNull String text) {
    final Notification notification = NOTIFICATION_GROUP.createNotification(title, text, notificationType, null);
    notification.notify(project);
  }

  public static void showErrorNotification(@NotNull Project project, @NotNull String title, @NotNull String text) {
    showNotification(project, NotificationType.ERROR, title, text);
  }

  public static void showWarningNotification(@NotNull Project project, @NotNull String title, @NotNull String text) {
    showNotification(project, NotificationType.WARNING, title, text);
  }

  /**
   * The snapshot file is an empty LightVirtualFile. Its content comes from the
   * ProfilerModelWrapper stored on it, so the store must happen before the editor opens the file.
   */
  public static void openProfilerSnapshot(@NotNull Project project,
                                          @NotNull String fileName,
                                          final @NotNull ProfilerModel profilerModel) {

    final VirtualFile virtualFile =
      new LightVirtualFile(fileName, ProfilerSnapshotFileType.INSTANCE, "");
    ProfilerModelWrapper.store(virtualFile, new ProfilerModelWrapper(profilerModel));
    final Navigatable openFileDescriptor =
      PsiNavigationSupport.getInstance().createNavigatable(project, virtualFile, -1);

    // The listener is subscribed before navigation is scheduled, so it is already connected when
    // the editor opens the file.
    final MessageBusConnection messageBusConnection = project.getMessageBus().connect();
    messageBusConnection.subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, new FileEditorManagerListener() {
      public void fileOpened(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
        try {
          if (Comparing.equal(file, virtualFile)) {
            //pin the file
            final FileEditorManagerEx fileEditorManager = FileEditorManagerEx.getInstanceEx(project);
            final EditorWindow editorWindow = fileEditorManager.getCurrentWindow();
            editorWindow.setFilePinned(virtualFile, true);
          }
        }
        finally {
          // Disconnects after the first fileOpened event, whichever file that event reports. A pin
          // is applied only if the snapshot is the first file opened after subscribing.
          messageBusConnection.disconnect();
        }
      }
    });

    // Runs at once on the event dispatch thread, or schedules it there with the default modality
    // otherwise. It then opens the file and brings the project window to the front.
    GuiUtils.invokeLaterIfNeeded(() -> {
      openFileDescriptor.navigate(true);
      ProjectUtil.focusProjectWindow(project, true);
    }, ModalityState.defaultModalityState());
  }

  /**
   * Follows the same open, pin and focus sequence as openProfilerSnapshot, but stores the XModel
   * directly on the virtual file through XModel.store.
   */
  public static void openProfilerXDebugSnapshot(Project project,
                                                final @NotNull String fileName,
                                                final @NotNull XModel profilerModel) {

    final VirtualFile virtualFile = new LightVirtualFile(fileName, ProfilerSnapshotFileType.INSTANCE, "");
    XModel.store(virtualFile, profilerModel);
    final Navigatable openFileDescriptor =
      PsiNavigationSupport.getInstance().createNavigatable(project, virtualFile, -1);

    final MessageBusConnection messageBusConnection = project.getMessageBus().connect();
    messageBusConnection.subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, new FileEditorManagerListener() {
      public void fileOpened(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
        try {
          if (Comparing.equal(file, virtualFile)) {
            //pin the file
            final FileEditorManagerEx fileEditorManager = FileEditorManagerEx.getInstanceEx(project);
            final EditorWindow editorWindow = fileEditorManager.getCurrentWindow();
            editorWindow.setFilePinned(virtualFile, true);
          }
        }
        finally {
          messageBusConnection.disconnect();
        }
      }
    });

    GuiUtils.invokeLaterIfNeeded(() -> {
      openFileDescriptor.navigate(true);
      ProjectUtil.focusProjectWindow(project, true);
    }, ModalityState.defaultModalityState());
  }

  /**
   * A configured server gives server-based path mappings; without one, the project's mappings are
   * used.
   */
  public static PhpPathMapper createPathMapper(@NotNull Project project, @Nullable PhpServer server) {
    return server != null ? PhpPathMapper.create(server) : PhpPathMapper.create(project);
  }

  public static PhpPathMapper createPathMapper(@NotNull ProfilerViewFacade viewFacade) {
    Project project = viewFacade.getProject();
    PhpServer server = viewFacade.getServer();
    return server != null ? PhpPathMapper.create(server) : PhpPathMapper.create(project);
  }

  /**
   * Private counterpart for the XModel view facade; it is reached through
   * createFileLocator(XProfilerViewFacade).
   */
  private static PhpPathMapper createPathMapper(@NotNull XProfilerViewFacade viewFacade) {
    Project project = viewFacade.getProject();
    PhpServer server = viewFacade.getServer();
    return server != null ? PhpPathMapper.create(server) : PhpPathMapper.create(project);
  }

  /**
   * Only a SourceCallable with a source position yields a path. Any other callable, a null
   * callable (instanceof is false for null) or a missing position returns null.
   */
  @Nullable
  public static String getFilePath(@Nullable ProfilerModel.Callable callable) {
    if (callable instanceof ProfilerModel.SourceCallable) {
      ProfilerSourcePositionData sourcePosition = ((ProfilerModel.SourceCallable)callable).getSourcePosition();
      return sourcePosition != null ? sourcePosition.getFilePath() : null;
    }

    return null;
  }

  @Nullable
  public static PsiFile findPsiFile(@NotNull Project project, @Nullable VirtualFile virtualFile) {
    return virtualFile != null ? PsiManager.getInstance(project).findFile(virtualFile) : null;
  }

  @Nullable
  public static PsiElement findElementAtLine(@NotNull PsiFile file, int line) {
    // The full file text is needed to turn a line number into a character offset. The line is
    // passed to lineColToOffset with column 0, so it is zero-based here.
    final String editorText = file.getText();
    final int lineOffset = StringUtil.lineColToOffset(editorText, line, 0);
    return file.findElementAt(lineOffset);
  }

  /**
   * Maps the profiled path to a local file, finds its PSI, takes the leaf element at the start of
   * the given line, and walks up to the nearest element of aClass. Because strict is false, the
   * leaf itself can match. The result is null if the path doesn't map, no PSI exists, no element
   * is found or no ancestor matches. sourcePositionData must be non-null, since it is dereferenced
   * at once.
   */
  public static <T extends PsiElement> T findCallableAtSourcePosition(@NotNull Project project,
                                                                      @NotNull Class<T> aClass,
                                                                      @NotNull ProfilerFileLocator locator,
                                                                      ProfilerSourcePositionData sourcePositionData) {
    final VirtualFile virtualFile = locator.getLocalFile(sourcePositionData.getFilePath());
    PsiFile psiFile = findPsiFile(project, virtualFile);
    if (psiFile != null) {
      PsiElement element = findElementAtLine(psiFile, sourcePositionData.getLineNumber());
      if (element != null) {
        return PsiTreeUtil.getParentOfType(element, aClass, false);
      }
    }

    return null;
  }

  public static ProfilerFileLocator createFileLocator(@NotNull PhpPathMapper pathMapper) {
    // Adapter that delegates each lookup to the captured path mapper.
    return new ProfilerFileLocator() {
      @Override
      public VirtualFile getLocalFile(@NotNull String filePath) {
        return pathMapper.getLocalFile(filePath);
      }
    };
  }

  public static ProfilerFileLocator createFileLocator(ProfilerViewFacade viewFacade) {
    PhpPathMapper pathMapper = createPathMapper(viewFacade);
    return createFileLocator(pathMapper);
  }

  public static ProfilerFileLocator createFileLocator(XProfilerViewFacade viewFacade) {
    PhpPathMapper pathMapper = createPathMapper(viewFacade);
    return createFileLocator(pathMapper);
  }

  /**
   * Splits on backslashes. The last segment is the function part and the rest is the namespace.
   * For example, "App\Service\Foo::bar" gives namespace [App, Service], class Foo and method bar,
   * while "strlen" gives a FunctionCallable with an empty namespace. An interner, when given,
   * makes repeated names share one String instance.
   */
  @NotNull
  public static CallableImpl createCallable(@NotNull String fullFunctionName,
                                            @Nullable Interner<String> interner,
                                            @Nullable ProfilerSourcePositionData sourcePosition) {
    List<String> parts = StringUtil.split(fullFunctionName, "\\");
    int lastIndex = parts.size() - 1;
    String functionName = parts.get(lastIndex);
    String[] namespace;
    if (interner != null) {
      namespace = parts.subList(0, lastIndex).stream()
        .map(interner::intern)
        .toArray(String[]::new);
    }
    else {
      namespace = ArrayUtilRt.toStringArray(parts.subList(0, lastIndex));
    }

    int idx;

    // The first "::" wins, and "::" is checked before "->". Both separators are two characters
    // long, which is why the method name starts at idx + 2.
    if ((idx = functionName.indexOf("::")) > -1) {
      // static method like X::func()
      String className = functionName.substring(0, idx);
      String methodName = functionName.substring(idx + 2);
      return createMethodCallable(interner, sourcePosition, namespace, className, methodName);
    }
    else if ((idx = functionName.indexOf("->")) > -1) {
      // instance method like X->func()
      String className = functionName.substring(0, idx);
      String methodName = functionName.substring(idx + 2);
      return createMethodCallable(interner, sourcePosition, namespace, className, methodName);
    }
    else {
      // function
      if (interner != null) {
        // Interning applies to the function name and the namespace segments alike, so equal names
        // from many calls share storage.
        return new FunctionCallable(interner.intern(functionName), namespace, sourcePosition);
      }
      return new FunctionCallable(functionName, namespace, sourcePosition);
    }
  }

  @NotNull
  private static CallableImpl createMethodCallable(@Nullable Interner<String> interner,
                                                   @Nullable ProfilerSourcePositionData sourcePosition,
                                                   String[] namespace,
                                                   String className,
                                                   String methodName) {
    if (interner != null) {
      return new MethodCallable(interner.intern(methodName), interner.intern(className), namespace, sourcePosition);
    }
    return new MethodCallable(methodName, className, namespace, sourcePosition);
  }

  /**
   * FileOutputStream creates or truncates the target file. Try-with-resources closes the stream
   * even when ProfilerData.serialize throws, and the IOException then propagates to the caller.
   */
  public static void serialize(ZendDebuggerConnection.ProfilerData profilerData, String filePath) throws IOException {
    try (DataOutputStream outputStream = new DataOutputStream(new FileOutputStream(filePath))) {
      profilerData.serialize(outputStream);
    }
  }
}
