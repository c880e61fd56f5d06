/*
 * Checks that a MySQL user's identity is its bare name while no host is set, and name@host once
 * Host is set.
 */
package com.intellij.database.dialects.mysqlbase.model;

import com.intellij.database.model.ModelProxy;
import com.intellij.database.model.ObjectKind;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class MysqlBaseGeneratedModelUtilTest {
  @Test
  void userIdentityIsNameAtHost() {
    MysqlBaseUser user = ModelProxy.create(MysqlBaseUser.class, ObjectKind.NONE, null);
    user.setName("app");
    assertEquals("app", MysqlBaseGeneratedModelUtil.identity(user, true));
    // Host is set by property name through ModelProxy.set.
    ModelProxy.set(user, "Host", "localhost");
    assertEquals("app@localhost", MysqlBaseGeneratedModelUtil.identity(user, false));
  }
}
