/*
 * Entry point that wires the game: one Tabuleiro is shared by a network player, which starts as
 * seat 1, and a local player. It connects to a NetGames server on localhost. Only if that succeeds
 * does it run the local player's view, and it disconnects once run returns.
 */
package nim;

import java.util.ArrayList;
import java.util.List;

import nim.entidade.Jogador;
import nim.entidade.JogadorLocal;
import nim.entidade.JogadorNetgames;
import nim.entidade.Tabuleiro;

public class Nim {

    private Tabuleiro tabuleiro;
    private JogadorLocal jogadorLocal;
    private JogadorNetgames jogadorNetgames;

    public static void main(final String[] args) {
        new Nim();
    }

    public Nim() {
        tabuleiro = new Tabuleiro(this);
        jogadorNetgames = new JogadorNetgames(1, tabuleiro);

        this.jogadorLocal = new JogadorLocal(this.tabuleiro);
        // List order fixes broadcast order, so the network player hears every board event before
        // the local one.
        List<Jogador> jogadores = new ArrayList<>();
        jogadores.add(this.jogadorNetgames);
        jogadores.add(this.jogadorLocal);
        this.tabuleiro.setJogadores(jogadores);
        if(this.jogadorNetgames.conectar("localhost", "a")){
            jogadorLocal.run();
            this.jogadorNetgames.desconectar();
        }
    }

    /**
     * True when the request reached the server; only then does Tabuleiro mark a match as in
     * progress.
     */
    public boolean iniciarNovaPartida(){
        return this.jogadorNetgames.iniciarPartida();
    }
}
