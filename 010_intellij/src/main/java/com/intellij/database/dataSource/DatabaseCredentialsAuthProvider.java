package com.intellij.database.dataSource;

import com.intellij.credentialStore.CredentialAttributes;
import com.intellij.credentialStore.CredentialPromptDialog;
import com.intellij.credentialStore.CredentialRequestResult;
import com.intellij.credentialStore.OneTimeString;
import com.intellij.database.DatabaseBundle;
import com.intellij.database.access.DatabaseCredentials;
import com.intellij.database.dataSource.DatabaseConnectionInterceptor.ProtoConnection;
import com.intellij.database.dataSource.url.template.MutableParametersHolder;
import com.intellij.database.dataSource.url.template.ParametersHolder;
import com.intellij.database.dataSource.url.ui.UrlPropertiesPanel;
import com.intellij.database.util.AsyncTask;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBPasswordField;
import com.intellij.ui.components.JBTextField;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.util.concurrent.CompletionStage;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.DocumentListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Logging in with a user and a password: the data source's user and the password its credentials keep go into the
 * connection properties that JDBC drivers read ("user", "password"). Data sources log in so unless they name another
 * provider.
 */
public class DatabaseCredentialsAuthProvider implements DatabaseAuthProvider {
  public static final String ID = "credentials";
  public static final String USER = "user";
  public static final String PASSWORD = "password";

  @Override
  public @Nullable CompletionStage<ProtoConnection> intercept(@NotNull ProtoConnection proto, boolean silent) {
    return applyInitialCredentials(proto, silent).unwrap();
  }

  @Override
  public @NotNull String getId() {
    return ID;
  }

  @Override
  public @NotNull String getDisplayName() {
    return DatabaseBundle.message("user.password.credentials");
  }

  @Override
  public boolean isApplicable(@NotNull LocalDataSource dataSource) {
    return true;
  }

  @Override
  public void setNewPassword(ProtoConnection proto, String newPass) {
    applyNewPassword(proto, newPass);
  }

  @Override
  public @Nullable AuthWidget createWidget(@NotNull DatabaseCredentials credentials, @NotNull LocalDataSource dataSource) {
    return new UserPassWidget(credentials, dataSource);
  }

  /**
   * Puts the user and password into the connection properties. Where no password is kept and the connection may ask
   * (it isn't silent), the user is asked for it first; no answer cancels the connection.
   */
  public static @NotNull AsyncTask<ProtoConnection> applyInitialCredentials(@NotNull ProtoConnection proto, boolean silent) {
    LocalDataSource dataSource = proto.getConnectionPoint().getDataSource();
    if (silent || proto.getCredentials().getPassword(dataSource) != null) return AsyncTask.completed(putCredentials(proto));
    return AsyncTask.frame("Ask password").compute(DatabaseCredentials.EXECUTOR, () -> {
      CredentialRequestResult answer =
        CredentialPromptDialog.askCredentials(proto.getRunConfiguration().getProject(), StringUtil.notNullize(dataSource.getName()),
                                              DatabaseBundle.message("database.auth.password.label"),
                                              new CredentialAttributes(ID, dataSource.getUsername()), false, false, false, null);
      if (answer == null) throw new ProcessCanceledException();
      proto.getCredentials().setPassword(dataSource, new OneTimeString(answer.credentials().getPasswordAsString()));
      return putCredentials(proto);
    });
  }

  private static @NotNull ProtoConnection putCredentials(@NotNull ProtoConnection proto) {
    LocalDataSource dataSource = proto.getConnectionPoint().getDataSource();
    OneTimeString password = proto.getCredentials().getPassword(dataSource);
    DataSourceUiUtil.putOrRemove(proto.getConnectionProperties(), USER, dataSource.getUsername());
    DataSourceUiUtil.putOrRemove(proto.getConnectionProperties(), PASSWORD, password == null ? null : password.toString());
    return proto;
  }

  /**
   * Puts the new password into the connection properties and keeps it in the run configuration's credentials, where the
   * data source's next connections take it from.
   */
  public static void applyNewPassword(@NotNull ProtoConnection proto, @NotNull String newPass) {
    proto.getConnectionProperties().put(PASSWORD, newPass);
    proto.getRunConfiguration().CREDENTIALS.setPassword(proto.getConnectionPoint().getDataSource(), new OneTimeString(newPass));
  }

  /**
   * The user and password fields. The user is saved in the data source, the password in the credentials.
   */
  public static class UserPassWidget implements DatabaseAuthProvider.AuthWidget {
    protected final DatabaseCredentials myCredentials;
    protected JBTextField myUserField;
    protected JBPasswordField myPasswordField;
    private final JPanel myPanel;

    public UserPassWidget(@NotNull DatabaseCredentials credentials, @NotNull LocalDataSource dataSource) {
      myCredentials = credentials;
      myPanel = createPanel();
    }

    protected JPanel createPanel() {
      JPanel panel = new JPanel(new GridLayoutManager(2, 6));
      addUserField(panel, 0);
      addPasswordField(panel, 1);
      return panel;
    }

    protected void addUserField(JComponent panel, int row) {
      myUserField = new JBTextField();
      addField(panel, row, DatabaseBundle.message("database.auth.user.label"), myUserField);
    }

    protected void addPasswordField(JComponent panel, int row) {
      myPasswordField = new JBPasswordField();
      addField(panel, row, DatabaseBundle.message("database.auth.password.label"), myPasswordField);
    }

    private static void addField(JComponent panel, int row, String label, JComponent field) {
      JBLabel fieldLabel = new JBLabel(label);
      panel.add(fieldLabel, UrlPropertiesPanel.createLabelConstraints(row, 0, fieldLabel.getPreferredSize().getWidth()));
      panel.add(field, UrlPropertiesPanel.createSimpleConstraints(row, 1, 3));
    }

    @Override
    public @NotNull JComponent getComponent() {
      return myPanel;
    }

    @Override
    public @NotNull JComponent getPreferredFocusedComponent() {
      return myUserField;
    }

    /**
     * The password is stored only when the credentials are to be saved as well.
     */
    @Override
    public void save(@NotNull LocalDataSource dataSource, boolean copyCredentials) {
      dataSource.setUsername(myUserField.getText());
      if (copyCredentials) myCredentials.setPassword(dataSource, new OneTimeString(new String(myPasswordField.getPassword())));
    }

    @Override
    public void reset(@NotNull LocalDataSource dataSource, boolean resetCredentials) {
      myUserField.setText(StringUtil.notNullize(dataSource.getUsername()));
      if (resetCredentials) {
        OneTimeString password = myCredentials.getPassword(dataSource);
        myPasswordField.setText(password == null ? "" : password.toString());
      }
    }

    @Override
    public void onChanged(@NotNull DocumentListener listener) {
      myUserField.getDocument().addDocumentListener(listener);
      myPasswordField.getDocument().addDocumentListener(listener);
    }

    /**
     * A user in the URL replaces the field's text; a missing or empty one leaves it.
     */
    @Override
    public void updateFromUrl(@NotNull ParametersHolder holder) {
      String user = holder.getParameter(USER);
      if (StringUtil.isNotEmpty(user)) myUserField.setText(user);
    }

    @Override
    public void updateUrl(@NotNull MutableParametersHolder model) {
      model.setParameter(USER, myUserField.getText());
    }
  }
}
