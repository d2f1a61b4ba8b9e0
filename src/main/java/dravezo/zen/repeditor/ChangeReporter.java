package dravezo.zen.repeditor;

/**
 * Handed to a diagrammatic editor to tell it about its changing state; the reporter is also the
 * bean (DravezoBeanFace) that the editor's window belongs to.
 */
public interface ChangeReporter {
}
