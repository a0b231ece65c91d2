/*
 * Only a new name for BuscarListaWeb's string-map fetch.
 */
package br.com.seldetra.buscarDadosWeb;

public class BuscarPublicidadeWeb extends BuscarListaWeb {
}
