// Stand-in for the host IDE's HTTP proxy settings: an application service that holds them.
package com.intellij.util.net;

import com.intellij.openapi.application.ApplicationManager;

/**
 * Holds proxy settings in plain public fields, fetched as an application service; the port starts
 * at 80.
 */
public class HttpConfigurable {
  public boolean USE_HTTP_PROXY;
  public boolean PROXY_TYPE_IS_SOCKS;
  public boolean PROXY_AUTHENTICATION;
  public String PROXY_HOST;
  public int PROXY_PORT = 80;
  private String myProxyLogin;
  private String myProxyPassword;

  public static HttpConfigurable getInstance() {
    return ApplicationManager.getApplication().getService(HttpConfigurable.class);
  }

  public String getProxyLogin() {
    return myProxyLogin;
  }

  public void setProxyLogin(String login) {
    myProxyLogin = login;
  }

  public String getPlainProxyPassword() {
    return myProxyPassword;
  }

  public void setPlainProxyPassword(String password) {
    myProxyPassword = password;
  }
}
