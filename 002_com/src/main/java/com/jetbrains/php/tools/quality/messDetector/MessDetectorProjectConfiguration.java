/*
 * Keeps the project's Mess Detector tool settings and lets the IDE save and restore them in the
 * workspace file. Callers get the one project service through getInstance. Saving writes this
 * object itself, and loading copies a saved instance's state onto it. The overridden hooks give
 * the shared base class three things: the inspection id, the tool's display name and the project's
 * configuration manager.
 */
package com.jetbrains.php.tools.quality.messDetector;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.util.xmlb.XmlSerializerUtil;
import com.jetbrains.php.tools.quality.QualityToolProjectConfiguration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@State(
        name = "MessDetectorProjectConfiguration",
        storages = @Storage("$WORKSPACE_FILE$")
)
public class MessDetectorProjectConfiguration extends QualityToolProjectConfiguration<MessDetectorConfiguration>
        implements PersistentStateComponent<MessDetectorProjectConfiguration> {

    public static MessDetectorProjectConfiguration getInstance(Project project) {
        return ServiceManager.getService(project, MessDetectorProjectConfiguration.class);
    }

    @Nullable
    @Override
    public MessDetectorProjectConfiguration getState() {
        return this;
    }

    @Override
    public void loadState(@NotNull MessDetectorProjectConfiguration state) {
        // The loaded values are copied into this object rather than replacing it, so references
        // that callers already hold keep seeing the restored values.
        XmlSerializerUtil.copyBean(state, this);
    }

    @Override
    protected String getInspectionId() {
        // A throwaway inspection is built only to read its id, so the id always matches what the
        // inspection itself reports.
        return new MessDetectorValidationInspection().getID();
    }

    @NotNull
    @Override
    protected String getQualityToolName() {
        return "Mess Detector";
    }

    @NotNull
    @Override
    protected MessDetectorConfigurationManager getConfigurationManager(@NotNull Project project) {
        return MessDetectorConfigurationManager.getInstance(project);
    }
}
