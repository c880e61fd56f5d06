/*
 * Loads Composer package names and package details, either by running Composer in the directory of
 * a given composer.json or, when no project or file is given, by fetching JSON from Packagist over
 * HTTP. Name lists come back as a ShowPackageNamesResult, which holds either the names or an error
 * message plus raw output. Details come back as a ComposerPackage, and failures are thrown as
 * IOException. Command output is parsed in two ways: JSON for the name list, and "key: value" text
 * lines for details. Every Packagist fetch goes through loadJSON, which logs an error when called
 * on the event dispatch thread, so callers should run these methods in the background.
 */
package com.jetbrains.php.composer.addDependency;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.intellij.execution.process.CapturingProcessAdapter;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Function;
import com.intellij.util.ThrowableConvertor;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.io.HttpRequests;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.composer.ComposerDataService;
import com.jetbrains.php.composer.ComposerUtils;
import com.jetbrains.php.composer.actions.ComposerCommandRunner;
import com.jetbrains.php.composer.execution.ComposerExecution;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Utility class related to loading package list */
public class ComposerPackagesUtil {
	private static final Logger LOG = Logger.getInstance(ComposerPackagesUtil.class);
	@NonNls public static final String PACKAGIST_URL = "https://packagist.org/";
	@NonNls private static final String PATH_OF_PACKAGE_NAMES_LIST = "packages/list.json";
	@NonNls public static final String PATH_OF_PACKAGE_DESCRIPTION = "packages/";
	/**
	 * Prefix that parseVersions strips from each comma-separated entry of the versions line in
	 * command output.
	 */
	public static final String CURRENT_VERSION_INDICATOR = " * ";

	private ComposerPackagesUtil() {
		// util class
	}

	@NotNull
	public static ShowPackageNamesResult getPackagesNames(@Nullable Project project, @Nullable VirtualFile composerJson, @NotNull ProgressIndicator progressIndicator) {
		List<String> packageNames;
		// Composer can only run when both a project and a composer.json are given; if either is
		// null, the Packagist list is fetched instead.
		if (project != null && composerJson != null) {
			ComposerExecution composerExecution = ComposerDataService.getInstance(project).getComposerExecution();
			ComposerCommandRunner executor = new ComposerCommandRunner(composerExecution, project,
					composerJson.getParent().getPath(), progressIndicator);
			CapturingProcessAdapter outputCapturingAdapter = new CapturingProcessAdapter();
			List<String> command = ComposerUtils.getShowAllPackagesCommand();
			ComposerCommandRunner.ExecutionResult executionResult = executor.runCommand(command, outputCapturingAdapter);
			// The exception message is preferred over stderr as the detail text, and the detail is
			// the command joined with spaces, a newline, then that text.
			if (!executionResult.isSuccess()) {
				String output = null;
				if (executionResult.myException != null) {
					output = executionResult.myException.getMessage();
				}
				else {
					output = outputCapturingAdapter.getOutput().getStderr();
				}
				return ShowPackageNamesResult.error(PhpBundle.message("framework.composer.failed.to.load.package.names"), StringUtil.join(command, " ") + "\n" + output);
			}
			// Returns the parser's result directly, which may itself be an error result, so
			// packageNames is assigned only on the Packagist branch.
			return parsePackageNamesFromCommandOutput(outputCapturingAdapter.getOutput().getStdout());
		}
		else {
			try {
				packageNames = getPackagistPackageNames();
			}
			catch (IOException e) {
				return ShowPackageNamesResult.error(PhpBundle.message("frameworks.composer.could.not.get.packages.info.0", e.getMessage()), null);
			}
		}
		return ShowPackageNamesResult.success(packageNames);
	}

	@Contract("_ -> new")
	@NotNull
	public static ShowPackageNamesResult parsePackageNamesFromCommandOutput(@NotNull String commandOutput) {
		JsonParser jsonParser = new JsonParser();
		ShowPackageNamesResult packageNames;
		try {
			// Expects an object whose "available" array holds objects with a "name", e.g.
			// {"available":[{"name":"a/b"}]} gives ["a/b"].
			JsonElement root = jsonParser.parse(commandOutput);
			JsonArray available = getArrayElement(root, "available");
			List<String> packageNamesAccumulator = new ArrayList<String>();
			for (JsonElement element : available) {
				if (!(element instanceof JsonObject)) {
					// Raised as a syntax error so that the catch below turns it into an error
					// result that carries the raw output.
					throw new JsonSyntaxException("Element of `available` is not an object.");
				}
				JsonElement name = ((JsonObject)element).get("name");
				packageNamesAccumulator.add(name.getAsString());
			}
			packageNames = ShowPackageNamesResult.success(packageNamesAccumulator);
		}
		catch (JsonSyntaxException jsonSyntaxException) {
			LOG.warn("Failed to parse package names.\n", jsonSyntaxException);
			return ShowPackageNamesResult.error(PhpBundle.message("framework.composer.failed.to.parse.package.names"), commandOutput);
		}
		return packageNames;
	}

	@NotNull
	private static JsonArray getArrayElement(@Nullable JsonElement parent, @NotNull String name) {
		if (!(parent instanceof JsonObject)) {
			throw new JsonSyntaxException("Parsed element is not an object.");
		}
		JsonObject parentObject = (JsonObject)parent;
		JsonElement available = parentObject.get(name);
		if (available == null) {
			throw new JsonSyntaxException("No '" + name + "' found");
		}
		if (!(available instanceof JsonArray)) {
			throw new JsonSyntaxException("'" + name + "' is not an array");
		}
		return (JsonArray) available;
	}

	@NotNull
	public static List<String> getPackagistPackageNames() throws IOException {
		// Fetches packages/list.json, which is expected to be an object with a "packageNames"
		// array of strings.
		return loadJSON(PATH_OF_PACKAGE_NAMES_LIST, new ThrowableConvertor<Reader, List<String>, IOException>() {
			@Override
			public List<String> convert(Reader reader) throws IOException {
				return parsePackageNamesFromPackagist(reader);
			}
		});
	}
	@NotNull
	private static List<String> parsePackageNamesFromPackagist(@NotNull Reader json) throws IOException {
		JsonParser jsonParser = new JsonParser();
		List<String> packageNames;
		try {
			JsonElement root = jsonParser.parse(json);
			JsonArray packageNamesArray = getArrayElement(root, "packageNames");
			packageNames = new ArrayList<String>();
			for (JsonElement nameElement : packageNamesArray) {
				packageNames.add(nameElement.getAsString());
			}
		}
		catch (JsonIOException jsonIOException) {
			LOG.warn(jsonIOException);
			throw new IOException(PhpBundle.message("framework.composer.failed.to.load.package.names"));
		}
		catch (JsonSyntaxException jsonSyntaxException) {
			LOG.warn("Failed to parse package names.\n", jsonSyntaxException);
			throw new IOException(PhpBundle.message("framework.composer.failed.to.parse.package.names"));
		}
		return packageNames;
	}

	/**
	 * Read content of {@code url} relative to {@link #PACKAGIST_URL} and process it with {@code processor}.
	 *
	 * @return The value returned by {@code processor}.
	 */
	private static <T> T loadJSON(@NonNls String url, @NotNull final ThrowableConvertor<? super Reader, ? extends T, IOException> processor) throws IOException {
		// Only logs; the request is still made.
		if (ApplicationManager.getApplication().isDispatchThread()) {
			LOG.error("Do not use network from AWT thread.");
		}
		try {
			// HttpRequests opens the connection and hands its reader to the processor, and the
			// processor's value is returned as the result.
			return HttpRequests.request(PACKAGIST_URL + url).connect(new HttpRequests.RequestProcessor<T>() {
				@Override
				public T process(@NotNull HttpRequests.Request request) throws IOException {
					return processor.convert(request.getReader());
				}
			});
		}
		catch (final IOException e) {
			// The new IOException carries only the original message, not the original exception as
			// its cause.
			throw new IOException(e.getMessage());
		}
	}

	/** Get package's description from {@link #PACKAGIST_URL}. */
	@NotNull
	public static ComposerPackage getPackagistPackage(final String name) throws IOException {
		// The name is lowercased, so "Vendor/Pkg" requests packages/vendor/pkg.json.
		return loadJSON(PATH_OF_PACKAGE_DESCRIPTION + StringUtil.toLowerCase(name) + ".json", new ThrowableConvertor<Reader, ComposerPackage, IOException>() {
			@Override
			public ComposerPackage convert(Reader reader) throws IOException {
				return parsePackageDescriptionJSON(name, reader);
			}
		});
	}

	/**
	 * @param packageName        The name of the package.
	 * @param project            The project.
	 * @param composerJson       composer.json file to search package in available repositories
	 * @param indicator          {@link ProgressIndicator}
	 * @return {@link com.jetbrains.php.composer.addDependency.ComposerPackage} object or null if the current composer package reading was canceled.
	 */
	@Nullable
	public static ComposerPackage getComposerPackage(@NotNull String packageName, @Nullable Project project, @Nullable VirtualFile composerJson,
															 @NotNull ProgressIndicator indicator) throws IOException {
		if (project != null && composerJson != null) {
			ComposerExecution composerExecution = ComposerDataService.getInstance(project).getComposerExecution();

			ComposerCommandRunner executor = new ComposerCommandRunner(composerExecution, project,
					composerJson.getParent().getPath(), indicator);
			CapturingProcessAdapter outputCapturingAdapter = new CapturingProcessAdapter();
			ComposerCommandRunner.ExecutionResult executionResult =
					executor.runCommand(ComposerUtils.getShowPackageDetailsCommand(packageName), outputCapturingAdapter);
			// Cancellation is checked before success, so a cancelled run returns null rather than
			// throwing.
			if (executionResult.myProgressIndicatorCancelled) {
				return null;
			}
			if (!executionResult.isSuccess()) {
				throw new IOException(PhpBundle.message("frameworks.composer.could.not.get.package.info"));
			}
			return parsePackageDescriptionCommandOutput(packageName, outputCapturingAdapter.getOutput().getStdout());
		}
		else {
			return getPackagistPackage(packageName);
		}
	}

	@Contract("_, _ -> new")
	@NotNull
	public static ComposerPackage parsePackageDescriptionCommandOutput(@NotNull String packageName, @NotNull String commandOutput) throws IOException {
		String currentVersionLine = null;
		String descriptionLine = null;
		// Lines are trimmed before the prefix test; each match overwrites the previous one until
		// both lines have been seen, and then the scan stops.
		for (String line : StringUtil.splitByLines(commandOutput)) {
			line = line.trim();
			if (line.startsWith("versions")) {
				currentVersionLine = line;
			}
			else if (line.startsWith("descrip.")) {
				descriptionLine = line;
			}
			if (descriptionLine != null && currentVersionLine != null) {
				break;
			}
		}
		List<String> availableVersions = parseVersions(currentVersionLine);
		if (availableVersions == null) {
			throw new IOException(PhpBundle.message("framework.composer.failed.to.parse.package.description"));
		}
		String description = parseDescription(descriptionLine);
		if (description == null) {
			throw new IOException(PhpBundle.message("framework.composer.failed.to.parse.package.description"));
		}
		return new ComposerPackage(packageName, availableVersions, description);
	}

	@Nullable
	private static String parseDescription(@Nullable String descriptionLine) {
		String description = getPropertyValue(descriptionLine);
		if (description != null) {
			description = description.trim();
		}
		if (description != null && description.isEmpty()) {
			description = PhpBundle.message("framework.composer.no.description.available");
		}
		return description;
	}

	@Contract("null -> null")
	@Nullable
	private static List<String> parseVersions(@Nullable String currentVersionLine) {
		String currentVersionValue = getPropertyValue(currentVersionLine);
		if (currentVersionValue == null) {
			return null;
		}
		// Splits on commas with no limit, so one entry per listed version.
		String[] splittedVersions = currentVersionValue.split(",");
		return ContainerUtil.map(splittedVersions, new Function<String, String>() {
			@Override
			public String fun(String s) {
				// For "versions : * 1.2.0, 1.1.0", the value " * 1.2.0, 1.1.0" splits into " *
				// 1.2.0" and " 1.1.0", which map to "1.2.0" and "1.1.0".
				return StringUtil.trimStart(s, CURRENT_VERSION_INDICATOR).trim();
			}
		});
	}

	@Contract("null -> null")
	@Nullable
	private static String getPropertyValue(String line) {
		if (line == null) {
			return null;
		}
		int ix = line.indexOf(":");
		if (ix == -1) {
			return null;
		}
		return line.substring(ix + 1);
	}

	@NotNull
	public static ComposerPackage parsePackageDescriptionJSON(String packageName, @NotNull Reader json) throws IOException {
		final JsonParser parser = new JsonParser();
		final StringWriter text = new StringWriter();
		// The whole body is copied to a string first so that it can be logged in full if parsing
		// fails.
		json.transferTo(text);
		try {
			final JsonElement parsed = parser.parse(text.toString());
			if (!(parsed instanceof JsonObject)) {
				throw new JsonSyntaxException("Parsed element is not an object.");
			}
			final JsonObject packageJson = (JsonObject)parsed;
			// Requires a "package" object with "name" and "description"; a JSON null description
			// becomes the localized "no description" text.
			final JsonElement packageElementJSON = packageJson.get("package");
			if (packageElementJSON == null) {
				throw new JsonSyntaxException("No package found");
			}
			if (!(packageElementJSON instanceof JsonObject)) {
				throw new JsonSyntaxException("package is not an object");
			}
			final JsonObject packageElement = (JsonObject)packageElementJSON;
			final JsonElement nameElement = packageElement.get("name");
			if (nameElement == null) {
				throw new JsonSyntaxException("No name found");
			}
			final String name = nameElement.getAsString();
			final JsonElement descriptionElement = packageElement.get("description");
			if (descriptionElement == null) {
				throw new JsonSyntaxException("No description found");
			}
			final String description;
			if (descriptionElement instanceof JsonNull) {
				description = PhpBundle.message("framework.composer.no.description.available");
			}
			else {
				description = descriptionElement.getAsString();
			}

			long downloads = 0;
			// Downloads default to 0 when absent; when present, the value is cast to an object and
			// its "total" is read as a long.
			final JsonObject downloadsElement = (JsonObject)packageElement.get("downloads");
			if (downloadsElement != null) {
				downloads = downloadsElement.get("total").getAsLong();
			}

			long stars = 0;
			final JsonElement starsElement = packageElement.get("github_stars");
			// Stars are read only from a primitive value; anything else leaves 0.
			if (starsElement != null && starsElement.isJsonPrimitive()) {
				stars = starsElement.getAsLong();
			}

			// A set removes duplicate versions and aliases, so the list built from it below has no
			// repeats and no set order.
			final Set<String> versions;
			final JsonElement versionsElement = packageElement.get("versions");
			if (versionsElement == null) {
				versions = Collections.emptySet();
			}
			else if (versionsElement instanceof JsonArray) {
				final JsonArray versionsArray = (JsonArray)versionsElement;
				versions = new HashSet<String>();
				for (JsonElement element : versionsArray) {
					final String versionName = element.getAsString();
					versions.add(versionName);
				}
			}
			else if (versionsElement instanceof JsonObject) {
				// In object form each key is a version, and each value may add branch-alias
				// targets.
				final JsonObject versionsObject = (JsonObject)versionsElement;
				versions = new HashSet<String>();
				for (Map.Entry<String, JsonElement> e : versionsObject.entrySet()) {
					final String versionName = e.getKey();
					versions.add(versionName);
					addAliasesToVersions(e.getValue(), versions);
				}
			}
			else {
				throw new JsonSyntaxException("versions is not an object nor array");
			}

			// The name comes from the JSON, not from packageName, which is used only in the log
			// message.
			return new ComposerPackage(name, new ArrayList<String>(versions), description, downloads, stars);
		}
		catch (JsonIOException e) {
			LOG.warn(e);
			throw new IOException(PhpBundle.message("framework.composer.failed.to.load.package.names"));
		}
		catch (JsonSyntaxException e) {
			LOG.warn("Failed to parse package description for " + packageName + ". Text:\n" + text);
			LOG.warn(e);
			throw new IOException(PhpBundle.message("framework.composer.failed.to.parse.package.description"));
		}
	}

	/**
	 * Walk a graph like "A (due to branch-alias B) -> B" and add A to possible versions.
	 */
	private static void addAliasesToVersions(final JsonElement versionDescriptions, final Set<? super String> versions) {
		if (!(versionDescriptions instanceof JsonObject)) {
			return;
		}
		final JsonElement extra = ((JsonObject)versionDescriptions).get("extra");
		if (!(extra instanceof JsonObject)) {
			return;
		}
		final JsonElement branchAlias = ((JsonObject)extra).get("branch-alias");
		if (!(branchAlias instanceof JsonObject)) {
			return;
		}
		for (Map.Entry<String, JsonElement> e : ((JsonObject)branchAlias).entrySet()) {
			final JsonElement alias = e.getValue();
			if (!(alias instanceof JsonPrimitive)) {
				continue;
			}
			versions.add(alias.getAsString());
		}
	}
}
