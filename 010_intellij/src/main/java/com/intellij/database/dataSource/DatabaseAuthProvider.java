package com.intellij.database.dataSource;

import com.intellij.database.access.DatabaseCredentials;
import com.intellij.database.dataSource.url.template.MutableParametersHolder;
import com.intellij.database.dataSource.url.template.ParametersHolder;

import javax.swing.JComponent;
import javax.swing.event.DocumentListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A way to log in to a data source: an interceptor that applies the credentials, and the widget that edits them. A
 * data source names its provider by the provider's id.
 */
public interface DatabaseAuthProvider extends DatabaseConnectionInterceptor {
  /**
   * The registered provider that the data source names by its id; the user and password one when none is registered so.
   */
  static @NotNull DatabaseAuthProvider get(@NotNull LocalDataSource dataSource) {
    for (DatabaseConnectionInterceptor interceptor : EP_NAME.getExtensionList()) {
      if (interceptor instanceof DatabaseAuthProvider &&
          ((DatabaseAuthProvider)interceptor).getId().equals(dataSource.getAuthProviderId())) {
        return (DatabaseAuthProvider)interceptor;
      }
    }
    return EP_NAME.findExtensionOrFail(DatabaseCredentialsAuthProvider.class);
  }

  @NotNull String getId();

  @NotNull String getDisplayName();

  boolean isApplicable(@NotNull LocalDataSource dataSource);

  /**
   * Applies a password the user has just changed to the connection and keeps it as the data source's password.
   */
  void setNewPassword(ProtoConnection proto, String newPass);

  @Nullable AuthWidget createWidget(@NotNull DatabaseCredentials credentials, @NotNull LocalDataSource dataSource);

  /**
   * The fields of a data source's settings that edit its credentials.
   */
  interface AuthWidget {
    @NotNull JComponent getComponent();

    @NotNull JComponent getPreferredFocusedComponent();

    void save(@NotNull LocalDataSource dataSource, boolean copyCredentials);

    void reset(@NotNull LocalDataSource dataSource, boolean resetCredentials);

    void onChanged(@NotNull DocumentListener listener);

    void updateFromUrl(@NotNull ParametersHolder holder);

    void updateUrl(@NotNull MutableParametersHolder model);
  }
}
