/*
 * Keeps the remote path-mapping view of one interpreter in step with its server and SDK data,
 * while subclasses supply the actual widget through the abstract visibility, enabled, text and
 * tooltip hooks. `updateServerId` stores the server and SDK data and builds a fresh mappings
 * builder. It fills that builder from mapping providers and pushes the builder's presentation and
 * tooltip to the widget. `editPathMappings` opens the builder's editor, rebuilds from the saved
 * state and broadcasts the change on the application message bus. `clearAndShowDisabled` is the
 * failure path: it drops the stored state, so editing does nothing until `updateServerId` runs
 * again.
 */
package com.jetbrains.plugins.remotesdk.ui;

import com.intellij.execution.ExecutionException;
import com.intellij.idea.RareLogger;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.CredentialsType;
import com.intellij.remote.PathMappingProvider;
import com.intellij.remote.RemoteMappingsListener;
import com.intellij.remote.RemoteSdkAdditionalData;
import com.intellij.remote.ext.PathMappingProviderEx;
import com.intellij.remote.ext.PathMappingType;
import com.intellij.util.Consumer;
import com.intellij.util.PathMappingSettings;
import com.intellij.util.ui.SwingHelper;
import com.intellij.util.ui.UIUtil;
import com.jetbrains.plugins.remotesdk.RemoteSdkUtil;
import com.jetbrains.plugins.remotesdk.SshCredentialsUtil;
import com.jetbrains.plugins.remotesdk.VagrantCredentialsType;

import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RemoteMappingsHolder {
  private static final Logger LOG = RareLogger.wrap(Logger.getInstance(RemoteMappingsHolder.class), false);
  @NotNull
  protected final Project myProject;
  protected final String myInterpreterKindPrefix;
  @NotNull
  protected final Consumer<String> myErrorConsumer;
  @Nullable
  protected RemoteSdkAdditionalData mySdkAdditionalData;
  /**
   * Null until the first `updateServerId`; each later call replaces it, so mappings collected
   * earlier are discarded.
   */
  protected RemoteMappingsConfiguration.Builder myBuilder;
  @Nullable
  protected String myServerId;

  public RemoteMappingsHolder(@NotNull Project project,
                              String interpreterKindPrefix, @NotNull Consumer<String> errorConsumer) {
    myProject = project;
    myInterpreterKindPrefix = interpreterKindPrefix;
    myErrorConsumer = errorConsumer;
  }

  /**
   * Needs `mySdkAdditionalData` and `myBuilder` to be set, which `updateServerId` does before
   * calling it.
   */
  protected void addMappingsFromProducers() {
    boolean hasTypedProviders = false;
    List<PathMappingProvider> providers = PathMappingProvider.getSuitableMappingProviders(mySdkAdditionalData);
    for (PathMappingProvider provider: providers) {
      // Providers that declare a mapping type add their non-empty mappings under that type.
      if (provider instanceof PathMappingProviderEx) {
        hasTypedProviders = true;
        List<PathMappingSettings.PathMapping> mappings = provider.getPathMappingSettings(myProject, mySdkAdditionalData).getPathMappings();
        if (!mappings.isEmpty()) myBuilder.withMappings(((PathMappingProviderEx)provider).getMappingType(), mappings);
      }
    }

    // Only when no typed provider exists does the gatherer fallback run, and its type is chosen by
    // connection kind. Vagrant credentials become replicated folders, other SSH credential types
    // become deployment mappings, and any other type adds nothing.
    if (!hasTypedProviders) {
      CredentialsType connectionType = mySdkAdditionalData.getRemoteConnectionType();
      if (SshCredentialsUtil.producesSshSdkCredentials(mySdkAdditionalData)) {
        List<PathMappingSettings.PathMapping> list = new MappingsGatherer(myProject, mySdkAdditionalData, myInterpreterKindPrefix)
          .addUserDefined(false).addDisabled(true).assemble();
        if (!list.isEmpty()) {
          if (connectionType == VagrantCredentialsType.getInstance()) {
            myBuilder.withMappings(PathMappingType.REPLICATED_FOLDER, list);
          }
          else if (RemoteSdkUtil.sshCredentialsTypes.contains(connectionType)) {
            myBuilder.withMappings(PathMappingType.DEPLOYMENT, list);
          }
        }
      }
    }
  }

  @NotNull
  public JComponent getDescriptionComponent(@NotNull String serverId) {
    // `getRGB` packs alpha in the top byte, so an opaque gray `0xFF808080` prints as `ff808080`.
    // `substring(2)` then leaves the CSS colour `808080`.
    return SwingHelper.createHtmlLabel("<font style=\"color:#" + Integer.toHexString(UIUtil.getInactiveTextColor().getRGB()).substring(2) + "\">" +
                                       "Project path mappings for all usages of the selected interpreter" +
                                       "</font>", null, null);
  }

  /**
   * Nulling the server and SDK data makes `editPathMappings` return at its guard until a
   * successful `updateServerId`. The field text is shown disabled, and the problem text goes both
   * to the tooltip and to the error consumer.
   */
  public void clearAndShowDisabled(@Nullable String fieldText, @Nullable String problemText) {
    myServerId = null;
    mySdkAdditionalData = null;
    setVisible(true);
    setEnabled(false);
    updatePresentation(StringUtil.notNullize(fieldText));
    setToolTipText(problemText);
    myErrorConsumer.consume(problemText);
  }

  protected abstract void setToolTipText(String text);

  protected abstract void setVisible(boolean b);

  protected abstract void setEnabled(boolean b);

  protected abstract void updatePresentation(@Nullable String s);

  protected abstract String getPresentation();

  public void updateServerId(@NotNull String serverId, @NotNull RemoteSdkAdditionalData sdkAdditionalData) {
    myServerId = serverId;
    mySdkAdditionalData = sdkAdditionalData;
    // A null error clears any problem reported by an earlier failure.
    myErrorConsumer.consume(null);
    setEnabled(true);
    setVisible(myServerId != null && mySdkAdditionalData != null);
    myBuilder = new RemoteMappingsConfiguration.Builder(myProject, myInterpreterKindPrefix, myServerId, mySdkAdditionalData);
    try {
      myBuilder.withDescriptionComponent(getDescriptionComponent(myServerId));
      addMappingsFromProducers();
      updatePresentation(myBuilder.getPresentation());
      setToolTipText(myBuilder.getTooltipText());
    }
    catch (ExecutionException e) {
      LOG.info(e);
      // A failure here reuses the exception message as both the shown text and the reported
      // problem.
      clearAndShowDisabled(e.getMessage(), e.getMessage());
    }
  }

  public void editPathMappings() {
    if (myServerId == null || mySdkAdditionalData == null || myBuilder == null) return;
    myErrorConsumer.consume(null);
    // Captured before editing so that, if the editor throws, the widget can still show the
    // previous text.
    String value = getPresentation();
    try {
      value = myBuilder.configureAndSelect();
      // Rebuilds the builder and tooltip from the saved mappings. It runs before the next line
      // because it sets its own presentation, which the editor's returned value then overrides.
      updateServerId(myServerId, mySdkAdditionalData);
      updatePresentation(value);
      // Listeners are told about the change only after a successful edit, keyed by interpreter
      // kind prefix and server id.
      ApplicationManager.getApplication().getMessageBus().syncPublisher(RemoteMappingsListener.REMOTE_MAPPINGS_CHANGED)
        .mappingsChanged(myInterpreterKindPrefix, myServerId);
    }
    catch (ExecutionException e) {
      LOG.info(e);
      clearAndShowDisabled(value, e.getMessage());
    }
  }
}
