/*
 * Checked exception Tabuleiro throws when a player moves out of turn.
 */
package nim.entidade;

public class JogadaForaDaVezException extends Exception {
    private static final long serialVersionUID = 1L;
}
