package nim;

import java.util.List;

/**
 * What a test does and sees on one player's screen, in JDK types only, so that it can be called on
 * a Lado loaded by another class loader.
 */
public interface Jogo {
    public boolean conectar();

    public void novoJogo();

    public void jogar(int linha, int quantidade);

    public void digitarQuantidade(String texto) throws Exception;

    public void encerrar();

    public void sair();

    public void falar(String texto);

    public String tela();

    public boolean suaVez();

    public List<String> mensagens();
}
