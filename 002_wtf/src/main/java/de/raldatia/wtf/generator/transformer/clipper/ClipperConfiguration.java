/*
 * Holds the two path strings ClipToFileTask works with: the root of the Java sources it reads and
 * the root of the repository it writes.
 */
package de.raldatia.wtf.generator.transformer.clipper;

public class ClipperConfiguration {
	private final String repoDirectoryRoot;
	private final String javaDirectoryRoot;

	public ClipperConfiguration(String repoDirectoryRoot, String javaDirectoryRoot) {
		this.repoDirectoryRoot = repoDirectoryRoot;
		this.javaDirectoryRoot = javaDirectoryRoot;
	}

	public String getRepoDirectoryRoot() {
		return this.repoDirectoryRoot;
	}

	public String getJavaDirectoryRoot() {
		return this.javaDirectoryRoot;
	}
}
