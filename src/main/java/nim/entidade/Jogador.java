/*
 * Contract for both players: Tabuleiro broadcasts moves, chat, match starts and endings through
 * these callbacks to each registered Jogador.
 */
package nim.entidade;

public interface Jogador {
    public void observar(JogadaNim jogada, Jogador jogador, boolean vencedor);

    public int getId();

    public void listen(Jogador jogador, String text);

    public void talk(String text);

    public void receberNotificacaoDePartidaEncerrada(Jogador jogador);

    public void setId(Integer posicao);

    public void receberRequisicaoDeNovaPartida(Jogador jogador, Integer id);
}
