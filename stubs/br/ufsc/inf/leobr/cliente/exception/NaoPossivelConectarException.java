// Stand-in for the NetGames client library, written from its callers in this project.
package br.ufsc.inf.leobr.cliente.exception;

public class NaoPossivelConectarException extends Exception {
    private static final long serialVersionUID = 1L;
}
