package de.raldatia.wtf.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;

/**
 * 
 * Diese Klasse entspricht dem Iterator Design-Pattern. Sie ermöglicht es, über alle Zeilen der gegebenen Datei zu
 * iterieren.
 *
 */
public class FileIterator implements AutoCloseable {
    private final BufferedReader     reader;
    private final LinkedList<String> nextlines;

    public FileIterator(File file) throws FileNotFoundException {
        this.reader = new BufferedReader(new FileReader(file));
        this.nextlines = new LinkedList<>();
    }

    /**
     * Schließt die Datei für den Iterator
     */
    @Override
    public void close() throws IOException {
        reader.close();
    }

    /**
     * @return True, wenn noch eine Zeile in der Datei enthalten ist
     */
    public boolean hasNext() {
        // Each call consumes one line from the reader into the buffer, so calling hasNext twice in
        // a row buffers two lines and next returns them in order.
        String next = null;
        try {
            next = reader.readLine();
            if (next != null) {
                this.nextlines.addLast(next);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The buffer only grows when a line was read, so an empty file or end of file yields
        // false, and a read error is printed and also treated as no further line.
        return !this.nextlines.isEmpty();
    }

    /**
     * @return Holt die nächste Zeile aus der Datei
     */
    public String next() {
        // Returns null when the buffer is empty, for example if next is called without a preceding
        // hasNext.
        return this.nextlines.poll();
    }

}
