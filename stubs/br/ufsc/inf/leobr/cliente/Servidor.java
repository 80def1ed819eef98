// Stand-in for the NetGames server, written from the callers of Proxy in this project.
package br.ufsc.inf.leobr.cliente;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Matches the connected players and relays their moves, on this machine's loopback at
 * Proxy.PORTA. Players may share a name.
 */
public class Servidor {
    private final List<Canal> conectados = new ArrayList<>();
    // Each player in a match maps to the list of that match's players, in position order.
    private final Map<Canal, List<Canal>> partidas = new HashMap<>();

    public static void main(String[] args) throws IOException {
        ServerSocket servidor = new ServerSocket(Proxy.PORTA, 50, InetAddress.getLoopbackAddress());
        System.out.println("Servidor NetGames (stand-in) na porta " + Proxy.PORTA);
        Servidor netgames = new Servidor();
        while (true) {
            Canal canal = new Canal(servidor.accept());
            new Thread(() -> netgames.atender(canal)).start();
        }
    }

    private void atender(Canal canal) {
        try {
            while (true) {
                canal.receber();
                tratar(canal);
            }
        } catch (IOException e) {
            sair(canal);
        }
    }

    private synchronized void tratar(Canal canal) {
        switch (canal.tipo) {
            case "conectar":
                conectados.add(canal);
                enviar(canal, "conectado", new byte[0]);
                System.out.println("Conectado: " + canal.texto());
                break;
            case "iniciar":
                iniciar(canal, Integer.parseInt(canal.texto()));
                break;
            case "jogada":
                repassar(canal, partidas.getOrDefault(canal, List.of()));
                break;
            case "mensagem":
                repassar(canal, conectados);
                break;
            case "finalizar":
                encerrar(canal, "Partida finalizada pelo adversário.");
                break;
        }
    }

    /**
     * Sends the frame that canal sent to the other players in jogadores.
     */
    private void repassar(Canal canal, List<Canal> jogadores) {
        for (Canal outro : jogadores) {
            if (outro != canal) {
                enviar(outro, canal.tipo, canal.dados);
            }
        }
    }

    /**
     * Starts a match of the requester, at position 1, and the first jogadores - 1 other connected
     * players. Each leaves the match it was in.
     */
    private void iniciar(Canal canal, int jogadores) {
        List<Canal> partida = new ArrayList<>();
        partida.add(canal);
        for (Canal outro : conectados) {
            if (outro != canal && partida.size() < jogadores) {
                partida.add(outro);
            }
        }
        if (partida.size() < jogadores) {
            enviar(canal, "naoIniciada", "Jogadores insuficientes.".getBytes(StandardCharsets.UTF_8));
            return;
        }
        for (int i = 0; i < partida.size(); i++) {
            List<Canal> anterior = partidas.put(partida.get(i), partida);
            if (anterior != null) {
                anterior.remove(partida.get(i));
            }
            enviar(partida.get(i), "iniciar", String.valueOf(i + 1).getBytes(StandardCharsets.UTF_8));
        }
        System.out.println("Partida iniciada com " + jogadores + " jogadores.");
    }

    /**
     * Ends the match that canal is in, if any; the other players in it are told.
     */
    private void encerrar(Canal canal, String motivo) {
        List<Canal> partida = partidas.remove(canal);
        if (partida == null) {
            return;
        }
        for (Canal outro : partida) {
            if (outro != canal) {
                partidas.remove(outro);
                enviar(outro, "finalizada", motivo.getBytes(StandardCharsets.UTF_8));
            }
        }
        System.out.println("Partida encerrada.");
    }

    private synchronized void sair(Canal canal) {
        conectados.remove(canal);
        encerrar(canal, "O adversário saiu.");
        canal.fechar();
        System.out.println("Desconectado.");
    }

    /**
     * A failed send is left to the reading thread of that player, which sees the connection end.
     */
    private void enviar(Canal canal, String tipo, byte[] dados) {
        try {
            canal.enviar(tipo, dados);
        } catch (IOException ignored) { }
    }
}
