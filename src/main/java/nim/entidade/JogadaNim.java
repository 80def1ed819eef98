/*
 * One Nim move: a 0-based pile index into Tabuleiro's piles and how many sticks to remove.
 * Implementing Jogada lets it travel through the NetGames proxy.
 */
package nim.entidade;

import br.ufsc.inf.leobr.cliente.Jogada;

public class JogadaNim implements Jogada{
    private static final long serialVersionUID = 1L;
    private int coluna;
    private int quantidade;

    public JogadaNim(int coluna, int quantidade){
        this.coluna = coluna;
        this.quantidade = quantidade;
    }

    public int getQuantidade(){
        return this.quantidade;
    }

    public int getColuna(){ return this.coluna; }

    /**
     * Example: pile 1, quantity 3 gives "JogadaNim: 1, 3".
     */
    public String toString(){
        return "JogadaNim: " + String.valueOf(this.coluna) + ", " + String.valueOf(this.quantidade);
    }
}
