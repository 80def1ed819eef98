package nim;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.googlecode.lanterna.gui2.MultiWindowTextGUI;
import com.googlecode.lanterna.input.KeyStroke;
import com.googlecode.lanterna.input.KeyType;
import com.googlecode.lanterna.screen.TerminalScreen;
import com.googlecode.lanterna.terminal.virtual.DefaultVirtualTerminal;

import nim.entidade.JogadorLocal;
import nim.entidade.JogadorNetgames;
import nim.view.JogadorView;

/**
 * One player's program, built by Nim itself while no server is up, so that it ends without opening
 * its window; the test then connects it as Nim would have. Its dialogs and the piles it draws are
 * recorded instead of shown.
 */
public class Lado implements Jogo {
    private final List<String> mensagens = new CopyOnWriteArrayList<>();
    private volatile String tela = "";
    private final JogadorNetgames jogadorNetgames;
    private final JogadorLocal jogadorLocal;
    private final JogadorView view;

    public Lado() throws ReflectiveOperationException {
        Nim nim = new Nim();
        jogadorNetgames = (JogadorNetgames) campo(Nim.class, "jogadorNetgames").get(nim);
        jogadorLocal = (JogadorLocal) campo(Nim.class, "jogadorLocal").get(nim);
        view = new JogadorView(jogadorLocal) {
            @Override
            public void exibirMensagem(String text) {
                mensagens.add(text);
            }

            @Override
            public void drawTabuleiro(int[] pilhas) {
                tela = Arrays.toString(pilhas);
                super.drawTabuleiro(pilhas);
            }
        };
        campo(JogadorLocal.class, "view").set(jogadorLocal, view);
    }

    private static Field campo(Class<?> classe, String nome) throws NoSuchFieldException {
        Field campo = classe.getDeclaredField(nome);
        campo.setAccessible(true);
        return campo;
    }

    public boolean conectar() {
        return jogadorNetgames.conectar("localhost", "a");
    }

    // The buttons' and the board's actions in JogadorView.

    public void novoJogo() {
        jogadorLocal.enviarSolicitacaoDeInicio();
    }

    public void jogar(int linha, int quantidade) {
        jogadorLocal.jogar(linha, quantidade);
    }

    /**
     * Enter on the selected row, then texto typed in the quantity dialog and OK, on a virtual
     * terminal.
     */
    public void digitarQuantidade(String texto) throws Exception {
        DefaultVirtualTerminal terminal = new DefaultVirtualTerminal();
        TerminalScreen screen = new TerminalScreen(terminal);
        screen.startScreen();
        campo(JogadorView.class, "gui").set(view, new MultiWindowTextGUI(screen));
        for (char c : texto.toCharArray()) {
            terminal.addInput(new KeyStroke(c, false, false));
        }
        terminal.addInput(new KeyStroke(KeyType.Tab));
        terminal.addInput(new KeyStroke(KeyType.Enter));
        Constructor<?> acao = Class.forName(JogadorView.class.getName() + "$RowSelectionAction")
                .getDeclaredConstructor(JogadorView.class);
        acao.setAccessible(true);
        ((Runnable) acao.newInstance(view)).run();
    }

    public void encerrar() {
        jogadorLocal.enviarNotificacaoDePartidaEncerrada();
    }

    public void falar(String texto) {
        jogadorLocal.talk(texto);
    }

    // What Nim does once the window is closed.
    public void sair() {
        jogadorNetgames.desconectar();
    }

    public String tela() {
        return tela;
    }

    public boolean suaVez() {
        return jogadorLocal.suaVez();
    }

    public List<String> mensagens() {
        return mensagens;
    }
}
