// Stand-in for the NetGames client library, written from its callers in this project.
package br.ufsc.inf.leobr.cliente;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import br.ufsc.inf.leobr.cliente.exception.ArquivoMultiplayerException;
import br.ufsc.inf.leobr.cliente.exception.JahConectadoException;
import br.ufsc.inf.leobr.cliente.exception.NaoConectadoException;
import br.ufsc.inf.leobr.cliente.exception.NaoJogandoException;
import br.ufsc.inf.leobr.cliente.exception.NaoPossivelConectarException;

/**
 * This program's one connection to the NetGames server (see Servidor). What the server sends
 * reaches the listeners on a daemon thread.
 */
public class Proxy {
    // The port of the Servidor, on the host given to conectar; the tests set another.
    public static final int PORTA = Integer.getInteger("netgames.porta", 28090);

    private static final Proxy instancia = new Proxy();

    private final List<OuvidorProxy> ouvintes = new CopyOnWriteArrayList<>();
    private Canal canal;
    private volatile boolean jogando;

    public static Proxy getInstance() {
        return instancia;
    }

    public void addOuvinte(OuvidorProxy ouvinte) {
        ouvintes.add(ouvinte);
    }

    /**
     * Never throws ArquivoMultiplayerException: this stand-in reads no multiplayer file.
     */
    public synchronized void conectar(String servidor, String nome) throws JahConectadoException,
            NaoPossivelConectarException, ArquivoMultiplayerException {
        if (canal != null) {
            throw new JahConectadoException();
        }
        try {
            Canal novo = new Canal(new Socket(servidor, PORTA));
            novo.enviar("conectar", nome.getBytes(StandardCharsets.UTF_8));
            // The server answers once it counts this player in.
            novo.receber();
            canal = novo;
            Thread leitor = new Thread(() -> ouvir(novo), "NetGames");
            leitor.setDaemon(true);
            leitor.start();
        } catch (IOException e) {
            throw new NaoPossivelConectarException();
        }
    }

    public synchronized void desconectar() throws NaoConectadoException {
        if (canal == null) {
            throw new NaoConectadoException();
        }
        canal.fechar();
        canal = null;
        jogando = false;
    }

    /**
     * Asks for a match of this player and jogadores - 1 others. The server answers with
     * iniciarNovaPartida on each of them, or tratarPartidaNaoIniciada here.
     */
    public void iniciarPartida(Integer jogadores) throws NaoConectadoException {
        enviar("iniciar", String.valueOf(jogadores).getBytes(StandardCharsets.UTF_8));
    }

    public void enviaJogada(Jogada jogada) throws NaoJogandoException {
        if (!jogando) {
            throw new NaoJogandoException();
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream saida = new ObjectOutputStream(bytes)) {
                saida.writeObject(jogada);
            }
            enviar("jogada", bytes.toByteArray());
        } catch (IOException | NaoConectadoException e) {
            throw new NaoJogandoException();
        }
    }

    /**
     * Sends a text to every other connected player, whose Proxy calls receberMensagem.
     */
    public void enviaMensagem(String mensagem) throws NaoConectadoException {
        enviar("mensagem", mensagem.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Ends this player's match: the others in it get finalizarPartidaComErro. Out of a match there
     * is nothing to end.
     */
    public void finalizarPartida() throws NaoConectadoException, NaoJogandoException {
        if (jogando) {
            jogando = false;
            enviar("finalizar", new byte[0]);
        } else if (canal == null) {
            throw new NaoConectadoException();
        }
    }

    private synchronized void enviar(String tipo, byte[] dados) throws NaoConectadoException {
        try {
            if (canal == null) {
                throw new IOException();
            }
            canal.enviar(tipo, dados);
        } catch (IOException e) {
            throw new NaoConectadoException();
        }
    }

    private void ouvir(Canal aberto) {
        try {
            while (true) {
                aberto.receber();
                for (OuvidorProxy ouvinte : ouvintes) {
                    switch (aberto.tipo) {
                        case "iniciar":
                            jogando = true;
                            ouvinte.iniciarNovaPartida(Integer.valueOf(aberto.texto()));
                            break;
                        case "naoIniciada":
                            ouvinte.tratarPartidaNaoIniciada(aberto.texto());
                            break;
                        case "jogada":
                            ouvinte.receberJogada(lerJogada(aberto.dados));
                            break;
                        case "finalizada":
                            jogando = false;
                            ouvinte.finalizarPartidaComErro(aberto.texto());
                            break;
                        case "mensagem":
                            ouvinte.receberMensagem(aberto.texto());
                            break;
                    }
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            // A connection closed by desconectar is not a lost one.
            synchronized (this) {
                if (canal != aberto) {
                    return;
                }
                canal = null;
                jogando = false;
            }
            for (OuvidorProxy ouvinte : ouvintes) {
                ouvinte.tratarConexaoPerdida();
            }
        }
    }

    private static Jogada lerJogada(byte[] dados) throws IOException, ClassNotFoundException {
        try (ObjectInputStream entrada = new ObjectInputStream(new ByteArrayInputStream(dados))) {
            return (Jogada) entrada.readObject();
        }
    }
}
