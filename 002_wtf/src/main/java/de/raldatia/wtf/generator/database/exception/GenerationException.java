package de.raldatia.wtf.generator.database.exception;

/**
 * Oberklasse für alle Generierungsexceptions
 */
public abstract class GenerationException extends Exception {

    private static final long serialVersionUID = -1002939721092196078L;

    /**
     * @param msg
     *            Fehlermeldung
     */
    public GenerationException(String msg) {
        super(msg);
    }

}
