/*
 * Action group that, when invoked, lists its environment-file creation children in a popup.
 * Children that are not enabled and visible for the event stay in the list but cannot be selected.
 * If none of them is usable, a short information balloon is shown instead. Both the popup and the
 * balloon anchor to the create-file hyperlink label from the data context when present, else to
 * the editor; with neither, nothing is shown.
 */
package com.intellij.ws.actions.environment;

import com.intellij.codeInsight.hint.HintUtil;
import com.intellij.icons.AllIcons;
import com.intellij.ide.actions.NonTrivialActionGroup;
import com.intellij.openapi.actionSystem.ActionGroupUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.Balloon;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.PopupStep;
import com.intellij.openapi.ui.popup.util.BaseListPopupStep;
import com.intellij.openapi.util.Pair;
import com.intellij.ui.HyperlinkLabel;
import com.intellij.ui.awt.RelativePoint;
import com.intellij.ws.http.request.HttpClientDataKeys;
import com.intellij.ws.rest.client.RestClientBundle;

import java.awt.Point;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HttpRequestNewEnvironmentFileGroup extends NonTrivialActionGroup {

  public HttpRequestNewEnvironmentFileGroup() {
    // The group carries the JSON file type icon.
    getTemplatePresentation().setIcon(AllIcons.FileTypes.Json);
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    // In the notification panel the group is always enabled, whatever its children's state;
    // everywhere else the superclass decides.
    if ("HttpClient.NotificationPanel".equals(e.getPlace())) {
      e.getPresentation().setEnabled(true);
    }
    else {
      super.update(e);
    }
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    // No project or the default project means there is nowhere to create a file, so nothing
    // happens.
    if (project == null || project.isDefault()) {
      return;
    }

    showPopup(e);
  }

  private void showPopup(@NotNull AnActionEvent e) {
    // Keeps only children of the environment-file action type and pairs each with whether it is
    // enabled and visible for this event.
    List<Pair<HttpRequestNewEnvironmentFileAction, Boolean>> children = Arrays.stream(getChildren(e))
      .filter(HttpRequestNewEnvironmentFileAction.class::isInstance)
      .map(HttpRequestNewEnvironmentFileAction.class::cast)
      .map(action -> Pair.create(action, ActionGroupUtil.isActionEnabledAndVisible(action, e, true)))
      .collect(Collectors.toList());

    // For example, if both children are disabled the user gets the failure balloon rather than a
    // popup with nothing to pick.
    if (children.stream().noneMatch(pair -> pair.second)) {
      notifyAboutFail(e, RestClientBundle.message("http.request.create.new.environment.file.fail.notification"));
      return;
    }
    JBPopup popup = JBPopupFactory.getInstance().createListPopup(
      new BaseListPopupStep<Pair<HttpRequestNewEnvironmentFileAction, Boolean>>(
        RestClientBundle.message("group.HTTPClientNewEnvironmentFile.text"), children) {
        @Override
        public boolean isSelectable(Pair<HttpRequestNewEnvironmentFileAction, Boolean> action) {
          // Unavailable entries remain listed, so the user sees them, but they cannot be chosen.
          return action.second;
        }

        @Override
        @NotNull
        public String getTextFor(Pair<HttpRequestNewEnvironmentFileAction, Boolean> value) {
          return value.first.getDetailedDescription();
        }

        @Override
        public Icon getIconFor(Pair<HttpRequestNewEnvironmentFileAction, Boolean> value) {
          return value.first.getTemplatePresentation().getIcon();
        }

        @Override
        @Nullable
        public PopupStep<?> onChosen(Pair<HttpRequestNewEnvironmentFileAction, Boolean> selectedValue, boolean finalChoice) {
          // doFinalStep closes the popup and then runs the chosen action with the original event,
          // so it resolves the same directory and data.
          return doFinalStep(() -> selectedValue.first.actionPerformed(e));
        }
      });

    // Placement prefers the hyperlink label; the editor is only the fallback.
    HyperlinkLabel label = e.getData(HttpClientDataKeys.CREATE_ENV_FILE_HYPERLINK_LABEL);
    if (label != null) {
      popup.showUnderneathOf(label);
      return;
    }
    Editor editor = e.getData(CommonDataKeys.EDITOR);
    if (editor != null) {
      // With neither a label nor an editor, the popup is built but never shown.
      popup.showInBestPositionFor(editor);
    }
  }

  private static void notifyAboutFail(@NotNull AnActionEvent e, @Nls String message) {
    // The balloon fades out after 3 seconds (3000 ms).
    JComponent label = HintUtil.createInformationLabel(message);
    Balloon balloon = JBPopupFactory.getInstance().createBalloonBuilder(label)
      .setFadeoutTime(TimeUnit.SECONDS.toMillis(3))
      .setFillColor(HintUtil.getInformationColor())
      .createBalloon();
    JComponent hyperlinkLabel = e.getData(HttpClientDataKeys.CREATE_ENV_FILE_HYPERLINK_LABEL);
    if (hyperlinkLabel != null) {
      // Anchors at the middle of the label's bottom edge; a 120×20 label gives the point (60, 20),
      // with the balloon below it.
      RelativePoint point = new RelativePoint(hyperlinkLabel, new Point(hyperlinkLabel.getWidth() / 2, hyperlinkLabel.getHeight()));
      balloon.show(point, Balloon.Position.below);
      return;
    }

    Editor editor = e.getData(CommonDataKeys.EDITOR);
    if (editor != null) {
      RelativePoint point = JBPopupFactory.getInstance().guessBestPopupLocation(editor);
      // In the editor the balloon sits above the best popup location.
      balloon.show(point, Balloon.Position.above);
    }
  }
}
