package de.raldatia.wtf.file;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Collection;
import java.util.Iterator;

/**
 * Hilfsklasse für Dateioperationen
 */
public final class FileUtils {

	/**
	 * Konstante für den Zeilenumbruch
	 */
	private static final String BREAK = "\n";
	/**
	 * Fehlermeldung mkdir
	 */
	private static final String ERROR_MKDIR = "Could not create directory.";
	/**
	 * Fehlermeldung delete
	 */
	private static final String ERROR_DELETE = "Could not delete file.";
	/**
	 * Fehlermeldung create
	 */
	private static final String ERROR_CREATE = "Could not create file.";

	/**
	 * Verhindere Instanziierung
	 */
	private FileUtils() {

	}

	/**
	 * Speichert einen String in einer Datei und überschreibt die alte Datei.
	 * Fehlende Verzeichnisse werden angelegt.
	 * 
	 * @param in
	 *            String, welcher in Datei gespeichert werden soll
	 * @param path
	 *            Pfad, in welchen Zu speichernde Datei abgelegt werden soll
	 * @param file
	 *            Datei, in welche Zu speichernde Datei abgelegt werden soll
	 * @throws IOException
	 *             Datei nicht gefunden oder nicht beschreibbar
	 */
	public static void overrideToFile(String in, File path, File file) throws IOException {
		// Any existing file is removed first so that createNewFile below can succeed; if that
		// delete fails the method stops before touching the directories.
		if (file.exists()) {
			if (!file.delete()) {
				throw new IOException(ERROR_DELETE);
			}
		}
		if (!path.exists()) {
			if (!path.mkdirs()) {
				throw new IOException(ERROR_MKDIR);
			}
		}
		// createNewFile returns false when the file already exists, which is reported as an error.
		if (!file.createNewFile()) {
			throw new IOException(ERROR_CREATE);
		}
		// The append flag false truncates, so the written content replaces whatever the file held.
		try (FileWriter writer = new FileWriter(file, false)) {
			writer.write(in);
			writer.flush();
		}
	}

	/**
	 * Liest Datei Zeilenweise ein und gibt diese als String zurück
	 * 
	 * @param filePath
	 *            Pfad zum Ort, an dem die Datei liegt
	 * @return Inhalt der Datei als String
	 * @throws IOException
	 *             falls die Datei nicht existiert oder nicht gelesen werden kann
	 */
	public static String getFileString(String filePath) throws IOException {
		// The iterator is closed by try-with-resources even if reading fails.
		try (FileIterator i = new FileIterator(new File(filePath))) {

			StringBuilder sb = new StringBuilder();
			while (i.hasNext()) {
				sb.append(i.next());
				// Appends the separator only between lines, so the result has no trailing line
				// break; this second hasNext also buffers the following line for the next loop
				// pass.
				if (i.hasNext()) {
					sb.append(FileUtils.BREAK);
				}
			}
			return sb.toString();
		}
	}

	/**
	 * Speichert einen String in einer Datei; ein bestehender Inhalt wird dabei überschrieben.
	 * 
	 * @param in
	 *            String, welcher in Datei gespeichert werden soll
	 * @param file
	 *            Datei, in welche der String gespeichert wird
	 * @throws IOException
	 *             Wenn kein Writer geöffnet werden kann, oder nicht in die Datei geschrieben werden kann
	 */
	public static void saveToFile(String in, File file) throws IOException {
		try (FileWriter writer = new FileWriter(file, false)) {
			writer.write(in);
			writer.flush();
		}
	}

	/**
	 * Gibt den Dateipfad aller Dateien der übergebenen Liste an
	 * 
	 * @param files
	 *            Liste welche Dateien enthält
	 * @return String welcher Dateipfad aller Dateien enthält
	 */
	public static String printFileList(Collection<File> files) {
		Iterator<File> i = files.iterator();
		StringBuilder sb = new StringBuilder();
		while (i.hasNext()) {
			sb.append(i.next().getAbsolutePath());
			// Every path, including the last, is followed by a line break; an empty collection
			// gives an empty string.
			sb.append(FileUtils.BREAK);
		}
		return sb.toString();
	}

	/**
	 * Löscht ein Verzeichnis mit allen Einträgen aus dem Dateisystem
	 * 
	 * @param dir
	 *            Pfad, welcher gelöscht werden soll
	 * @throws IOException
	 *             Pfad kann nicht gelöscht werden
	 */
	public static void deleteDirectory(String dir) throws IOException {
		Path directory = Paths.get(dir);
		// listFiles returns null when the path is missing or is not a directory, in which case
		// nothing is deleted and no exception is thrown.
		if (new File(dir).listFiles() != null) {
			Files.walkFileTree(directory, new SimpleFileVisitor<Path>() {
				@Override
				public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
					Files.delete(file);
					return FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult postVisitDirectory(Path dirToDelete, IOException exc) throws IOException {
					// Runs after all entries of the directory were visited, so the directory is
					// already empty when it is deleted.
					Files.delete(dirToDelete);
					return FileVisitResult.CONTINUE;
				}
			});
		}
	}
}
