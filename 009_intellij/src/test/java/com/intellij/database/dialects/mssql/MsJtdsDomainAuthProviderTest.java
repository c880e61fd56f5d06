package com.intellij.database.dialects.mssql;

import com.intellij.credentialStore.OneTimeString;
import com.intellij.database.access.DatabaseCredentials;
import com.intellij.database.dataSource.DatabaseConnectionInterceptor;
import com.intellij.database.dataSource.DatabaseConnectionInterceptor.ProtoConnection;
import com.intellij.database.dataSource.DatabaseConnectionPoint;
import com.intellij.database.dataSource.LocalDataSource;
import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextField;

import static org.junit.jupiter.api.Assertions.*;

class MsJtdsDomainAuthProviderTest {
  @Test
  void appliesToJtdsOnlyAndCopiesTheDomainIntoTheConnectionProperties() {
    MsJtdsDomainAuthProvider provider = DatabaseConnectionInterceptor.EP_NAME.findExtensionOrFail(MsJtdsDomainAuthProvider.class);
    LocalDataSource dataSource = new LocalDataSource();
    dataSource.setUrl("jdbc:sqlserver://localhost:1433");
    assertFalse(provider.isApplicable(dataSource));
    dataSource.setUrl("jdbc:jtds:sqlserver://localhost:1433/sales");
    assertTrue(provider.isApplicable(dataSource));

    DatabaseCredentials credentials = new DatabaseCredentials();
    credentials.setPassword(dataSource, new OneTimeString("s3cret"));
    var widget = provider.createWidget(credentials, dataSource);
    widget.updateFromUrl(Map.of("user", "alice", MsJtdsDomainAuthProvider.DOMAIN, "CORP")::get);
    widget.save(dataSource, false);
    assertEquals("CORP", dataSource.getAdditionalJdbcProperties().get(MsJtdsDomainAuthProvider.DOMAIN));

    ProtoConnection proto = proto(dataSource, credentials);
    provider.intercept(proto, true).toCompletableFuture().join();
    assertEquals(Map.of("user", "alice", "password", "s3cret", "DOMAIN", "CORP"), proto.getConnectionProperties());

    ((JTextField)widget.getPreferredFocusedComponent()).setText("");
    widget.save(dataSource, false);
    assertFalse(dataSource.getAdditionalJdbcProperties().containsKey(MsJtdsDomainAuthProvider.DOMAIN));
    provider.intercept(proto, true).toCompletableFuture().join();
    assertEquals(Map.of("user", "alice", "password", "s3cret"), proto.getConnectionProperties());
  }

  private static ProtoConnection proto(LocalDataSource dataSource, DatabaseCredentials credentials) {
    Map<String, String> properties = new HashMap<>();
    return new ProtoConnection() {
      @Override
      public DatabaseConnectionPoint getConnectionPoint() {
        return dataSource;
      }

      @Override
      public Map<String, String> getConnectionProperties() {
        return properties;
      }

      @Override
      public DatabaseCredentials getCredentials() {
        return credentials;
      }
    };
  }
}
