/*
 * Unification failure that carries only a message supplied by the caller.
 */
package dravezo.fol.representation;

public class IllegalAlphaConvertionException extends UnificationException {
    private static final long serialVersionUID = 1L;

	public IllegalAlphaConvertionException(String s){
      super(s);
   }
}
