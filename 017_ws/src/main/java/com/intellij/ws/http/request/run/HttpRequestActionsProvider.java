/*
 * Offers one action that runs requests through the run extension from
 * HttpRequestExecutorExtensionFactory with the variables of an environment. On each run it picks
 * the environment: the project default from HttpRequestEnvironment when it is among the given
 * ones, else the only one given, else the user's pick from a popup, which is then stored as the
 * default so later runs skip the popup. For each HttpRequest among the event's PSI elements, the
 * variables come from the environment files beside that request's file.
 */
package com.intellij.ws.http.request.run;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.PopupStep;
import com.intellij.openapi.ui.popup.util.BaseListPopupStep;
import com.intellij.psi.PsiElement;
import com.intellij.ws.http.request.environment.HttpRequestEnvironment;
import com.intellij.ws.http.request.environment.HttpRequestIndex;
import com.intellij.ws.http.request.psi.HttpRequest;
import com.intellij.ws.rest.client.RestClientBundle;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The actions that run a request with one of the given environments.
 */
public final class HttpRequestActionsProvider {
  private static final Logger LOG = Logger.getInstance("#com.intellij.ws.http.request.run.HttpRequestActionsProvider");
  /**
   * One shared instance; it holds no state.
   */
  private static final HttpRequestActionsProvider INSTANCE = new HttpRequestActionsProvider();

  @NotNull
  public static HttpRequestActionsProvider getActionsProvider() {
    return INSTANCE;
  }

  @NotNull
  public List<AnAction> provideActions(@NotNull HttpRequest request, @NotNull List<String> environments) {
    // The action is fixed to the run extension and to this list of environments.
    return Collections.singletonList(new ExecuteWithEnvironmentAction(HttpRequestExecutorExtensionFactory.getRunExtension(), environments));
  }

  /**
   * Executes the event's requests with the project's default environment when it is one of the given ones, the only
   * one when there is one, else with the one chosen in a popup, which then becomes the default.
   */
  private static final class ExecuteWithEnvironmentAction extends AnAction {
    private final HttpRequestExecutorExtension myExtension;
    /**
     * The order of this list is the order the popup shows.
     */
    private final List<String> myEnvironments;

    private ExecuteWithEnvironmentAction(@NotNull HttpRequestExecutorExtension extension, @NotNull List<String> environments) {
      super(RestClientBundle.message("rest.client.request.execute.with.text", extension.getActionName()), null, null);
      myExtension = extension;
      myEnvironments = environments;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
      Project project = e.getProject();
      PsiElement[] elements = e.getData(LangDataKeys.PSI_ELEMENT_ARRAY);
      // An empty list returns here; it would otherwise fall through to an empty popup.
      if (project == null || elements == null || myEnvironments.isEmpty()) return;
      String defaultEnv = HttpRequestEnvironment.getDefaultEnvName(project);
      // A default not among these environments is passed over, e.g. default "dev" with ["prod",
      // "test"] goes to the popup.
      if (defaultEnv != null && myEnvironments.contains(defaultEnv)) {
        execute(project, elements, defaultEnv);
      }
      else if (myEnvironments.size() == 1) {
        // A single environment runs without asking and leaves the default as it was.
        execute(project, elements, myEnvironments.get(0));
      }
      else {
        JBPopupFactory.getInstance().createListPopup(
          new BaseListPopupStep<>(RestClientBundle.message("rest.client.request.execute.environment.popup.header"), myEnvironments) {
            @Override
            @Nullable
            public PopupStep<?> onChosen(String selectedValue, boolean finalChoice) {
              // doFinalStep runs the runnable once the popup has closed.
              return doFinalStep(() -> {
                // The default is stored before running, so it stays even if the run fails.
                HttpRequestEnvironment.setDefaultEnvName(project, selectedValue);
                execute(project, elements, selectedValue);
              });
            }
          }).showInBestPositionFor(e.getData(LangDataKeys.EDITOR));
      }
    }

    private void execute(@NotNull Project project, PsiElement @NotNull [] elements, @NotNull String envName) {
      for (PsiElement element : elements) {
        // Elements other than requests are skipped.
        if (element instanceof HttpRequest) {
          HttpRequest request = (HttpRequest)element;
          try {
            // Variables are read per request, since each request's own file decides which
            // environment files are read.
            myExtension.execute(request, HttpRequestIndex.getVariables(project, envName, request.getContainingFile()));
          }
          catch (IOException e) {
            // The error is logged and the loop goes on to the next element.
            LOG.error(e);
          }
          catch (InterruptedException e) {
            // Restores the interrupt flag and runs none of the remaining requests.
            Thread.currentThread().interrupt();
            return;
          }
        }
      }
    }
  }
}
