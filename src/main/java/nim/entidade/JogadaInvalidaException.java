/*
 * Checked exception for a non-positive quantity or an out-of-range pile.
 */
package nim.entidade;

public class JogadaInvalidaException extends Exception {
    private static final long serialVersionUID = 1L;
}
