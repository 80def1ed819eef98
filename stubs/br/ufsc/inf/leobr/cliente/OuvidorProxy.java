// Stand-in for the NetGames client library, written from its callers in this project.
package br.ufsc.inf.leobr.cliente;

/**
 * The callbacks that Proxy makes, on its own daemon thread, for what the server sends.
 */
public interface OuvidorProxy {
    public void iniciarNovaPartida(Integer posicao);

    public void receberJogada(Jogada jogada);

    public void finalizarPartidaComErro(String message);

    public void receberMensagem(String msg);

    public void tratarConexaoPerdida();

    public void tratarPartidaNaoIniciada(String message);
}
