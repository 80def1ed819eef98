/*
 * Game state and referee for three-pile Nim: it holds pile sizes, whose turn it is and whether a
 * match is running. Moves from either player go through receberJogada, which validates and applies
 * the move, checks for a win, passes the turn and then broadcasts to each registered Jogador.
 * Chat, match starts and endings are broadcast the same way. setJogadores must be called before
 * any broadcast, since the loops use the list directly.
 */
package nim.entidade;

import java.util.List;

import nim.Nim;

public class Tabuleiro {

    private Nim nim;
    private List<Jogador> jogadores;
    private int[] pilhas;
    private boolean partida_em_andamento;
    private int vez; // jogadores: 1 e 2

    public Tabuleiro(Nim nim) {
        this.nim = nim;
        partida_em_andamento = false;
        pilhas = new int[3];
        vez = 1;

        setTabuleiroVazio();
    }

    public void setJogadores(List<Jogador> jogadores) {
        this.jogadores = jogadores;
    }

    /**
     * Starting piles of 7, 5 and 3, loaded whenever a match start arrives.
     */
    public void setTabuleiroInicial() {
        this.pilhas[0] = 7;
        this.pilhas[1] = 5;
        this.pilhas[2] = 3;
    }

    private void setTabuleiroVazio(){
        this.pilhas[0] = 0;
        this.pilhas[1] = 0;
        this.pilhas[2] = 0;
    }

    /**
     * Only flags the match as running once the request was sent. The piles stay as they are until
     * the server's start callback reaches receberRequisicaoDeNovaPartida.
     */
    public void enviarRequisicaoDeNovaPartida() {
        if (this.nim.iniciarNovaPartida()) {
            this.partida_em_andamento = true;
        }
    }

    /**
     * Piles are reset before players are notified, so their refreshed views read 7, 5, 3. vez is
     * left as it was.
     */
    public void receberRequisicaoDeNovaPartida(Jogador jogador, Integer posicao){
        this.partida_em_andamento = true;

        this.setTabuleiroInicial();

        for(Jogador j : this.jogadores){
            j.receberRequisicaoDeNovaPartida(jogador, posicao);
        }
    }

    public void receberJogada(JogadaNim jogada, Jogador jogador) throws JogadaForaDaVezException,
            JogadaInvalidaException, SemPartidaEmAndamentoException {
        if (!this.partida_em_andamento) {
            throw new SemPartidaEmAndamentoException();
        }
        // If the move takes more than its pile holds, jogadaValida returns false, and then nothing
        // changes and nothing is thrown.
        if (this.jogadaValida(jogada, jogador)) {
            this.pilhas[jogada.getColuna()] -= jogada.getQuantidade();
            boolean vencedor = this.vencedor(jogada);
            if (vencedor) {
                this.partida_em_andamento = false;
            }
            if (vencedor) {
                System.out.println("Vencedor!");
            }
            // The turn passes before the broadcast, so views refreshed by observar already show
            // the next player. It passes even on a winning move.
            this.passarVez();
            this.comunicarJogada(jogada, jogador, vencedor);
        }
    }

    /**
     * Win rule: after the move, every pile is empty except at most one pile holding a single
     * stick. For example, {0,1,0} and {0,0,0} win, while {1,1,0} and {2,0,0} do not. The loop
     * stops at the first pile that rules out the win.
     */
    private boolean vencedor(JogadaNim jogada) {
        int quantidade_de_uns = 0;
        boolean vencedor = true;
        for(int i=0; i < pilhas.length && vencedor; i++) {
            if(pilhas[i] > 1) {
                vencedor = false;
            }
            if(pilhas[i] == 1 && quantidade_de_uns >= 1) {
                vencedor = false;
            }
            if(pilhas[i] == 1 && quantidade_de_uns == 0) {
                quantidade_de_uns ++;
            }
        }
        return vencedor;
    }

    /**
     * Checks run in order: turn, then a positive quantity, then a pile index from 0 to 2, and each
     * failure throws. For example, a zero-quantity move by the wrong player reports the turn
     * error.
     */
    private boolean jogadaValida(JogadaNim jogada, Jogador jogador) throws JogadaForaDaVezException, JogadaInvalidaException {
        if (jogador.getId() != this.vez) {
            throw new JogadaForaDaVezException();
        }
        int quantidade = jogada.getQuantidade();
        if (quantidade <= 0) {
            throw new JogadaInvalidaException();
        }
        int coluna = jogada.getColuna();
        if (coluna < 0 || coluna >= this.pilhas.length) {
            throw new JogadaInvalidaException();
        }
        if (this.pilhas[coluna] - quantidade >= 0) {
            System.out.println("Válida!");
            return true;
        }
        return false;
    }

    public void comunicarJogada(JogadaNim jogada, Jogador jogador, boolean vencedor) {
        for (Jogador jogador_i : this.jogadores) {
            jogador_i.observar(jogada, jogador, vencedor);
        }
    }

    /**
     * Returns the live array, so callers see later moves and can change the board.
     */
    public int[] getPilhas() {
        return this.pilhas;
    }

    public int getVez() {
        return this.vez;
    }

    public void passarVez() {
        if (this.vez == 1) {
            this.vez = 2;
        } else {
            this.vez = 1;
        }
    }

    /**
     * Subtracts without checking turn, range or match state.
     */
    public void atualizarPilhas(JogadaNim jogada) {
        this.pilhas[jogada.getColuna()] -= jogada.getQuantidade();
    }

    public void message(Jogador jogador, String text){
        for (Jogador j : this.jogadores) {
            j.listen(jogador, text);
        }
    }


    /**
     * Clears the match flag and empties the board before notifying, so each player's refresh shows
     * empty piles. Passing jogador lets each player tell who ended the match.
     */
    public void encerrarPartida(Jogador jogador) {
        this.partida_em_andamento = false;
        this.setTabuleiroVazio();
        for(Jogador jogador_destino : this.jogadores) {
            jogador_destino.receberNotificacaoDePartidaEncerrada(jogador);
        }
    }
}
