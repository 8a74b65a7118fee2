/*
 * A checked IOException whose message names, by its path, a file that could not be deleted.
 */
package de.raldatia.wtf.persistence.exception;

import java.io.File;
import java.io.IOException;

public class FileDeleteIOException extends IOException{

  public FileDeleteIOException(File file) {
    super("The file " + file.getPath() + " cannot be deleted!");
  }
}
