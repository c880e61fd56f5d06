/*
 * Parses SSRP reply text and gathers the servers and instances it names. A reply is split on ";;"
 * into records and each record on ";" into fields: field 0 must be ServerName and field 1 holds
 * the server name. Then come either SsrpError with a message, or InstanceName with a name followed
 * by key/value pairs. Servers are kept by name in a case-insensitive map. Host names and addresses
 * from a network reply are stored as aliases, and lookups try names first, then aliases.
 */
package com.intellij.database.dialects.mssql.ssrp;

import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.SmartList;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.text.CaseInsensitiveStringHashingStrategy;

import gnu.trove.THashMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SsrpInfo {
  public static final String SERVER_NAME = "ServerName";
  public static final String SSRP_ERROR = "SsrpError";
  public static final String INSTANCE_NAME = "InstanceName";

  public static final String SSRP_ERROR_UNKNOWN_HOST = "UnknownHost";
  public static final String SSRP_ERROR_NO_RESPONSE = "NoResponse";

  public static final String PORT = "tcp";
  public static final String PIPE = "np";
  public static final String VERSION = "Version";

  public static final class SsrpServer {
    private String myName;
    private String myError;
    /**
     * A TreeMap, so getInstances returns instances in case-sensitive name order.
     */
    private final Map<String, SsrpInstance> myInstances = new TreeMap<>();

    public SsrpServer(@NotNull String name) {
      myName = name;
    }

    /**
     * Each instance is copied through its own copy constructor, so the copy's attribute maps are
     * not shared with the source server.
     */
    public SsrpServer(@NotNull SsrpServer other) {
      myName = other.myName;
      myError = other.myError;
      for (Map.Entry<String, SsrpInstance> entry : other.myInstances.entrySet()) {
        myInstances.put(entry.getKey(), new SsrpInstance(entry.getValue()));
      }
    }

    public void setName(@NotNull String name) {
      myName = name;
    }

    /**
     * Example: ServerName;HOST;InstanceName;SQLX;tcp;1433 adds instance SQLX with tcp=1433 and
     * clears any error. ServerName;HOST;SsrpError;NoResponse only sets the error and keeps earlier
     * instances. Any record shorter than four fields, or with another tag at index 2, throws.
     */
    private void merge(String @NotNull [] split) throws SsrpConstants.SsrpException {
      if (split.length >= 4 && split[2].equals(SSRP_ERROR)) {
        myError = split[3];
        return;
      }
      else if (split.length < 4 || !split[2].equals(INSTANCE_NAME)) {
        SsrpInfo.expected(INSTANCE_NAME, split);
      }
      SsrpInstance instance = new SsrpInstance(split[3]);
      // Fields from index 4 on come in pairs: a key, then its value.
      for (int i = 4; i + 1 < split.length; i += 2) {
        // A trailing key without a value is dropped by the loop bound, and a key that repeats
        // keeps its later value.
        instance.myAttributes.put(split[i], split[i + 1]);
      }
      // A same-named instance is replaced as a whole, so its old attributes do not carry over.
      myInstances.put(split[3], instance);
      myError = null;
    }

    @Nullable
    public String getError() {
      return myError;
    }

    @NotNull
    public String getName() {
      return myName;
    }

    @NotNull
    public Collection<SsrpInstance> getInstances() {
      return myInstances.values();
    }

    @Nullable
    public SsrpInstance getInstance(@NotNull String instance) {
      return myInstances.get(instance);
    }
  }

  public static class SsrpInstance {
    private String myName;
    private final Map<String, String> myAttributes = new HashMap<>();

    public SsrpInstance(@NotNull String name) {
      myName = name;
    }

    public SsrpInstance(@NotNull SsrpInstance other) {
      myName = other.myName;
      myAttributes.putAll(other.myAttributes);
    }

    @NotNull
    public String getName() {
      return myName;
    }

    public void setName(@NotNull String name) {
      myName = name;
    }

    @Nullable
    public String getAttribute(@NotNull String name) {
      return myAttributes.get(name);
    }
  }

  /**
   * Case-insensitive hashing, so HOST and host find the same server or alias.
   */
  private final THashMap<String, SsrpServer> myServers = new THashMap<>(CaseInsensitiveStringHashingStrategy.INSTANCE);
  private final THashMap<String, SsrpServer> myAliases = new THashMap<>(CaseInsensitiveStringHashingStrategy.INSTANCE);

  /**
   * Servers whose key is in except are left out. Aliases pointing at a left-out server are
   * dropped, because they have no clone to point at.
   */
  public SsrpInfo(@Nullable SsrpInfo info, @NotNull Set<String> except) {
    if (info == null) return;
    // Keyed by the original server object; SsrpServer does not override equals, so lookups go by
    // identity.
    Map<SsrpServer, SsrpServer> clones = new HashMap<>();
    for (Map.Entry<String, SsrpServer> entry : info.myServers.entrySet()) {
      if (except.contains(entry.getKey())) continue;
      SsrpServer newServer = new SsrpServer(entry.getValue());
      clones.put(entry.getValue(), newServer);
      myServers.put(entry.getKey(), newServer);
    }
    // aliases point at the cloned servers
    for (Map.Entry<String, SsrpServer> entry : info.myAliases.entrySet()) {
      SsrpServer server = clones.get(entry.getValue());
      if (server == null) continue;
      myAliases.put(entry.getKey(), server);
    }
  }

  public SsrpInfo() {}

  @NotNull
  public List<SsrpServer> merge(@NotNull SsrpNet.Response resp) throws SsrpConstants.SsrpException {
    final List<SsrpServer> servers = merge(resp.response);
    final String host = resp.host;
    final String addr = resp.addr == null ? null : resp.addr.getHostAddress();
    for (String alias: JBIterable.of(host, addr).filter(Conditions.notNull())) {
      for (SsrpServer server: servers) {
        if (!server.getName().equalsIgnoreCase(alias)) {
          myAliases.put(alias, server);
        }
      }
    }
    return servers;
  }

  @NotNull
  public List<SsrpServer> merge(@NotNull String str) throws SsrpConstants.SsrpException {
    List<SsrpServer> res = new SmartList<>();
    for (String inst : str.split(";;")) {
      String[] split = inst.split(";");
      // Records with fewer than two fields, such as an empty piece, are skipped rather than
      // reported.
      if (split.length >= 2) {
        if (!split[0].equals(SERVER_NAME)) {
          expected(SERVER_NAME, str, inst);
        }
        // Existing servers are reused, so repeated replies add to the same server. A server named
        // in two records appears twice in the returned list.
        SsrpServer server = myServers.get(split[1]);
        if (server == null) {
          myServers.put(split[1], server = new SsrpServer(split[1]));
        }
        server.merge(split);
        res.add(server);
      }
    }
    return res;
  }

  /**
   * Uses the same record splitting as merge, but only collects names and silently skips any
   * malformed record instead of throwing.
   */
  public static Set<String> extractServers(@NotNull String str) {
    Set<String> res = new HashSet<String>();
    for (String inst : str.split(";;")) {
      String[] split = inst.split(";");
      if (split.length >= 2 && split[0].equals(SERVER_NAME)) {
        res.add(split[1]);
      }
    }
    return res;
  }

  @NotNull
  public Collection<SsrpServer> getServers() {
    return myServers.values();
  }

  @Nullable
  public SsrpServer getServer(@NotNull String server) {
    // Real server names take precedence over aliases with the same text.
    SsrpServer res = myServers.get(server);
    if (res == null) res = myAliases.get(server);
    return res;
  }

  /**
   * Always throws; the fail contract lets analysis treat code after a call as unreachable, which
   * the index accesses in merge rely on.
   */
  @Contract("_,_->fail")
  private static void expected(@NotNull String s, @NotNull String ... split) throws SsrpConstants.SsrpException {
    throw new SsrpConstants.SsrpException("Expected " + s + " in `" + StringUtil.join(split, ";") + "`");
  }

  @NotNull
  public static String concat(@NotNull String ... strs) {
    // Null or empty items become a single space, so every slot stays visible once joined:
    // concat("a", "", "b") gives "a; ;b".
    return StringUtil.join(strs, item -> StringUtil.isEmpty(item) ? " " : item, ";");
  }
}
