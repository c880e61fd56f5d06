/*
 * Immutable outcome of loading package names: a success holds the list with no error or output,
 * and an error holds a message, optional raw output and null names.
 */
package com.jetbrains.php.composer.addDependency;

import java.util.List;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ShowPackageNamesResult {
	@Nullable private final String myError;
	@Nullable private final String myOutput;
	/**
	 * Null exactly for results made by error, so callers can test this or getError() to tell the
	 * two cases apart.
	 */
	@Nullable private final List<String> myPackageNames;

	private ShowPackageNamesResult(@Nullable String error, @Nullable String output, @Nullable List<String> packageNames) {
		myError = error;
		myOutput = output;
		myPackageNames = packageNames;
	}

	@NotNull
	@Contract(value = "_ -> new", pure = true)
	public static ShowPackageNamesResult success(@NotNull List<String> packageNames) {
		return new ShowPackageNamesResult(null, null, packageNames);
	}

	@NotNull
	@Contract(value = "_, _ -> new", pure = true)
	public static ShowPackageNamesResult error(@NotNull String error, @Nullable String output) {
		return new ShowPackageNamesResult(error, output, null);
	}

	@Nullable
	public String getError() {
		return myError;
	}

	@Nullable
	public String getOutput() {
		return myOutput;
	}

	@Nullable
	public List<String> getPackageNames() {
		return myPackageNames;
	}
}
