// Stand-in for the host IDE's SSH-configuration credentials holder: the id of an SSH configuration, saved to XML.
package com.intellij.remote;

import com.intellij.remote.ext.RemoteCredentialsHandler;
import org.jdom.Element;

public class SshConfigCredentialsHolder implements RemoteCredentialsHandler {
  private PresentableId mySshId;

  public SshConfigCredentialsHolder() {
  }

  public SshConfigCredentialsHolder(PresentableId sshId) {
    mySshId = sshId;
  }

  public PresentableId getSshId() {
    return mySshId;
  }

  public void copyFrom(SshConfigCredentialsHolder other) {
    mySshId = other.mySshId;
  }

  @Override
  public void save(Element element) {
    if (mySshId == null) return;
    if (mySshId.getId() != null) element.setAttribute("SSH_CONFIG_ID", mySshId.getId());
    element.setAttribute("SSH_CONFIG_NAME", String.valueOf(mySshId.getName()));
  }

  @Override
  public void load(Element element) {
    String id = element.getAttributeValue("SSH_CONFIG_ID");
    String name = element.getAttributeValue("SSH_CONFIG_NAME");
    mySshId = id == null && name == null ? null : PresentableId.createId(id, name);
  }
}
