package nim;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

    public Lado() throws ReflectiveOperationException {
        Nim nim = new Nim();
        jogadorNetgames = (JogadorNetgames) campo(Nim.class, "jogadorNetgames").get(nim);
        jogadorLocal = (JogadorLocal) campo(Nim.class, "jogadorLocal").get(nim);
        campo(JogadorLocal.class, "view").set(jogadorLocal, new JogadorView(jogadorLocal) {
            @Override
            public void exibirMensagem(String text) {
                mensagens.add(text);
            }

            @Override
            public void drawTabuleiro(int[] pilhas) {
                tela = Arrays.toString(pilhas);
                super.drawTabuleiro(pilhas);
            }
        });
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
