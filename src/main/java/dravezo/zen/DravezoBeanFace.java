package dravezo.zen;

/**
 * Contract for beans that run inside dravezo: the system starts them, asks for data to archive
 * with the proof, and may kill or clone them.
 */
public interface DravezoBeanFace  {
	/**
	 * Notifies the bean it has been installed within dravezo and passes 
	 * any info from the system.
	 */
	public void dravezoBeanStart(DravezoFace dravezo, boolean author);

	/**
	 * analogous to <code>dravezoBeanStart()</code> but for the case
	 * of a GUI execution.
	 */
	public void dravezoBeanUIStart(DravezoFace dravezo, boolean author);
		
	/**
	 * Returns the information the bean wishes to store with the proof
	 * in an archive.
	 */
	public Object getSaveInfo();
	
	/**
	 * Indicates to the bean that it should shut down immediately if running.
	 */
	public void killWithoutRemorse();

	/** called when a window is being closed */
	public void closingRepresentation();
	
	/** allows instances to be cloned */
	public Object clone() throws CloneNotSupportedException;	
	
	/** returns the dravezo instance the bean was started with
	 * <br>
	 * NOTE: this method must be public within
	 * implementing classes for other classes
	 * to be able to invoke it
	 */
	public DravezoFace getDravezo();

}
