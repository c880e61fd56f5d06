package com.jetbrains.php.config.interpreters;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.projectRoots.SdkTypeId;
import com.intellij.remote.RemoteSdkAdditionalData;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.Transient;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A PHP interpreter the user has configured: its name, id and the path of its php executable (for a remote one, the id
 * of its remote SDK), with what its kind keeps beside it.
 */
@Tag("interpreter")
public class PhpInterpreter implements Sdk {
  private String myName = "";
  private String myId = UUID.randomUUID().toString();
  private String myHomePath = "";
  private boolean myIsProjectLevel;
  private SdkAdditionalData mySdkAdditionalData;

  public String getName() {
    return myName;
  }

  public void setName(String name) {
    myName = name;
  }

  public String getId() {
    return myId;
  }

  public void setId(String id) {
    myId = id;
  }

  /**
   * Not written with the bean: the manager writes it, for a remote interpreter without its connection.
   */
  @Transient
  @Override
  public String getHomePath() {
    return myHomePath;
  }

  public void setHomePath(String homePath) {
    myHomePath = homePath;
  }

  /**
   * Not written with the bean: whether the interpreter belongs to the project is known from where it is loaded.
   */
  public boolean isProjectLevel() {
    return myIsProjectLevel;
  }

  public void setIsProjectLevel(boolean isProjectLevel) {
    myIsProjectLevel = isProjectLevel;
  }

  public boolean isRemote() {
    return mySdkAdditionalData instanceof RemoteSdkAdditionalData;
  }

  @NotNull
  public SdkTypeId getSdkType() {
    return PhpSdkType.INSTANCE;
  }

  @Nullable
  @Override
  public SdkAdditionalData getSdkAdditionalData() {
    return mySdkAdditionalData;
  }

  public void setSdkAdditionalData(@Nullable SdkAdditionalData data) {
    mySdkAdditionalData = data;
  }

  /**
   * The interpreter's data: what was set for it, else the local interpreter's own, its id and path.
   */
  @NotNull
  public PhpSdkAdditionalData getPhpSdkAdditionalData() {
    return mySdkAdditionalData instanceof PhpSdkAdditionalData ? (PhpSdkAdditionalData)mySdkAdditionalData
                                                               : new PhpSdkAdditionalData(myId, myHomePath);
  }
}
