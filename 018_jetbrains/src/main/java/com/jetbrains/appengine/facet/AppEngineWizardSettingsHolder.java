package com.jetbrains.appengine.facet;

import com.jetbrains.django.facet.DjangoWizardSettingsHolder;

/**
 * Settings of a new App Engine project: the App Engine SDK, the application id and the third-party library
 * (Django or Flask) to start with; with Django, the Django project's name.
 */
public class AppEngineWizardSettingsHolder extends DjangoWizardSettingsHolder {
  private String myAppEngineSdkFolder;
  private String myApplicationId;
  private String myThirdPartyLib;

  public String getAppEngineSdkFolder() {
    return myAppEngineSdkFolder;
  }

  public void setAppEngineSdkFolder(String appEngineSdkFolder) {
    myAppEngineSdkFolder = appEngineSdkFolder;
  }

  public String getApplicationId() {
    return myApplicationId;
  }

  public void setApplicationId(String applicationId) {
    myApplicationId = applicationId;
  }

  public String getThirdPartyLib() {
    return myThirdPartyLib;
  }

  public void setThirdPartyLib(String thirdPartyLib) {
    myThirdPartyLib = thirdPartyLib;
  }
}
