/*
 * Tests the jTDS domain authentication interceptor end to end. It applies only to jTDS URLs, and
 * its widget copies a domain read from URL parameters into the data source's additional JDBC
 * properties. Intercepting a proto connection then adds that domain to the connection properties
 * beside the user and password. Clearing the widget's text field and saving removes the property,
 * and the next interception drops the domain again.
 */
package com.intellij.database.dialects.mssql;

import com.intellij.credentialStore.OneTimeString;
import com.intellij.database.access.DatabaseCredentials;
import com.intellij.database.dataSource.DatabaseConnectionEstablisher;
import com.intellij.database.dataSource.DatabaseConnectionInterceptor;
import com.intellij.database.dataSource.DatabaseConnectionInterceptor.ProtoConnection;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.openapi.project.ProjectManager;
import org.junit.jupiter.api.Test;

import java.util.Map;

import javax.swing.JTextField;

import static org.junit.jupiter.api.Assertions.*;

class MsJtdsDomainAuthProviderTest {
  @Test
  void appliesToJtdsOnlyAndCopiesTheDomainIntoTheConnectionProperties() {
    MsJtdsDomainAuthProvider provider = DatabaseConnectionInterceptor.EP_NAME.findExtensionOrFail(MsJtdsDomainAuthProvider.class);
    LocalDataSource dataSource = new LocalDataSource();
    // A plain SQL Server JDBC URL is not a jTDS one, so the provider does not apply.
    dataSource.setUrl("jdbc:sqlserver://localhost:1433");
    assertFalse(provider.isApplicable(dataSource));
    dataSource.setUrl("jdbc:jtds:sqlserver://localhost:1433/sales");
    assertTrue(provider.isApplicable(dataSource));

    ConsoleRunConfiguration configuration = new ConsoleRunConfiguration(ProjectManager.getInstance().getDefaultProject());
    DatabaseCredentials credentials = configuration.CREDENTIALS;
    // The password is stored through the run configuration's credentials so that the proto
    // connection built below carries it.
    credentials.setPassword(dataSource, new OneTimeString("s3cret"));
    var widget = provider.createWidget(credentials, dataSource);
    // updateFromUrl reads parameters through a lookup function, and the map's get supplies the
    // user and the domain.
    widget.updateFromUrl(Map.of("user", "alice", MsJtdsDomainAuthProvider.DOMAIN, "CORP")::get);
    widget.save(dataSource, false);
    assertEquals("CORP", dataSource.getAdditionalJdbcProperties().get(MsJtdsDomainAuthProvider.DOMAIN));

    // The proto connection takes its properties from the configuration and the data source,
    // intercept then adds the domain, and join waits for the returned stage.
    ProtoConnection proto = DatabaseConnectionEstablisher.createProtoConnection(configuration, dataSource);
    provider.intercept(proto, true).toCompletableFuture().join();
    assertEquals(Map.of("user", "alice", "password", "s3cret", "DOMAIN", "CORP"), proto.getConnectionProperties());

    ((JTextField)widget.getPreferredFocusedComponent()).setText("");
    widget.save(dataSource, false);
    assertFalse(dataSource.getAdditionalJdbcProperties().containsKey(MsJtdsDomainAuthProvider.DOMAIN));
    // Intercepting the same proto again takes DOMAIN out of its properties rather than just not
    // adding it.
    provider.intercept(proto, true).toCompletableFuture().join();
    assertEquals(Map.of("user", "alice", "password", "s3cret"), proto.getConnectionProperties());
  }
}
