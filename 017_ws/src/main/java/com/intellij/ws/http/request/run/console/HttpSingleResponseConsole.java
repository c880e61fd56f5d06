/*
 * Shows the result of a single HTTP request in a console and lets the user re-render the response
 * body as plain text, JSON, XML or HTML. The constructor wraps a console view, attaches it to the
 * request process, adds link filters and prints the request line. When a post-processor handler is
 * present, it also builds a console for the response-handler script and a test-results console,
 * which buildUi adds as extra tabs. setResponse stores the response and its file type, and
 * onResponseFileCreated prints it. The reformat toggles share myResponse and mySelectedFileType:
 * choosing another type clears the console and prints the response again in that type.
 */
package com.intellij.ws.http.request.run.console;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.console.ConsoleViewWrapperBase;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.testframework.sm.SMTestRunnerConnectionUtil;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.execution.testframework.ui.BaseTestsOutputConsoleView;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.execution.ui.layout.PlaceInGrid;
import com.intellij.ide.actions.NextOccurenceToolbarAction;
import com.intellij.ide.actions.PreviousOccurenceToolbarAction;
import com.intellij.ide.highlighter.HtmlFileType;
import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.json.JsonFileType;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.content.Content;
import com.intellij.util.BooleanFunction;
import com.intellij.ws.http.request.run.HttpClientRequestProcessHandler;
import com.intellij.ws.rest.client.RestClientBundle;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HttpSingleResponseConsole implements HttpResponseConsole {
  private static final Logger LOG = Logger.getInstance("#com.intellij.ws.http.request.run.HttpClientResponseHandler");
  private final Project myProject;
  private final ConsoleView myConsole;
  private final HttpClientMessagePrinter myPrinter;
  /**
   * File type currently used to render the body. It starts as plain text, is changed by
   * setResponse and by the reformat toggles, and is read by isSelected and myIsValidFileType.
   */
  private final Ref<FileType> mySelectedFileType = new Ref<>(PlainTextFileType.INSTANCE);
  /**
   * The Ref is read on each call, not when the lambda is created, so the predicate answers for
   * whatever type is selected at that moment; after switching to JSON it is true only for
   * JsonFileType.
   */
  private final BooleanFunction<FileType> myIsValidFileType = fileType -> mySelectedFileType.get() == fileType;
  /**
   * These four fields stay null unless a post-processor handler exists and the consoles are
   * created; the getters then return null.
   */
  private ConsoleView myResponseHandlerConsole = null;
  private HttpResponseOutputAdapter myResponseHandlerPrinter = null;
  private final ProcessHandler myTestsProcessHandler;
  private BaseTestsOutputConsoleView myResponseHandlerTestConsole = null;
  private HttpResponseOutputAdapter myResponseHandlerTestPrinter = null;

  private final String myTargetRequestLine;
  private HttpResponsePresentation myResponse = null;

  public HttpSingleResponseConsole(@NotNull Project project,
                                 @NotNull String target,
                                 @NotNull SMTRunnerConsoleProperties properties,
                                 @NotNull HttpClientRequestProcessHandler processHandler,
                                 boolean withPostProcessor) {
    myProject = project;
    myConsole = new HttpResponseConsoleView(project);
    myConsole.attachToProcess(processHandler);
    myConsole.addMessageFilter(new HttpResponseFileFilter(project));
    myConsole.addMessageFilter(HttpRequestErrorFileFilter.getInstance(project));
    myConsole.addMessageFilter(new HttpRequestErrorFixFilter());

    myPrinter = new HttpClientConsolePrinter(myConsole);
    myPrinter.print(target, ConsoleViewContentType.SYSTEM_OUTPUT);

    // This is null when withPostProcessor is false or the handler returns no post-processor, and
    // then no extra consoles or tabs are made.
    myTestsProcessHandler = withPostProcessor ? processHandler.getPostProcessorHandler() : null;
    if (myTestsProcessHandler != null) {
      try {
        myResponseHandlerConsole = new ConsoleViewImpl(project, true);
        myResponseHandlerConsole.print(RestClientBundle.message("rest.client.request.response.handler.console"), ConsoleViewContentType.SYSTEM_OUTPUT);
        myResponseHandlerPrinter = HttpResponseOutputAdapter.create(myResponseHandlerConsole);
        // Registering with myConsole makes disposing the main console also dispose this one.
        Disposer.register(myConsole, myResponseHandlerConsole);

        myResponseHandlerTestConsole = SMTestRunnerConnectionUtil.createAndAttachConsole(properties.getTestFrameworkName(), myTestsProcessHandler, properties);
        myResponseHandlerTestPrinter = HttpResponseOutputAdapter.createTest(myTestsProcessHandler);
        Disposer.register(myConsole, myResponseHandlerTestConsole);
      }
      catch (ExecutionException e) {
        LOG.error(e);
      }
    }
    // The request line is kept so a reformat can print it again after clearing the console.
    myTargetRequestLine = target;
  }

  @Override
  public void onRequestStart(@NotNull String id, int size) {
  }

  @Override
  public void onRequestEnd(@NotNull String id) {
  }

  @Override
  public void setResponse(@NotNull String id, @NotNull HttpResponsePresentation response, @NotNull FileType fileType) {
    // Nothing is printed here; output waits for onResponseFileCreated.
    myResponse = response;
    mySelectedFileType.set(fileType);
  }

  @Override
  public void setErrorResponse(@Nullable String id, @NotNull HttpResponsePresentation response) {
    // A null id becomes an empty string, and the error body is always shown as plain text.
    setResponse(StringUtil.notNullize(id), response, PlainTextFileType.INSTANCE);
    // When a post-processor process exists, it is destroyed after an error response.
    if (myTestsProcessHandler != null) {
      myTestsProcessHandler.destroyProcess();
    }
  }

  @Override
  public void onResponseFileCreated(@NotNull String id, @Nullable String pathToFile) {
    // If no response has been set yet, the call prints nothing.
    if (myResponse != null) {
      myResponse.print(myProject, myPrinter, pathToFile, mySelectedFileType.get(), myIsValidFileType);
    }
  }

  @NotNull
  @Override
  public ConsoleView getConsole() {
    return myConsole;
  }

  @Nullable
  @Override
  public HttpResponseOutputAdapter getResponseHandlerPrinter() {
    return myResponseHandlerPrinter;
  }

  @Nullable
  @Override
  public HttpResponseOutputAdapter getResponseHandlerTestPrinter() {
    return myResponseHandlerTestPrinter;
  }

  /**
   * This is an inner class, so buildUi and createConsoleActions read the outer instance's fields.
   */
  private class HttpResponseConsoleView extends ConsoleViewWrapperBase {
    private static final String RESPONSE_HANDLER_ID = "HTTP_RESPONSE_HANDLER_SCRIPT";
    private static final String RESPONSE_TESTS_ID = "HTTP_RESPONSE_HANDLER_TESTS";

    private HttpResponseConsoleView(@NotNull Project project) {
      super(new ConsoleViewImpl(project, false));
    }

    @Override
    public void buildUi(RunnerLayoutUi ui) {
      super.buildUi(ui);
      // myConsole is created before these fields are assigned in the constructor, so the tabs
      // appear only if buildUi runs after construction has finished.
      if (myResponseHandlerConsole != null) {
        addTab(ui, RESPONSE_HANDLER_ID, myResponseHandlerConsole.getComponent(), RestClientBundle.message("rest.client.request.response.handler.tab.name"));
      }
      if (myResponseHandlerTestConsole != null) {
        addTab(ui, RESPONSE_TESTS_ID, myResponseHandlerTestConsole.getComponent(), RestClientBundle.message("rest.client.request.test.tab.name"));
      }
    }

    private void addTab(@NotNull RunnerLayoutUi ui, @NotNull String contentId, @NotNull JComponent component, @NotNull String name) {
      Content content = ui.createContent(contentId, component, name, null, null);
      // Extra tabs cannot be closed by the user.
      content.setCloseable(false);
      ui.addContent(content, 0, PlaceInGrid.bottom, false);
    }

    @NotNull
    @Override
    public AnAction[] createConsoleActions() {
      // The reformat group goes first, followed by the inherited actions minus the previous and
      // next occurrence actions. If super returns five actions including both occurrence actions,
      // the result has four: the group plus three.
      AnAction[] oldActions = super.createConsoleActions();
      List<AnAction> newActions = new ArrayList<>(oldActions.length);
      DefaultActionGroup group = new DefaultActionGroup();
      // The plain text toggle has its own raw-text label and description; the others build theirs
      // from the file type name.
      group.add(new HttpResponseReformatAction(RestClientBundle.message("http.request.reformat.response.action.view.as.raw.text"),
                                               RestClientBundle.message("http.request.reformat.response.action.view.as.raw.description"),
                                               PlainTextFileType.INSTANCE));
      group.add(new HttpResponseReformatAction(JsonFileType.INSTANCE));
      group.add(new HttpResponseReformatAction(XmlFileType.INSTANCE));
      group.add(new HttpResponseReformatAction(HtmlFileType.INSTANCE));
      group.addSeparator();
      newActions.add(group);
      for (AnAction action : oldActions) {
        if (!(action instanceof PreviousOccurenceToolbarAction) && !(action instanceof NextOccurenceToolbarAction)) {
          newActions.add(action);
        }
      }
      return newActions.toArray(AnAction.EMPTY_ARRAY);
    }
  }

  private abstract class HttpResponseReformatBaseAction extends ToggleAction {
    private HttpResponseReformatBaseAction(@Nullable String text,
                                           @Nullable String description,
                                           @Nullable Icon icon) {
      super(text, description, icon);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
      super.update(e);
      // The toggle is disabled when there is no response or the response reports it cannot be
      // reformatted.
      e.getPresentation().setEnabled(myResponse != null && myResponse.canBeReformatted());
    }

    @Nullable
    public abstract FileType getFileType();

    @Override
    public boolean isSelected(@NotNull AnActionEvent e) {
      // Only the toggle whose type equals the Ref is selected, so the four toggles behave like one
      // exclusive choice.
      return mySelectedFileType.get() == getFileType();
    }

    @Override
    public void setSelected(@NotNull AnActionEvent e, boolean state) {
      // Unselecting is ignored, so clicking the selected toggle leaves it selected; the type
      // changes only by picking another toggle.
      if (state) {
        if (myResponse != null) {
          FileType type = getFileType();
          if (type != null) {
            // Choosing the type already shown does not redraw the console.
            if (mySelectedFileType.get() != type) {
              if (LOG.isDebugEnabled()) {
                LOG.debug("Reformat response body as " + type.getName());
              }
              // The Ref is set before printing, so myIsValidFileType already reports the new type
              // during print.
              mySelectedFileType.set(type);
              myConsole.clear();
              myConsole.print(myTargetRequestLine, ConsoleViewContentType.SYSTEM_OUTPUT);
              // The body is printed again with a null file path.
              myResponse.print(myProject, myPrinter, null, type, myIsValidFileType);
            }
          }
        }
      }
    }
  }

  private class HttpResponseReformatAction extends HttpResponseReformatBaseAction {
    /**
     * This is always non-null here, so the null check in setSelected never triggers for this
     * subclass.
     */
    private final FileType myFileType;

    private HttpResponseReformatAction(@NotNull FileType fileType) {
      this(RestClientBundle.message("http.request.reformat.response.action.view.as.text", fileType.getName()),
           RestClientBundle.message("http.request.reformat.response.action.view.as.description", fileType.getName()),
           fileType);
    }

    private HttpResponseReformatAction(@NotNull String text, @NotNull String description, @NotNull FileType fileType) {
      // The toggle's icon is the icon of the file type it selects.
      super(text, description, fileType.getIcon());
      myFileType = fileType;
    }

    @Nullable
    @Override
    public FileType getFileType() {
      return myFileType;
    }
  }
}
