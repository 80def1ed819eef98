// Stand-in for the NetGames client library, written from its callers in this project.
package br.ufsc.inf.leobr.cliente;

import java.io.Serializable;

/**
 * A move that Proxy.enviaJogada sends to the other players of the match as serialised bytes.
 */
public interface Jogada extends Serializable {
}
