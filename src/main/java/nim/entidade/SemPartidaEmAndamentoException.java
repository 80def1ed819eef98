/*
 * Checked exception Tabuleiro throws when no match is running.
 */
package nim.entidade;

public class SemPartidaEmAndamentoException extends Exception {
    private static final long serialVersionUID = 1L;
}
