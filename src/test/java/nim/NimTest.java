/*
 * Runs two players of the game against a NetGames server in a child JVM and checks each player's
 * piles, turn and dialog texts. novoJogador loads a Lado through a new URLClassLoader whose parent
 * is the platform loader, so each player gets its own copy of every class on those paths and its
 * own static state. It returns a dynamic proxy that forwards each Jogo call to the Lado's method
 * with the same name and parameter types. doisJogadores builds both players, then starts the
 * server and connects them. Updates from the other side arrive on a background thread, so esperar
 * polls for them.
 */
package nim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.googlecode.lanterna.gui2.table.Table;

import br.ufsc.inf.leobr.cliente.Servidor;

/**
 * Each player runs on a class loader of its own, as in a JVM of its own, with its own NetGames
 * Proxy; the server runs in a process of its own.
 */
class NimTest {
    /**
     * The piles as Arrays.toString renders them in Lado.tela; VAZIO is the board once a match
     * ends.
     */
    private static final String INICIAL = "[7, 5, 3]";
    private static final String VAZIO = "[0, 0, 0]";

    private Process servidor;
    private Jogo a;
    private Jogo b;

    /**
     * waitFor makes sure the old server has exited before the next test starts one on the same
     * fixed port.
     */
    @AfterEach
    void pararServidor() throws InterruptedException {
        if (servidor != null) {
            servidor.destroy();
            servidor.waitFor();
        }
    }

    private static Jogo novoJogador() throws Exception {
        // The test classes, the game, and Lanterna. Because the parent skips the application
        // loader, the Jogo seen by this loader differs from the test's own, which is why calls go
        // through a proxy.
        URL[] caminho = { local(Lado.class), local(Nim.class), local(Table.class) };
        ClassLoader carregador = new URLClassLoader(caminho, ClassLoader.getPlatformClassLoader());
        Object lado = carregador.loadClass(Lado.class.getName()).getConstructor().newInstance();
        // Only int, String, boolean and List values cross, and JDK classes are shared by both
        // loaders, so arguments and results need no conversion.
        return (Jogo) Proxy.newProxyInstance(Jogo.class.getClassLoader(), new Class<?>[] { Jogo.class },
                (proxy, metodo, argumentos) -> lado.getClass()
                        .getMethod(metodo.getName(), metodo.getParameterTypes()).invoke(lado, argumentos));
    }

    /**
     * The jar or directory the class was loaded from.
     */
    private static URL local(Class<?> classe) {
        return classe.getProtectionDomain().getCodeSource().getLocation();
    }

    /**
     * Players A and B, built before the server starts, then connected to it.
     */
    private void doisJogadores() throws Exception {
        a = novoJogador();
        b = novoJogador();
        // The server runs on this JVM's java binary and receives the port through the
        // netgames.porta property.
        servidor = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dnetgames.porta=" + br.ufsc.inf.leobr.cliente.Proxy.PORTA,
                "-cp", local(Servidor.class).getPath(), Servidor.class.getName()).start();
        // The server's first line says that it listens.
        assertNotNull(new BufferedReader(new InputStreamReader(servidor.getInputStream())).readLine());
        assertTrue(a.conectar());
        assertTrue(b.conectar());
    }

    private void novoJogoDeA() throws InterruptedException {
        a.novoJogo();
        esperar(a::tela, INICIAL);
        esperar(b::tela, INICIAL);
    }

    /**
     * Up to 500 tries 10 ms apart, about 5 seconds. The final assertion reports the last value if
     * it never matched.
     */
    private static void esperar(Supplier<Object> valor, Object esperado) throws InterruptedException {
        for (int i = 0; i < 500 && !esperado.equals(valor.get()); i++) {
            Thread.sleep(10);
        }
        assertEquals(esperado, valor.get());
    }

    @Test
    void semServidorTentaTresVezesESaiSemJanela() throws Exception {
        // System is shared by all loaders, so Nim's failed connection attempts print into this
        // buffer. The finally block restores the real stream even if construction throws.
        PrintStream saida = System.out;
        ByteArrayOutputStream impresso = new ByteArrayOutputStream();
        System.setOut(new PrintStream(impresso, true, StandardCharsets.UTF_8));
        try {
            novoJogador();
        } finally {
            System.setOut(saida);
        }
        assertEquals("NãoPossivelConectar\n".repeat(3), impresso.toString(StandardCharsets.UTF_8));
    }

    @Test
    void novoJogoIniciaAPartidaNasDuasTelas() throws Exception {
        doisJogadores();
        novoJogoDeA();
        assertTrue(a.suaVez());
        assertFalse(b.suaVez());
    }

    @Test
    void jogadaAtualizaAsDuasTelasEPassaAVez() throws Exception {
        doisJogadores();
        novoJogoDeA();
        a.jogar(0, 2);
        esperar(b::tela, "[5, 5, 3]");
        assertEquals("[5, 5, 3]", a.tela());
        assertFalse(a.suaVez());
        assertTrue(b.suaVez());
    }

    @Test
    void jogadasRecusadas() throws Exception {
        doisJogadores();
        // Played before any match, this is the first refusal, "Inicie um novo jogo!".
        a.jogar(0, 1);
        novoJogoDeA();
        // B is not on turn, because A started the match.
        b.jogar(0, 1);
        a.jogar(0, 0);
        // A quantity that is not a number, typed in the dialog.
        a.digitarQuantidade("x");
        assertEquals(List.of("Inicie um novo jogo!", "Jogada inválida.", "Jogada inválida."), a.mensagens());
        assertEquals(List.of("Espere a sua vez!"), b.mensagens());
        // More than the pile holds is ignored, with no message, and the turn stays.
        a.jogar(2, 4);
        assertEquals(INICIAL, a.tela());
        assertEquals(3, a.mensagens().size());
        assertTrue(a.suaVez());
    }

    @Test
    void jogadaVencedoraEncerraAPartida() throws Exception {
        doisJogadores();
        novoJogoDeA();
        // Traced: [7, 5, 3] becomes [1, 5, 3], then [1, 1, 3], then [1, 1, 0], and B's last move
        // leaves [0, 1, 0].
        a.jogar(0, 6);
        esperar(b::tela, "[1, 5, 3]");
        b.jogar(1, 4);
        esperar(a::tela, "[1, 1, 3]");
        // Two piles of one are no win.
        a.jogar(2, 3);
        esperar(b::tela, "[1, 1, 0]");
        b.jogar(0, 1);
        esperar(a::mensagens, List.of("Você perdeu!"));
        assertEquals(List.of("Você ganhou!"), b.mensagens());
        // The match is over, so A's move gets the same refusal as before any match.
        a.jogar(1, 1);
        assertEquals("Inicie um novo jogo!", a.mensagens().get(1));
        b.novoJogo();
        esperar(a::tela, INICIAL);
        esperar(b::tela, INICIAL);
    }

    @Test
    void encerrarTerminaAPartidaNosDoisLados() throws Exception {
        doisJogadores();
        novoJogoDeA();
        a.jogar(0, 2);
        esperar(b::tela, "[5, 5, 3]");
        a.encerrar();
        // A clears at once. B clears only when the server's "finalizada" frame arrives.
        assertEquals(VAZIO, a.tela());
        esperar(b::mensagens, List.of("Partida encerrada!"));
        esperar(b::tela, VAZIO);
        a.jogar(0, 1);
        assertEquals(List.of("Inicie um novo jogo!"), a.mensagens());
    }

    @Test
    void fecharDeixaOServidor() throws Exception {
        doisJogadores();
        novoJogoDeA();
        // Closing A's connection makes the server end A's match and tell B that the opponent left.
        a.sair();
        esperar(b::mensagens, List.of("Partida encerrada!"));
        esperar(b::tela, VAZIO);
        // A, started again, is the one B is paired with.
        assertTrue(a.conectar());
        b.novoJogo();
        esperar(a::tela, INICIAL);
        esperar(b::tela, INICIAL);
    }

    @Test
    void mensagemChegaAoOutroJogadorENaoVolta() throws Exception {
        doisJogadores();
        // The server relays a text to every connected player but its sender, so each text appears
        // once in each list.
        a.falar("oi B");
        esperar(b::mensagens, List.of("oi B"));
        b.falar("oi A");
        esperar(a::mensagens, List.of("oi B", "oi A"));
        assertEquals(List.of("oi B", "oi A"), b.mensagens());
    }
}
