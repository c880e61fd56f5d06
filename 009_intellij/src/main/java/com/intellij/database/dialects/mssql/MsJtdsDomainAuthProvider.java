/*
 * Provides a domain-credentials authentication option for data sources that JdbcEngine.isJTds
 * accepts. Its widget edits a domain next to the user and password and saves it under the DOMAIN
 * key of the data source's additional JDBC properties. At connect time, intercept reads that same
 * key from the connection point and copies it into the connection properties. The DOMAIN key is
 * the only link between the editing widget, the stored data source and the live connection.
 */
package com.intellij.database.dialects.mssql;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.access.DatabaseCredentials;
import com.intellij.database.console.JdbcEngine;
import com.intellij.database.dataSource.DataSourceUiUtil;
import com.intellij.database.dataSource.DatabaseAuthProvider;
import com.intellij.database.dataSource.DatabaseConnectionInterceptor;
import com.intellij.database.dataSource.DatabaseCredentialsAuthProvider;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.url.template.MutableParametersHolder;
import com.intellij.database.dataSource.url.template.ParametersHolder;
import com.intellij.database.dataSource.url.ui.UrlPropertiesPanel;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBTextField;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.util.concurrent.CompletionStage;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.DocumentListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @see #isApplicable(LocalDataSource)
 */
public class MsJtdsDomainAuthProvider implements DatabaseAuthProvider {
  public static final String ID = "ms-domain";
  /**
   * One key serves the stored JDBC properties, the connection properties and the URL parameters,
   * so all three uses must keep the same spelling.
   */
  public static final String DOMAIN = "DOMAIN";
  @Nullable
  @Override
  public CompletionStage<DatabaseConnectionInterceptor.@NotNull ProtoConnection> intercept(@NotNull DatabaseConnectionInterceptor.ProtoConnection proto, boolean silent) {
    // The shared credentials provider applies the initial credentials first. The lambda then runs
    // on the resulting connection and hands the stored domain to putOrRemove, so the connection
    // properties follow whatever the data source holds when it connects. Map.get yields null if no
    // domain is stored.
    return DatabaseCredentialsAuthProvider.applyInitialCredentials(proto, silent).apply(null, (connection) -> {
      // copy the domain from the data source's JDBC properties into the connection properties
      DataSourceUiUtil.putOrRemove(connection.getConnectionProperties(), DOMAIN,
                                   connection.getConnectionPoint().getAdditionalJdbcProperties().get(DOMAIN));
      return connection;
    }).unwrap();
  }

  @NotNull
  @Override
  public String getId() {
    return ID;
  }

  @Override
  @NotNull
  public String getDisplayName() {
    return DatabaseBundle.message("domain.credentials");
  }

  @Override
  public boolean isApplicable(@NotNull LocalDataSource dataSource) {
    return JdbcEngine.isJTds(dataSource);
  }

  @Override
  public void setNewPassword(DatabaseConnectionInterceptor.ProtoConnection proto, String newPass) {
    // A password change is delegated unchanged; the domain takes no part in it.
    DatabaseCredentialsAuthProvider.applyNewPassword(proto, newPass);
  }

  @Nullable
  @Override
  public DatabaseAuthProvider.AuthWidget createWidget(@NotNull DatabaseCredentials credentials, @NotNull LocalDataSource dataSource) {
    return new DomainUserPassWidget(credentials, dataSource);
  }

  public static class DomainUserPassWidget extends DatabaseCredentialsAuthProvider.UserPassWidget {
    /**
     * Stays null until addDomainField runs, so save, reset, onChanged and updateFromUrl rely on
     * the panel having been built first.
     */
    protected JBTextField myDomainField;

    public DomainUserPassWidget(@NotNull DatabaseCredentials credentials, @NotNull LocalDataSource dataSource) {
      super(credentials, dataSource);
    }

    @Override
    protected JPanel createPanel() {
      // The panel has three rows and six columns: domain on row 0, password on row 1 and user on
      // row 2, which is also the on-screen order.
      JPanel panel = new JPanel(new GridLayoutManager(3, 6));
      addDomainField(panel, 0);
      addPasswordField(panel, 1);
      addUserField(panel, 2);
      return panel;
    }

    protected void addDomainField(JComponent panel, int row) {
      JBLabel domainLabel = new JBLabel(DatabaseBundle.message("database.auth.domain.label"));
      myDomainField = new JBTextField();
      // The label goes in column 0 at its preferred width, and the text field starts at column 1
      // of the same row.
      panel.add(domainLabel, UrlPropertiesPanel.createLabelConstraints(row, 0, domainLabel.getPreferredSize().getWidth()));
      panel.add(myDomainField, UrlPropertiesPanel.createSimpleConstraints(row, 1, 3));
    }

    @Override
    public void save(@NotNull LocalDataSource dataSource, boolean copyCredentials) {
      // The superclass saves user and password first; the raw field text is then stored under
      // DOMAIN through putOrRemove.
      super.save(dataSource, copyCredentials);
      String domain = myDomainField.getText();
      DataSourceUiUtil.putOrRemove(dataSource.getAdditionalJdbcProperties(), DOMAIN, domain);
    }

    @Override
    public void reset(@NotNull LocalDataSource dataSource, boolean resetCredentials) {
      super.reset(dataSource, resetCredentials);
      // The cast expects the stored value to be a String. A missing key gives null, which
      // notNullize turns into an empty field.
      String domain = (String)dataSource.getAdditionalJdbcProperties().get(DOMAIN);
      myDomainField.setText(StringUtil.notNullize(domain));
    }

    @Override
    public void onChanged(@NotNull DocumentListener listener) {
      // The domain document gets the same listener, so editing the domain fires the same change
      // notifications as editing the user or password.
      super.onChanged(listener);
      myDomainField.getDocument().addDocumentListener(listener);
    }

    @Override
    public void updateFromUrl(@NotNull final ParametersHolder holder) {
      // The domain is read from the holder before the superclass update runs. Only a non-empty
      // value replaces the field text, so a URL without DOMAIN leaves the typed domain as it is.
      String domainFromParser = holder.getParameter(DOMAIN);
      super.updateFromUrl(holder);
      if (StringUtil.isNotEmpty(domainFromParser)) {
        myDomainField.setText(domainFromParser);
      }
    }

    @Override
    public void updateUrl(@NotNull MutableParametersHolder model) {
      super.updateUrl(model);
      // After the superclass writes its parameters, DOMAIN is overwritten with an empty string, so
      // the domain text is not written into the URL here. It travels through the JDBC properties
      // instead.
      model.setParameter(DOMAIN, "");
    }

    @Override
    public @NotNull JComponent getPreferredFocusedComponent() {
      // The domain field gets first focus because it sits on the top row of the panel.
      return myDomainField;
    }
  }
}
