/*
 * Network-side player that wraps the shared NetGames Proxy and registers itself as its listener.
 * Local moves, chat and endings reach it through the Jogador callbacks and are forwarded to the
 * server. Events it receives from the Proxy are fed into Tabuleiro as coming from this player. The
 * jogador != this checks keep those incoming events from being sent back out. Its id is the seat
 * opposite the local player's, fixed when a match starts.
 */
package nim.entidade;

import br.ufsc.inf.leobr.cliente.Jogada;
import br.ufsc.inf.leobr.cliente.OuvidorProxy;
import br.ufsc.inf.leobr.cliente.Proxy;
import br.ufsc.inf.leobr.cliente.exception.ArquivoMultiplayerException;
import br.ufsc.inf.leobr.cliente.exception.JahConectadoException;
import br.ufsc.inf.leobr.cliente.exception.NaoConectadoException;
import br.ufsc.inf.leobr.cliente.exception.NaoJogandoException;
import br.ufsc.inf.leobr.cliente.exception.NaoPossivelConectarException;

public class JogadorNetgames implements Jogador, OuvidorProxy {
    private static final long serialVersionUID = 1L;
    private Tabuleiro tabuleiro;
    private Proxy rede;
    private int id;

    /**
     * Registers this object as a listener on the single Proxy instance.
     */
    public JogadorNetgames(int id, Tabuleiro tabuleiro) {
        this.id = id;
        this.tabuleiro = tabuleiro;
        rede = Proxy.getInstance();
        rede.addOuvinte(this);
    }

    // Conecta ao servidor e tenta se conectar por 3x
    public boolean conectar(String servidor, String nome) {
        // Being already connected counts as success. Multiplayer-file errors are printed and
        // retried like connection failures. The method returns false only after three failed
        // attempts.
        for (int i = 0; i < 3; i++) {
            try {
                rede.conectar(servidor, nome);
                System.out.println("Conectado ao NetGames.");
                return true;
            } catch (JahConectadoException e) {
                return true; // TODO tratar melhor a exception JahConectadoException
            } catch (NaoPossivelConectarException e) {
                System.out.println("NãoPossivelConectar");
            } catch (ArquivoMultiplayerException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Also returns true when not connected, so the caller cannot tell the two cases apart.
     */
    public boolean desconectar() {
        try {
            rede.desconectar();
            return true;
        } catch (NaoConectadoException e) {
            return true; // TODO tratar melhor a exception NaoConectadoException
        }
    }

    @Override
    public void observar(JogadaNim jogada, Jogador jogador, boolean vencedor) {
        // Only moves made by the other player are sent, so a move that came from the network is
        // not echoed. A NaoJogandoException is only printed.
        if (jogador != this) {
            try {
                this.rede.enviaJogada(jogada);
            } catch (NaoJogandoException e) {
                e.printStackTrace();
            }
        }
    }

    public void receberJogada(Jogada jogada) {
        try {
            // The incoming move is applied as this player's, so the board checks it against this
            // id. The cast assumes the peer sent a JogadaNim. Rejections are only printed to the
            // console.
            tabuleiro.receberJogada((JogadaNim) jogada, this);
        } catch (JogadaForaDaVezException e) {
            tratarJogadaForaDaVez();
        } catch (JogadaInvalidaException e) {
            tratarJogadaInvalida();
        } catch (SemPartidaEmAndamentoException e) {
            tratarSemPartidaEmAndamento();
        }
    }

    public void tratarJogadaForaDaVez() {
        System.out.println("JogadaForaDaVez");
    }

    public void tratarJogadaInvalida() { //TODO melhorar o tratamento de jogada inválida
        System.out.println("JogadaInvalida");
    }

    public void tratarSemPartidaEmAndamento() {
        System.out.println("SemPartidaEmAndamento");
    }

    /**
     * posicao is taken as the local player's seat. The board resets, and each player derives its
     * id from it.
     */
    public void iniciarNovaPartida(Integer posicao){
        tabuleiro.receberRequisicaoDeNovaPartida(this, posicao);
    }

    public boolean iniciarPartida() {
        try {
            // Asks the server for a two-player match. False when the request can't be sent.
            rede.iniciarPartida(2);
            return true;
        } catch (NaoConectadoException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * An error ending from the server ends the match with this player as the cause, so the server
     * is not told again. The message text is ignored.
     */
    public void finalizarPartidaComErro(String message) {
        this.tabuleiro.encerrarPartida(this);
    }

    /**
     * Incoming chat is broadcast as coming from this player, so the local view shows it and listen
     * does not resend it.
     */
    public void receberMensagem(String msg) {
        this.tabuleiro.message(this, msg);
    }

    public void tratarConexaoPerdida() {
    }

    public void tratarPartidaNaoIniciada(String message) {
    }

    public int getId() {
        return this.id;
    }

    public void listen(Jogador jogador, String text) {
        // As in observar, texts that arrived from the network are not sent back out.
        if (jogador != this) {
            try {
                this.rede.enviaMensagem(text);
            } catch (NaoConectadoException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only endings started locally are sent to the server. Both possible exceptions are just
     * printed.
     */
    public void receberNotificacaoDePartidaEncerrada(Jogador jogador) {
        if (jogador != this) {
            try {
                this.rede.finalizarPartida();
            } catch (NaoConectadoException e) {
                e.printStackTrace();
            } catch (NaoJogandoException e) {
                e.printStackTrace();
            }
        }
    }

    public void setId(Integer posicao) {
        this.id = posicao.intValue();
    }

    /**
     * Takes the seat opposite posicao: 1 gives id 2, and any other value gives id 1. Requests from
     * other players leave id unchanged.
     */
    public void receberRequisicaoDeNovaPartida(Jogador jogador, Integer posicao) {
        if (jogador == this) {
            if (posicao == 1) {
                this.id = 2;
            } else {
                this.id = 1;
            }
        }
    }

    public void talk(String text){
    }
}
