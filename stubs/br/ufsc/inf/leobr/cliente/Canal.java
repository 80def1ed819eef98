// Stand-in for the NetGames client library, written from its callers in this project.
package br.ufsc.inf.leobr.cliente;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * One TCP connection between a Proxy and the Servidor. Each frame is a type and its bytes: a text
 * in UTF-8, or a serialised Jogada.
 */
class Canal {
    private final Socket socket;
    private final DataInputStream entrada;
    private final DataOutputStream saida;
    // The last frame that receber read.
    String tipo;
    byte[] dados;

    Canal(Socket socket) throws IOException {
        this.socket = socket;
        this.entrada = new DataInputStream(socket.getInputStream());
        this.saida = new DataOutputStream(socket.getOutputStream());
    }

    synchronized void enviar(String tipo, byte[] dados) throws IOException {
        saida.writeUTF(tipo);
        saida.writeInt(dados.length);
        saida.write(dados);
        saida.flush();
    }

    /**
     * Blocks until the next frame arrives. Throws IOException once the connection is gone.
     */
    void receber() throws IOException {
        tipo = entrada.readUTF();
        dados = new byte[entrada.readInt()];
        entrada.readFully(dados);
    }

    String texto() {
        return new String(dados, StandardCharsets.UTF_8);
    }

    void fechar() {
        try {
            socket.close();
        } catch (IOException ignored) { }
    }
}
