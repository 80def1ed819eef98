/*
 * Local human player that bridges JogadorView and Tabuleiro. UI actions such as moves, chat, and
 * start or end requests go down to the board. The board's broadcasts come back through the Jogador
 * callbacks, which refresh the view or show messages. Board exceptions from a move become
 * on-screen messages. Its id decides when it may move and is set from the seat the server assigns
 * when a match starts.
 */
package nim.entidade;

import java.io.IOException;

import nim.view.JogadorView;

public class JogadorLocal implements Jogador, Runnable {

    private int id;
    private Tabuleiro tabuleiro;
    private JogadorView view;

    public JogadorLocal(Tabuleiro tabuleiro) {
        this.tabuleiro = tabuleiro;
        this.view = new JogadorView(this);
    }

    /**
     * Hands control to the view; an IOException from it is only printed.
     */
    public void run() {
        try {
            view.go();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void enviarNotificacaoDePartidaEncerrada() {
        tabuleiro.encerrarPartida(this);
    }

    public void enviarSolicitacaoDeInicio(){
        tabuleiro.enviarRequisicaoDeNovaPartida();
    }

    public int getId() {
        return id;
    }

    public int[] getPilhas() {
        return this.tabuleiro.getPilhas();
    }

    public int getVez() {
        return this.tabuleiro.getVez();
    }

    /**
     * Pile index and quantity go to the board unchanged. Each rejection is shown as a message, but
     * a quantity larger than the pile gets no message, because the board returns without throwing.
     */
    public void jogar(int coluna, int quantidade) {
        JogadaNim jogada = new JogadaNim(coluna, quantidade);
        try {
            this.tabuleiro.receberJogada(jogada, this);
        } catch (JogadaForaDaVezException e) {
            tratarJogadaForaDaVez();
        } catch (JogadaInvalidaException e) {
            tratarJogadaInvalida();
        } catch (SemPartidaEmAndamentoException e) {
            tratarSemPartidaEmAndamento();
        }
    }

    public void tratarJogadaForaDaVez() {
        this.view.exibirMensagem("Espere a sua vez!");
    }

    public void tratarJogadaInvalida() {
        this.view.exibirMensagem("Jogada inválida.");
    }

    public void tratarSemPartidaEmAndamento() {
        this.view.exibirMensagem("Inicie um novo jogo!");
    }

    public void listen(Jogador jogador, String text) {
        this.view.exibirMensagem(text);
    }

    /**
     * Every move, local or remote, refreshes the board. The win message depends on whether this
     * player made the winning move.
     */
    public void observar(JogadaNim jogada, Jogador jogador, boolean vencedor) {
        this.view.atualizarTabuleiro();
        if (vencedor && jogador == this) {
            this.view.exibirMensagem("Você ganhou!");
        }
        if (vencedor && jogador != this) {
            this.view.exibirMensagem("Você perdeu!");
        }
    }

    public void receberNotificacaoDePartidaEncerrada(Jogador jogador) {
        // Only endings started by the other side are announced. For a local ending, the caller is
        // this player. Both empty the board on screen.
        if (jogador != this) {
            this.view.exibirMensagem("Partida encerrada!");
        }
        this.view.atualizarTabuleiro();
    }

    /**
     * A start from the network carries this player's seat. For example, posicao 2 makes id 2, so
     * this player moves when vez is 2.
     */
    public void receberRequisicaoDeNovaPartida(Jogador jogador, Integer posicao){
        if(jogador != this){
            System.out.println(posicao);
            this.id = posicao.intValue();
        }
        this.view.atualizarTabuleiro();
    }

    public void setId(Integer posicao){
        this.id = posicao.intValue();
    }

    /**
     * True when id equals the board's turn. Since vez is 1 or 2 and id is 0 until a seat is
     * assigned, it is false before the first match.
     */
    public boolean suaVez(){
        if (this.id == this.tabuleiro.getVez()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Chat goes through the board, so the view and the network player both receive it.
     */
    public void talk(String text){
        this.tabuleiro.message(this, text);
    }

    public String toString(){
        return "Jogador: " + String.valueOf(this.id);
    }
}
